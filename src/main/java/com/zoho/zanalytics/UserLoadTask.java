/*
 * Loads the stored user for userId through DataWrapper.getZAnalyticsUser and posts it to handler
 * with arg1 of 1, so UserResultsHandler hands it to its callback.
 */
package com.zoho.zanalytics;

import android.os.Message;

final class UserLoadTask implements Runnable {
    ZAnalytics.UserResultsHandler handler;
    String userId;

    @Override
    public void run() {
        Message existLoadMessage = new Message();
        existLoadMessage.obj = DataWrapper.getZAnalyticsUser(userId);
        existLoadMessage.arg1 = 1;
        handler.sendMessage(existLoadMessage);
    }
}
