/*
 * Given a saved user id, builds a ZAnalytics user with it and calls sendUserId; a null, empty or
 * rejected id does nothing.
 */
package com.zoho.zanalytics;

final class SavedUserIdCallback implements ZAnalytics.UserTaskResult<String> {
    @Override
    public void onResult(String savedId) {
        if (savedId != null && !savedId.isEmpty()) {
            try {
                // setId throws for an id the Validator rejects; that exception is swallowed.
                ZAnalytics.createUser().setId(savedId).sendUserId();
            }
            catch (Exception e) {
                // Ignore
            }
        }
    }
}
