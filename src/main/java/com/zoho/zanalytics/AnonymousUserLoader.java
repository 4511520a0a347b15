/*
 * Looks up the anonymous flag stored for email and posts it to handler as a Boolean, or null when
 * nothing is stored.
 */
package com.zoho.zanalytics;

import android.os.Message;

class AnonymousUserLoader implements Runnable {
    ZAnalytics.UserResultsHandler handler;
    String email;

    @Override
    public void run() {
        String storedEmail = DataWrapper.getAnonymousByEmail(email);
        Message msg = new Message();
        // An arg1 of 1 makes UserResultsHandler pass obj on to its callback.
        msg.arg1 = 1;
        msg.obj = storedEmail != null ? (storedEmail.equals("true")) : null;
        handler.sendMessage(msg);
    }
}
