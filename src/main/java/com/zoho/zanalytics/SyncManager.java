/*
 * Uploads stored analytics data (sessions, events, screen views, API calls, non-fatal reports,
 * crashes, feedback tickets and user consent state) through ApiEngine, using DataWrapper rows as
 * the durable queue. The record-level methods write each batch to storage before sending and
 * delete its rows only after a non-null response, which for most of them must also pass
 * Validator.isNotNull, so a failed send leaves the data for the pending-queue methods. Those
 * pending methods, run in a fixed order by syncAll, read stored rows back and delete them after a
 * send; sessions, events, screens and API calls are read per device/user pair. Crash and non-fatal
 * loops stop at the first failed upload, while feedback tickets keep per-attachment progress in
 * their stored row.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncManager {

    /**
     * Runs the six pending queues in sequence inside one try. The session, event, non-fatal and
     * crash steps let exceptions escape, so an exception in any of them skips every step after it,
     * whereas the screen and API steps catch their own.
     */
    static void syncAll() {
        try {
            syncPendingSessions();
            syncPendingEvents();
            syncPendingScreens();
            syncPendingApis();
            syncPendingCrashLogs();
            syncPendingCrashes();
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    /**
     * Sends a crash that already has a stored row, so rowId is deleted on success and left in
     * place when the upload fails or the headers are rejected.
     */
    static void sendCrashReport(Crash crash, String rowId) throws UnsupportedEncodingException {
        uploadCrash(crash.getCrashId(), crash.toString(), rowId);
    }

    /**
     * Unlike uploadCrash, this stores the crash first and uses the new row id, so a failed upload
     * leaves it for syncPendingCrashes. If the headers fail validation, nothing is stored or sent.
     */
    private static void uploadCrashFile(String crashId, String crashInfo) throws UnsupportedEncodingException {
        // The crash text and crash id are checked as headers named crashinfo and crashFile.txt
        // before any storage or network call.
        HashMap<String, String> crashInfoMap = new HashMap<>();
        crashInfoMap.put("crashinfo", crashInfo);
        crashInfoMap.put("crashFile.txt", crashId);

        if (Validator.INSTANCE.isValidHeaders(crashInfoMap)) {
            String rowId = DataWrapper.insertCrash(crashId, crashInfo) + "";
            String resp = ApiEngine.INSTANCE.addCrashReport(crashId, crashInfo, BasicInfo.getDeviceInfo(), BasicInfo.getUserInfo());
            if (Validator.INSTANCE.isNotNull(resp)) {
                DataWrapper.deleteCrash(rowId);
            }
        }
    }

    private static void uploadCrash(String crashId, String crashInfo, String rowId) throws UnsupportedEncodingException {
        HashMap<String, String> crashInfoMap = new HashMap<>();
        crashInfoMap.put("crashinfo", crashInfo);
        crashInfoMap.put("crashFile.txt", crashId);

        if (Validator.INSTANCE.isValidHeaders(crashInfoMap)) {
            String resp = ApiEngine.INSTANCE.addCrashReport(crashId, crashInfo, BasicInfo.getDeviceInfo(), BasicInfo.getUserInfo());
            if (Validator.INSTANCE.isNotNull(resp)) {
                DataWrapper.deleteCrash(rowId);
            }
        }
    }

    /**
     * Filters in-memory API calls, sends as many as fit in one payload, and stores the rest. An
     * entry is removed from apiEventList when its url/method headers fail validation, when either
     * timestamp is 0, when its id is marked untracked, or when it has no id and no tracked id
     * matches its URL and parsed query. An id found by URL is written back into the event. Because
     * dropped entries are removed from the list itself, the first events.size() entries of
     * apiEventList are exactly the ones in events.
     */
    static void syncApiRecords(ArrayList<Api> apiEventList) throws JSONException {
        ArrayList<JSONObject> events = new ArrayList<>();
        JSONArray apiArray = new JSONArray();

        Iterator<Api> iterator = apiEventList.iterator();
        while (iterator.hasNext()) {
            Api event = iterator.next();
            HashMap<String, String> headers = new HashMap<>();
            // A null url becomes empty and any query is appended after '?'. For example, url "/a"
            // with query "x=1" is validated as "/a?x=1".
            String url = event.url != null ? event.url : "";
            if (event.query != null) {
                url += "?" + event.query;
            }
            headers.put("url", url);
            headers.put("method", event.method);
            boolean isValid = Validator.INSTANCE.isValidHeaders(headers);

            if (!isValid || event.startTime == 0L || event.endTime == 0L) {
                iterator.remove();
                continue;
            }
            long apiId = event.apiId;
            if (apiId != 0L) {
                if (ApiTrackingValidator.INSTANCE.isUntrackedApiId(String.valueOf(apiId))) {
                    iterator.remove();
                    continue;

                }
            } else {
                String trackedApiIdByUrl = ApiTrackingValidator.INSTANCE.findApiIdForUrl(event.url, ApiTracker.parseQueryString(event.query));
                if (trackedApiIdByUrl == null) {
                    iterator.remove();
                    continue;
                }
                event.apiId = Long.parseLong(trackedApiIdByUrl);
            }
            JSONObject eventJson = event.toJson();
            events.add(eventJson);
            apiArray.put(eventJson);
            // Stop once the payload grows beyond the allowed size; the rest is stored for later
            if (!Validator.INSTANCE.isValidField("apiBody", apiArray.toString())) {
                // The entry that pushed the array over the limit is removed from events but stays
                // in apiEventList, so it lands in the stored remainder. Example: with four valid
                // entries where the third overflows, events holds two, and entries at indexes 2
                // and 3 are stored for later.
                events.remove(eventJson);
                break;
            }
        }

        // When events is empty, no storage or network call happens.
        if (events.size() > 0) {
            JSONArray array = new JSONArray(events);
            // The unsent tail is inserted before the sent head, so the Range returned by the
            // second insert covers only the sent rows. The deletion after a successful send
            // therefore leaves the tail for syncPendingApis.
            DataWrapper.insertApis(apiEventList.subList(events.size(), apiEventList.size()));
            Range indexRange = DataWrapper.insertApis(apiEventList.subList(0, events.size()));
            String resp = ApiEngine.INSTANCE.addApis(array, BasicInfo.getDeviceInfo(), UInfoProcessor.getCurrentUser());
            if (Validator.INSTANCE.isNotNull(resp)) {
                // Deletion is limited to that row range, together with the last sync time and the
                // current valid user id passed to deleteApisInRange.
                DataWrapper.deleteApisInRange((String) indexRange.first, (String) indexRange.second, String.valueOf(BasicInfo.getLastSyncTime()), UInfoProcessor.getValidUserId());
            }
        }
    }

    /**
     * Same store-then-send pattern as syncApiRecords, without per-entry filtering.
     * ApiUtils.fitPayload picks the events sent now, and the rest of eventList from index
     * eventBody.size() onward is stored first. The sent ones are then stored to get the range that
     * is deleted on success.
     */
    static void syncEventRecords(ArrayList<JSONObject> eventList) throws JSONException {
        ArrayList<JSONObject> eventBody = new ArrayList<>(ApiUtils.fitPayload(eventList, "eventBody"));
        DataWrapper.insertEvents(eventList.subList(eventBody.size(), eventList.size()));
        Range indexRange = DataWrapper.insertEvents(eventBody);
        String resp = ApiEngine.INSTANCE.addEvents(new JSONArray(eventBody), BasicInfo.getDeviceInfo(), UInfoProcessor.getCurrentUser());
        if (Validator.INSTANCE.isNotNull(resp)) {
            DataWrapper.deleteEventsInRange((String) indexRange.first, (String) indexRange.second, String.valueOf(BasicInfo.getLastSyncTime()), UInfoProcessor.getValidUserId());
        }
    }

    /**
     * Mirrors syncEventRecords for screen views, using the screenBody size limit.
     */
    static void syncScreenRecords(ArrayList<JSONObject> screenList) throws JSONException {
        ArrayList<JSONObject> screenView = new ArrayList<>(ApiUtils.fitPayload(screenList, "screenBody"));
        DataWrapper.insertScreens(screenList.subList(screenView.size(), screenList.size()));
        Range indexRange = DataWrapper.insertScreens(screenView);
        String resp = ApiEngine.INSTANCE.addScreenViews(new JSONArray(screenView), BasicInfo.getDeviceInfo(), UInfoProcessor.getCurrentUser());
        if (Validator.INSTANCE.isNotNull(resp)) {
            DataWrapper.deleteScreensInRange((String) indexRange.first, (String) indexRange.second, String.valueOf(BasicInfo.getLastSyncTime()), UInfoProcessor.getValidUserId());
        }
    }

    /**
     * Stores the session first, so a failed send leaves its row for syncPendingSessions. Here
     * success is any non-null response rather than the Validator check used elsewhere.
     */
    static void syncSession(Session session) throws JSONException {
        String rowId = DataWrapper.insertSession(session) + "";
        JSONArray sessionBody = new JSONArray();
        sessionBody.put(session.toJson());
        String res = ApiEngine.INSTANCE.addSessions(sessionBody, BasicInfo.getDeviceInfo(), BasicInfo.getUserInfo());
        if (res != null) {
            DataWrapper.deleteSession(rowId);
        }
    }

    /**
     * For each device/user pair with stored API rows, this repeatedly reads a batch, sends it and
     * deletes rows up to the batch's row id. A missing device record deletes all API rows of that
     * pair and moves on to the next pair.
     */
    private static void syncPendingApis() {
        try {
            ArrayList<UDCombination> combination = DataWrapper.getUDCombinations("api");
            if (combination == null || combination.size() <= 0) {
                return;
            }
            for (UDCombination combinationValue : combination) {
                // At most five uploads per device/user pair in one run
                int count = 0;
                while (true) {
                    SyncModel apiSyncModel = DataWrapper.getApiSyncModel(String.valueOf(combinationValue.getDInfoId()), String.valueOf(combinationValue.getUInfoId()));
                    if (apiSyncModel == null || count >= 5) {
                        break;
                    }
                    UInfo userInfo = DataWrapper.getUInfoById(String.valueOf(combinationValue.getUInfoId()));
                    DInfo deviceInfo = DataWrapper.getDInfo(String.valueOf(combinationValue.getDInfoId()));
                    if (deviceInfo == null) {
                        DataWrapper.deleteApis(apiSyncModel.getDInfoId(), apiSyncModel.getUInfoId());
                        break;
                    }
                    if (apiSyncModel.getBody().length() != 0) {
                        count++;
                        String resp = ApiEngine.INSTANCE.addApis(apiSyncModel.getBody(), deviceInfo, userInfo);
                        // On a rejected response the rows stay and the same batch is fetched
                        // again. Because count was already raised, at most five attempts are made
                        // before moving to the next pair.
                        if (!Validator.INSTANCE.isNotNull(resp)) {
                            continue;
                        }
                    }
                    // Reached after a successful send or for an empty body; an empty batch is
                    // deleted without an upload and without raising count.
                    DataWrapper.deleteApisUpTo(apiSyncModel.getRowId(), apiSyncModel.getDInfoId(), apiSyncModel.getUInfoId());
                }
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    /**
     * Sends stored crashes until one fails; the "0" argument is passed through to the lookup as
     * given.
     */
    static void syncPendingCrashes() throws UnsupportedEncodingException {
        SyncModel crashSyncModel = DataWrapper.getCrashSyncModel("0");
        if (crashSyncModel != null) {
            do {
                UInfo userInfo = DataWrapper.getUInfoById(crashSyncModel.getUInfoId());
                DInfo deviceInfo = DataWrapper.getDInfo(crashSyncModel.getDInfoId());

                HashMap<String, String> crashInfoMap = new HashMap<>();
                crashInfoMap.put("crashinfo", crashSyncModel.getCrashInfo().toString());
                crashInfoMap.put("crashFile.txt", crashSyncModel.getFileName());
                // A crash whose crashinfo or file name fails header validation is deleted without
                // being sent, and the loop continues with the next row.
                if (Validator.INSTANCE.isValidHeaders(crashInfoMap)) {
                    String resp = ApiEngine.INSTANCE.addCrashReport(crashSyncModel.getFileName(), crashSyncModel.getCrashInfo().toString(), deviceInfo, userInfo);
                    if (Validator.INSTANCE.isNotNull(resp)) {
                        DataWrapper.deleteCrash(crashSyncModel.getRowId());
                    } else {
                        break;
                    }
                } else {
                    DataWrapper.deleteCrash(crashSyncModel.getRowId());
                }

                // A crash whose upload fails is not deleted and the loop stops, so it is fetched
                // again on the next run.
                crashSyncModel = DataWrapper.getCrashSyncModel("0");
            } while (crashSyncModel != null);
        }
    }

    /**
     * Same per-pair loop as syncPendingApis, but for events; exceptions from it reach syncAll
     * instead of being caught here.
     */
    private static void syncPendingEvents() throws JSONException {
        ArrayList<UDCombination> combination = DataWrapper.getUDCombinations("event");
        if (combination == null || combination.size() <= 0) {
            return;
        }
        for (UDCombination combinationValue : combination) {
            int count = 0;
            while (true) {
                SyncModel eventSyncModel = DataWrapper.getEventSyncModel(String.valueOf(combinationValue.getDInfoId()), String.valueOf(combinationValue.getUInfoId()));
                if (eventSyncModel == null || count >= 5) {
                    break;
                }
                UInfo userInfo = DataWrapper.getUInfoById(String.valueOf(combinationValue.getUInfoId()));
                DInfo deviceInfo = DataWrapper.getDInfo(String.valueOf(combinationValue.getDInfoId()));

                if (deviceInfo == null) {
                    DataWrapper.deleteEvents(eventSyncModel.getDInfoId(), eventSyncModel.getUInfoId());
                    break;
                }

                if (eventSyncModel.getBody().length() != 0) {
                    count++;
                    String resp = ApiEngine.INSTANCE.addEvents(eventSyncModel.getBody(), deviceInfo, userInfo);
                    if (!Validator.INSTANCE.isNotNull(resp)) {
                        continue;
                    }
                }

                DataWrapper.deleteEventsUpTo(eventSyncModel.getRowId(), eventSyncModel.getDInfoId(), eventSyncModel.getUInfoId());
            }
        }
    }

    /**
     * Same loop as syncPendingCrashes for non-fatal reports, with the same stop-on-failure
     * behaviour.
     */
    private static void syncPendingCrashLogs() throws UnsupportedEncodingException {
        SyncModel nonFatalSyncModel = DataWrapper.getNonFatalSyncModel("0");
        if (nonFatalSyncModel != null) {
            do {
                UInfo userInfo = DataWrapper.getUInfoById(nonFatalSyncModel.getUInfoId());
                DInfo deviceInfo = DataWrapper.getDInfo(nonFatalSyncModel.getDInfoId());
                HashMap<String, String> crashInfoMap = new HashMap<>();
                crashInfoMap.put("crashinfo", nonFatalSyncModel.getCrashInfo().toString());
                crashInfoMap.put("crashFile.txt", nonFatalSyncModel.getFileName());

                // Invalid headers delete the row and keep the loop going, while a rejected upload
                // keeps the row and ends the loop.
                if (Validator.INSTANCE.isValidHeaders(crashInfoMap)) {
                    String resp = ApiEngine.INSTANCE.addNonFatalReport(nonFatalSyncModel.getFileName(), nonFatalSyncModel.getCrashInfo().toString(), deviceInfo, userInfo);
                    if (Validator.INSTANCE.isNotNull(resp)) {
                        DataWrapper.deleteNonFatal(nonFatalSyncModel.getRowId());
                    } else {
                        break;
                    }
                } else {
                    DataWrapper.deleteNonFatal(nonFatalSyncModel.getRowId());
                }
                nonFatalSyncModel = DataWrapper.getNonFatalSyncModel("0");
            } while (nonFatalSyncModel != null);
        }
    }

    /**
     * Same per-pair loop as syncPendingApis for screen views, with its own catch.
     */
    private static void syncPendingScreens() {
        try {
            ArrayList<UDCombination> combination = DataWrapper.getUDCombinations("screen");
            if (combination == null || combination.size() <= 0) {
                return;
            }
            for (UDCombination combinationValue : combination) {
                int count = 0;
                while (true) {
                    SyncModel screenSyncModel = DataWrapper.getScreenSyncModel(String.valueOf(combinationValue.getDInfoId()), String.valueOf(combinationValue.getUInfoId()));
                    if (screenSyncModel == null || count >= 5) {
                        break;
                    }
                    UInfo userInfo = DataWrapper.getUInfoById(String.valueOf(combinationValue.getUInfoId()));
                    DInfo deviceInfo = DataWrapper.getDInfo(String.valueOf(combinationValue.getDInfoId()));

                    if (deviceInfo == null) {
                        DataWrapper.deleteScreens(screenSyncModel.getDInfoId(), screenSyncModel.getUInfoId());
                        break;
                    }
                    if (screenSyncModel.getBody().length() != 0) {
                        count++;
                        String resp = ApiEngine.INSTANCE.addScreenViews(screenSyncModel.getBody(), deviceInfo, userInfo);
                        if (!Validator.INSTANCE.isNotNull(resp)) {
                            continue;
                        }
                    }
                    DataWrapper.deleteScreensUpTo(screenSyncModel.getRowId(), screenSyncModel.getDInfoId(), screenSyncModel.getUInfoId());
                }
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        }
    }

    /**
     * Session variant of the per-pair loop. Every batch counts toward the five-send limit, even
     * one with an empty body, and a rejected response leaves the rows, so the same batch is
     * retried until count reaches 5.
     */
    private static void syncPendingSessions() throws JSONException {
        ArrayList<UDCombination> combination = DataWrapper.getUDCombinations("session");
        if (combination == null || combination.size() <= 0) {
            return;
        }
        for (UDCombination combinationValue : combination) {
            int count = 0;
            while (true) {
                SyncModel sessionSyncModel = DataWrapper.getSessionSyncModel(combinationValue.getDInfoId() + "", combinationValue.getUInfoId() + "");
                if (sessionSyncModel == null || count >= 5) {
                    break;
                }

                UInfo userInfo = DataWrapper.getUInfoById(combinationValue.getUInfoId() + "");
                DInfo deviceInfo = DataWrapper.getDInfo(combinationValue.getDInfoId() + "");

                if (deviceInfo == null) {
                    // Unlike the other queues, the missing-device case goes through
                    // deleteSessionsUpTo with a null row id rather than through a pair-wide delete
                    // method.
                    DataWrapper.deleteSessionsUpTo(null, sessionSyncModel.getDInfoId(), sessionSyncModel.getUInfoId());
                    break;
                } else {
                    count++;

                    String resp = ApiEngine.INSTANCE.addSessions(sessionSyncModel.getBody(), deviceInfo, userInfo);
                    if (Validator.INSTANCE.isNotNull(resp)) {
                        DataWrapper.deleteSessionsUpTo(sessionSyncModel.getRowId(), sessionSyncModel.getDInfoId(), sessionSyncModel.getUInfoId());
                    }
                }
            }
        }
    }

    /**
     * Uploads feedback tickets in two stages. A ticket without a feed id is first posted as
     * feedback, and the numeric id from the response's data field is saved to its row. Then each
     * attachment path is decoded and uploaded against that feed id. The ticket row is deleted once
     * its attachment list is empty, so a ticket with failed attachments keeps its feed id and
     * retries only the remaining files on later runs. With no stored tickets at all, cached images
     * are deleted instead.
     */
    static void syncTickets() {
        ArrayList<Ticket> tickets = DataWrapper.getTickets();
        if (tickets.size() > 0) {
            for (Ticket ticket : tickets) {
                if (ticket.getFeedId() == null) {
                    DInfo dInfo = DataWrapper.getDInfo(ticket.getDeviceId());
                    UInfo uInfo = DataWrapper.getUInfoById(ticket.getUserId());
                    try {
                        String resp;
                        // An oversized feedinfo drops the whole ticket. An oversized log file or
                        // dyninfo is blanked and an oversized guestmam is set to null, so the rest
                        // of the ticket can still be sent.
                        boolean feedInfoSize = Validator.INSTANCE.isValidField("feedinfo", ticket.toString());
                        if (!feedInfoSize) {
                            DataWrapper.deleteTicket(ticket.getRowId());
                            continue;
                        }
                        boolean logFileSize = Validator.INSTANCE.isValidField("logfile.txt", ticket.getLogFile());
                        boolean prefSize = Validator.INSTANCE.isValidField("dyninfo.txt", ticket.getDynInfo());
                        boolean customSize = Validator.INSTANCE.isValidField("guestmam", ticket.getGuestMam());
                        if (!logFileSize) {
                            ticket.setLogFile("");
                        }
                        if (!prefSize) {
                            ticket.setDynInfo("");
                        }
                        if (!customSize) {
                            ticket.setGuestMam(null);
                        }

                        resp = ApiEngine.INSTANCE.addFeedback(ticket, dInfo, uInfo);
                        // A null response leaves the ticket untouched for the next run, while a
                        // response whose status Validator rejects deletes it.
                        if (resp == null) {
                            continue;
                        }

                        JSONObject respJson = new JSONObject(resp);
                        if (!Validator.INSTANCE.isSuccessStatus(respJson)) {
                            DataWrapper.deleteTicket(ticket.getRowId());
                            continue;
                        }
                        ticket.setFeedId(String.valueOf(respJson.getLong("data")));
                        DataWrapper.updateTicketField(ticket.getRowId(), "feedid", ticket.getFeedId());
                        // After each removal the remaining paths are joined with commas and saved,
                        // so a later interruption does not resend files already uploaded. A null
                        // upload response keeps the path for a later run.
                        Iterator<String> iterator = ticket.getAttachments().iterator();
                        while (iterator.hasNext()) {
                            String s = iterator.next();
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(s);
                                if (Validator.INSTANCE.isValidBitmap(bitmap)) {
                                    String resp2 = ApiEngine.INSTANCE.uploadAttachment(ticket.getFeedId(), bitmap);
                                    if (resp2 == null) {
                                        continue;
                                    }
                                    iterator.remove();
                                    DataWrapper.updateTicketField(ticket.getRowId(), "attachments", TextUtils.join(",", ticket.getAttachments()));
                                    continue;
                                }
                                // Files that do not decode to a valid bitmap are dropped here, as
                                // in the else branch.
                                iterator.remove();
                                DataWrapper.updateTicketField(ticket.getRowId(), "attachments", TextUtils.join(",", ticket.getAttachments()));
                            } catch (Throwable e) {
                                // A decode or upload error is logged and the path stays in the
                                // list.
                                Utils.logThrowable(e);
                            }
                        }
                        if (ticket.getAttachments().size() == 0) {
                            DataWrapper.deleteTicket(ticket.getRowId());
                        }
                    } catch (Exception e) {
                        Utils.logThrowable(e);
                    }
                } else {
                    // A ticket that already has a feed id skips the feedback post and only resumes
                    // attachment uploads, with the same keep/remove rules as above.
                    Iterator<String> iterator = ticket.getAttachments().iterator();
                    while (iterator.hasNext()) {
                        String s = iterator.next();
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(s);
                            if (Validator.INSTANCE.isValidBitmap(bitmap)) {
                                String resp2 = ApiEngine.INSTANCE.uploadAttachment(ticket.getFeedId(), bitmap);
                                if (resp2 == null) {
                                    continue;
                                }
                                iterator.remove();
                                DataWrapper.updateTicketField(ticket.getRowId(), "attachments", TextUtils.join(",", ticket.getAttachments()));
                                continue;
                            }
                            iterator.remove();
                            DataWrapper.updateTicketField(ticket.getRowId(), "attachments", TextUtils.join(",", ticket.getAttachments()));
                        } catch (Throwable e) {
                            Utils.logThrowable(e);
                        }
                    }
                    if (ticket.getAttachments().size() == 0) {
                        DataWrapper.deleteTicket(ticket.getRowId());
                    }
                }
            }
        } else {
            SupportUtils.deleteCachedImages();
        }
    }

    /**
     * For each user record DataWrapper reports as unsynced, user data is fetched when no token is
     * present and the mam field passes validation. Consent is then handled by state. An active
     * user with consent "false" or opt "true" gets requestConsent only. An inactive user in either
     * of those states has setConsentState called only if requestConsent returns true. Any other
     * inactive user gets setConsentState directly, and any other active user needs nothing.
     */
    static void syncUserInfo() {
        for (UInfo uInfo : DataWrapper.getUnsyncedUInfos()) {
            String userData = uInfo.getUserData();
            String userToken = uInfo.getUserToken();
            if ((userToken == null || userToken.isEmpty()) && Validator.INSTANCE.isValidField("mam", userData)) {
                UserUtils.fetchUserData(uInfo);
            }
            if (uInfo.isActive() && (uInfo.getConsentState().equals("false") || uInfo.getOptState().equals("true"))) {
                UserUtils.requestConsent(uInfo);
            } else {
                if (!uInfo.isActive() && (uInfo.getConsentState().equals("false") || uInfo.getOptState().equals("true"))) {
                    if (UserUtils.requestConsent(uInfo)) {
                        UserUtils.setConsentState(uInfo);
                    }
                } else {
                    if (!uInfo.isActive()) {
                        UserUtils.setConsentState(uInfo);
                    }
                }
            }
        }
    }

    /**
     * Sends one crash on its own thread through uploadCrashFile, which stores the crash before
     * sending, so a crash that fails to upload is kept for syncPendingCrashes. Any exception is
     * logged instead of escaping run.
     */
    static class CrashSendThread extends Thread {
        String fileName;
        JSONObject crashInfo;

        CrashSendThread(String fileName, JSONObject crashInfo) {
            this.fileName = fileName;
            this.crashInfo = crashInfo;
        }

        @Override
        public void run() {
            super.run();
            try {
                uploadCrashFile(fileName, crashInfo.toString());
            } catch (Exception e) {
                Utils.logThrowable(e);
            }
        }
    }
}
