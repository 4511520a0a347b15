/*
 * After users are loaded, saves the given user with consent values chosen by its DefaultType, and
 * queues the opt-in/out task for the tracked types.
 */
package com.zoho.zanalytics;

class DefaultTypeResult implements ZAnalytics.UserTaskResult<Boolean> {
    ZAnalytics.User user;
    ZAnalytics.User.DefaultType type;

    @Override
    public void onResult(Boolean ignore) {
        // Each branch overrides part of these. For example, WITH_ID ends as dontAsk "false",
        // analytics "false" and crash-alone "true". DONT_TRACK or a null type ends as "true",
        // "true", "false".
        String sendCrashAlone = "false";
        String analyticsStatus = "true";
        String dontAsk = "false";
        if(type == ZAnalytics.User.DefaultType.WITH_ID) {
            sendCrashAlone = "true";
            analyticsStatus = "false";
        }
        else if(type == ZAnalytics.User.DefaultType.ANONYMOUS) {
            sendCrashAlone = "true";
            analyticsStatus = "false";
            dontAsk = "true";
        }
        else {
            dontAsk = "true";
        }
        UInfoProcessor.createUser(user.id, user.enabled, dontAsk, analyticsStatus, sendCrashAlone);

        // DONT_TRACK or a null type queues no task.
        if(type == ZAnalytics.User.DefaultType.WITH_ID || type == ZAnalytics.User.DefaultType.ANONYMOUS) {
            Singleton.engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
        }
    }
}
