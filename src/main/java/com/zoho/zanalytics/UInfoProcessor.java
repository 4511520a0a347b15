/*
 * Keeps the current user and the list of known users in static state and hands user changes to
 * Singleton.engine as LPRunner tasks. loadUsers fills that state once from DataWrapper under a
 * lock. The getters fetch the current user from DataWrapper again only while userLoaded is set and
 * the cached value is null. createUser and removeUser build a UInfo and send it as the payload of
 * UPDATE_USER or REMOVE_USER, and the task is not sent when there is no engine.
 */
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

class UInfoProcessor {
    static UInfo currentUser;
    static ArrayList<UInfo> allUsers = new ArrayList<UInfo>();
    /**
     * Makes loadUsers read from DataWrapper at most once, because the check and the set happen
     * under the same lock.
     */
    static AtomicBoolean loaded = new AtomicBoolean(false);
    private static UInfo pendingUser;
    private static final Object lock = new Object();
    /**
     * Set once loadUsers finds a stored current user and cleared when that user is removed, which
     * stops the getters from fetching it again.
     */
    static boolean userLoaded;

    static UInfo getCurrentUser() {
        if(userLoaded&&currentUser==null){
            currentUser = DataWrapper.getCurrentUInfo();
        }
        return currentUser;
    }

    /**
     * -1 stands for no current user; otherwise the id is turned into a String by concatenation.
     */
    static String getCurrentUserId() {
        if(userLoaded&&currentUser==null){
            currentUser = DataWrapper.getCurrentUInfo();
        }
        if (currentUser == null) {
            return "-1";
        }
        return currentUser.getId()+"";
    }

    /**
     * Returns -1 when Validator.isFlagTrue accepts currentUser; otherwise currentUser is read
     * directly, so that path needs it to be non-null.
     */
    static String getValidUserId() {
        if(userLoaded&&currentUser==null){
            currentUser = DataWrapper.getCurrentUInfo();
        }
        if (Validator.instance.isFlagTrue(currentUser)) {
            return "-1";
        }
        return currentUser.getId() + "";
    }

    /**
     * An id that fails the "mam" field check throws IllegalArgumentException before anything is
     * stored; properties, details and metadata start as empty strings.
     */
    static void createUser(String userId, boolean useridSet, String name, String email, String commonName) {
        if (!Validator.instance.isValidField("mam", userId)) {
            throw new IllegalArgumentException("Invalid User ID");
        }
        UInfo user = new UInfo();
        user.setUserId(userId);
        user.setUserIdSet(useridSet);
        user.setEmail(email);
        user.setCommonName(commonName);
        user.setName(name);
        user.setProperties("");
        user.setDetails("");
        user.setMetadata("");
        pendingUser = user;
        updateUser(user);
    }

    /**
     * Each insert is followed by its clear, so buffered events, screens and APIs are written
     * before the in-memory lists are emptied; this method takes no lock.
     */
    static void backupStats() {
        DataWrapper.insertEvents(EventProcessor.getEvents());
        EventProcessor.clearEvents();
        DataWrapper.insertScreens(ScreenProcessor.getEvents());
        ScreenProcessor.clearEvents();
        DataWrapper.insertApis(ApiProcessor.getPendingApis());
        ApiProcessor.clearApis();
        Utils.logDebug("Stats backed up");
    }

    static void removeUser(String userId) {
        synchronized (lock) {
            if (Singleton.engine == null) {
                return;
            }
            // Removing the active user clears the cache and userLoaded, so the getters do not load
            // that user again.
            if (currentUser != null && currentUser.getUserId() != null && userId != null && currentUser.getUserId().equals(userId)) {
                currentUser = null;
                userLoaded = false;
            }
            UInfo user = new UInfo();
            user.setUserId(userId);
            // Copies the row id, name, common name and email from whichever known user
            // UInfo.equals matches, so the removal task carries the stored record's fields; with
            // several matches the last one wins.
            for (UInfo uInfo : allUsers) {
                if (uInfo.equals(user)) {
                    user.setRowId(uInfo.getRowId());
                    user.setName(uInfo.getName());
                    user.setCommonName(uInfo.getCommonName());
                    user.setEmail(uInfo.getEmail());
                }
            }
            // The shared static payload is set and submitted under the lock, so another removal or
            // update cannot change it between the assignment and the submission.
            LPRunner.REMOVE_USER.payload = user;
            Singleton.engine.execute(LPRunner.REMOVE_USER);
        }
    }

    static void loadUsers() {
        synchronized (lock) {
            if (!loaded.get()) {
                currentUser = DataWrapper.getCurrentUInfo();
                allUsers = DataWrapper.getAllUInfos();
                if (currentUser != null) {
                    userLoaded = true;
                }
                loaded.set(true);
            }
        }
    }

    private static void updateUser(UInfo user) {
        synchronized (lock) {
            if (Singleton.engine == null) {
                return;
            }
            // Same pairing as in removeUser: under the lock the payload is assigned and the task
            // submitted together.
            LPRunner.UPDATE_USER.payload = user;
            Singleton.engine.execute(LPRunner.UPDATE_USER);
        }
    }
}
