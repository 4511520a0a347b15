package com.zoho.zanalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network helpers for user records; each call blocks on the request, and a null response or
 * unparsable body leaves local state as set before the call.
 */
class UserUtils extends Utils {
    /**
     * Registers the given user and stores the id returned in the response's "data" field.
     * @param uInfo The UInfo to register.
     */
    static void fetchUserData(UInfo uInfo) {
        String registerUserResponse = ApiEngine.INSTANCE.registerUser(DInfoProcessor.cachedInfo, uInfo);
        if (registerUserResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(registerUserResponse);
                if (Validator.instance.isSuccessStatus(jsonObject)) {
                    // Only a response whose status is 2000 reaches here, so "data" is expected to
                    // hold the id; if it is missing, the JSONException is caught below and nothing
                    // is stored.
                    String jpId = new JSONObject(registerUserResponse).getString("data");
                    // The in-memory id is set only when this object is the current user, so a
                    // stale UInfo never overwrites the live user's id; the stored row is updated
                    // either way.
                    if( uInfo == UInfoProcessor.currentUser){
                        uInfo.setJpId(jpId);
                    }
                    DataWrapper.updateUInfoJpId(uInfo.getId(), jpId);
                }
            } catch (JSONException e) {
                logThrowable(e);
            }
        }
    }

    /**
     * Unregisters the given user after setting its sync state to false.
     * Marks the user as synced only if the request succeeds.
     * @param uInfo The UInfo to unregister.
     */
    static void setConsentState(UInfo uInfo) {
        // The flag is cleared before the request, so if the call fails, returns null or throws,
        // the user stays marked unsynced and can be retried.
        DataWrapper.updateSynced(uInfo.getId(), false);
        String registerConsentResponse = ApiEngine.INSTANCE.unregisterUser(DInfoProcessor.cachedInfo, uInfo);
        if (registerConsentResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(registerConsentResponse);
                if (Validator.instance.isSuccessStatus(jsonObject)) {
                    DataWrapper.updateSynced(uInfo.getId(), true);
                }
            } catch (JSONException e) {
                logThrowable(e);
            }
        }
    }

    /**
     * Sends the opt status of the given user after setting its sync state to false.
     * Marks the user as synced only if the request succeeds.
     * @param uInfo The UInfo whose opt status is sent.
     */
    static Boolean requestConsent(UInfo uInfo) {
        // Cleared first for the same reason as in setConsentState: only a confirmed success flips
        // it back to true.
        DataWrapper.updateSynced(uInfo.getId(), false);
        String String = ApiEngine.INSTANCE.setOptStatus(DInfoProcessor.cachedInfo, uInfo);
        if (String != null) {
            try {
                JSONObject jsonObject = new JSONObject(String);
                if (Validator.instance.isSuccessStatus(jsonObject)) {
                    // The caller gets whatever the store update reports, not just the server
                    // result, so a success response can still yield false.
                    return DataWrapper.updateSynced(uInfo.getId(), true);
                }
            } catch (JSONException e) {
                logThrowable(e);
            }
        }
        // Null responses, non-2000 statuses and malformed JSON all end here as false.
        return false;
    }
}
