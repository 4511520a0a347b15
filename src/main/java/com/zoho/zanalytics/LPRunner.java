/*
 * Runs the library's background jobs as an enum of Runnable tasks, each constant choosing its
 * branch in run by switching on itself. NON_FATAL, UPDATE_USER and REMOVE_USER read their input
 * from payload as a Crash or UInfo. INIT_APP registers or updates the device and stores the
 * returned jp id. USER_OPT_IN_OR_OUT pushes consent only on change. The user jobs keep
 * UInfoProcessor's current user, its user list and USER_OPT_IN_OR_OUT.lastOptIn in step with the
 * stored rows.
 */
package com.zoho.zanalytics;

import android.app.Application;

import org.json.JSONObject;

enum LPRunner implements Runnable {

    NON_FATAL,
    UPDATE_USER,
    REMOVE_USER,
    INIT_APP,
    USER_OPT_IN_OR_OUT;

    /**
     * Input for the next run; each constant is one shared instance, so a later caller overwrites
     * it, and INIT_APP and USER_OPT_IN_OR_OUT ignore it.
     */
    Object payload;
    // Last opt-in value pushed by USER_OPT_IN_OR_OUT; cleared when the current user changes.
    Boolean lastOptIn = null;

    @Override
    public void run() {
        switch (this) {
            case INIT_APP:
                try {

                    DInfoProcessor.getId();
                    UInfoProcessor.loadUsers();
                    String resp;
                    // Registration runs only while no jp id is cached, so after one successful
                    // response later launches skip this block.
                    if (DInfoProcessor.cachedInfo.getJpId() == null || DInfoProcessor.cachedInfo.getJpId().equals("")) {
                        if (Validator.instance.isValidField("deviceBody", DInfoProcessor.getJson().toString())) {
                            if (DInfoProcessor.cachedSize > 1) {
                                resp = ApiEngine.INSTANCE.updateDevice();
                            } else {
                                resp = ApiEngine.INSTANCE.registerDevice();
                            }
                            if (resp != null) {
                                JSONObject obj = new JSONObject(resp);
                                // The id is saved both in storage and in the in-memory cache; a
                                // null response or non-success status leaves both unset, so the
                                // next INIT_APP tries again.
                                if (Validator.instance.isSuccessStatus(obj)) {
                                    String jpId = obj.getString("data");
                                    DataWrapper.updateDInfoJpId(DInfoProcessor.getId() + "", jpId);
                                    DInfoProcessor.cachedInfo.setJpId(jpId);
                                }
                            }
                        }
                    }

                    if (!ZAnalytics.isDisabled()) {
                        ZAnalytics.enable((Application) Utils.getContext());
                    }
                } catch (Exception e) {
                    Utils.logThrowable(e);
                }
                break;
            case USER_OPT_IN_OR_OUT:
                // Boolean.valueOf returns the shared TRUE or FALSE instance, so this reference
                // check compares values; a null lastOptIn always counts as changed.
                if (lastOptIn != Boolean.valueOf(UInfoProcessor.getCurrentUser().getOptIn())) {
                    lastOptIn = Boolean.valueOf(UInfoProcessor.getCurrentUser().getOptIn());
                    DataWrapper.updateAnonymous(UInfoProcessor.getCurrentUser().getEmail(), UInfoProcessor.getCurrentUser().getOptIn());
                    UserUtils.requestConsent(UInfoProcessor.getCurrentUser());
                }
                break;

            case REMOVE_USER:
                // Clearing the remembered opt-in makes the next USER_OPT_IN_OR_OUT run push
                // consent again for whichever user becomes current.
                USER_OPT_IN_OR_OUT.lastOptIn = null;

                UInfoProcessor.backupStats();
                UInfo user = (UInfo) payload;
                DataWrapper.clearCurrentUInfo(user.getEmail());
                String email = DataWrapper.getSyncedByEmail(user.getEmail());
                if (user.getRemoteId() == null || user.getRemoteId().isEmpty()) {
                    UserUtils.fetchUserData(user);
                }
                // Consent is requested only when the stored synced value is the string "false" and
                // the user is unsynced or anonymous; if requestConsent returns false, the consent
                // state is left unset.
                if (email != null && email.equals("false") && (user.getSyncStatus().equals("false") || user.getAnonymousFlag().equals("true"))) {
                    if (!UserUtils.requestConsent(user)) {
                        break;
                    }
                }
                UserUtils.setConsentState(user);
                break;
            case UPDATE_USER:
                UInfo cacheUser = (UInfo) payload;

                UInfo tupleUserInfo = DataWrapper.getUInfoByEmail(cacheUser);
                UInfo cachedUser = tupleUserInfo;
                // A stored row matches this user, so it takes the payload's opt-in, sync and
                // anonymous flags and becomes the current user.
                if (cachedUser != null) {

                    cachedUser.setOptIn(cacheUser.getOptIn());
                    cachedUser.setSyncStatus(cacheUser.getSyncStatus());
                    cachedUser.setAnonymousFlag(cacheUser.getAnonymousFlag());
                    DataWrapper.setCurrentUInfo(cachedUser);

                    if (cachedUser != UInfoProcessor.currentUser) {
                        USER_OPT_IN_OR_OUT.lastOptIn = null;
                    }

                    UInfoProcessor.currentUser = cachedUser;
                    UInfoProcessor.userLoaded = true;

                    int index = -1;
                    // The loop keeps the last index whose entry equals the payload, so with
                    // duplicates only that entry is replaced by the stored row, which moves to the
                    // end of the list.
                    for (int i = 0; i < UInfoProcessor.allUsers.size(); i++) {
                        if (cacheUser.equals(UInfoProcessor.allUsers.get(i))) {
                            index = i;
                        }
                    }

                    if (index != -1) {
                        UInfoProcessor.allUsers.remove(index);
                        UInfoProcessor.allUsers.add(cachedUser);
                    }
                    // This return means the enable check below runs only after a new user is
                    // inserted.
                    return;

                } else {
                    USER_OPT_IN_OR_OUT.lastOptIn = null;

                    // A new user takes the id returned by the insert and becomes current only if
                    // its own flag says so.
                    cacheUser.setId(DataWrapper.insertUInfo(cacheUser));
                    DataWrapper.setCurrentUInfo(cacheUser);
                    UInfoProcessor.allUsers.add(cacheUser);
                    if (cacheUser.isCurrent()) {
                        UInfoProcessor.currentUser = cacheUser;
                        UInfoProcessor.userLoaded = true;
                    }

                    // Remote data is fetched when the current user has no remote id and its email
                    // passes the "mam" field check.
                    if ((UInfoProcessor.currentUser.getRemoteId() == null || UInfoProcessor.currentUser.getRemoteId().isEmpty())
                            && Validator.instance.isValidField("mam", UInfoProcessor.currentUser.getEmail())) {
                        UserUtils.fetchUserData(UInfoProcessor.currentUser);
                    }
                }
            
                if (ZAnalytics.isDisabled()) {
                    if (Singleton.instance != null && !Singleton.instance.enabled) {
                        Singleton.instance.setAnalyticsEnabled((Application) Utils.getContext(), true);
                    }
                } else {
                    if (Singleton.instance != null && Singleton.instance.enabled) {
                        Singleton.instance.setAnalyticsEnabled((Application) Utils.getContext(), false);
                    }
                }
                break;
            case NON_FATAL:
                DataWrapper.insertNonFatal((Crash) payload);
                break;



        }

    }

}
