/*
 * Turns an uncaught exception into a Crash record (stack trace, screen, time, message, battery,
 * orientation, network type, package), starts a session and notifies the dispatcher. The record is
 * stored only if none was stored in the last 3 seconds: with analytics enabled it goes to
 * DataWrapper and an AppBgJobThread, otherwise into preferences as the last crash. The finally
 * block then forwards to the Singleton's exceptionHandler or, when none is set, kills the process.
 */
package com.zoho.zanalytics;

class ZAExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Time of the last stored crash; -1 means none has been stored yet.
     */
    private long lastCrashTime = -1;

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {

        try {
            final Crash crash = new Crash();
            crash.setCrashId(StackTraceBuilder.getStackTraceString(throwable));
            final String screenName = Singleton.instance.getCurrentActivity() != null ? Singleton.instance.getCurrentActivity().getClass().getCanonicalName() : "";
            crash.setScreenName(screenName);
            crash.setHappenedAt(Utils.getCurrentTimeMillis());
            final String issueName = throwable.getMessage() != null ? throwable.getMessage() : "";
            crash.setIssueName(issueName);
            String batteryStatus = Utils.getCurrentActivity() == null ? "" : Utils.getBatteryLevel(Utils.getCurrentActivity());
            crash.setBatteryStatus(batteryStatus);
            String screenOrientation = Utils.getScreenOrientation();
            crash.setOrientation(screenOrientation);
            String networkType2 = Utils.getNetworkType2();
            crash.setEdge(networkType2);
            final String packageName = Utils.getContext() != null ? Utils.getContext().getPackageName() : "";
            crash.setBundle(packageName);
            SessionProcessor.startSession(Singleton.instance.getCurrentActivity());
            Singleton.dispatcher.onCrash();

            //preventing duplicate crashes
            if (lastCrashTime == -1 || System.currentTimeMillis() - lastCrashTime >= 3000L) {
                // A crash at 10000 ms after one stored at 8000 ms is skipped because 2000 < 3000,
                // though the session start and onCrash above still ran.
                lastCrashTime = System.currentTimeMillis();

                if (ZAnalytics.isEnabled()) {

                    if (Utils.getContext() != null) {
                        // When enabled, any last crash kept in preferences is cleared, since this
                        // one goes to the database instead.
                        PrefWrapper.putString(Utils.getContext(), "lastCrashInfo", null, "JProxyHandsetId");
                        PrefWrapper.putString(Utils.getContext(), "lastCrashTrace", null, "JProxyHandsetId");
                    }
                    int id = DataWrapper.insertCrash(crash.getCrashId(), crash.toString());
                    AppBgJobThread crashHandler = new AppBgJobThread(crash, id);
                    crashHandler.start();
                } else {
                    if (Utils.getContext() != null) {
                        PrefWrapper.putString(Utils.getContext(), "lastCrashInfo", crash.toString(), "JProxyHandsetId");
                        PrefWrapper.putString(Utils.getContext(), "lastCrashTrace", crash.getCrashId(), "JProxyHandsetId");
                    }
                }
            }
        } catch (Exception e) {
            Utils.logThrowable(e);
        } finally {


            // Runs even when building the record failed, so the exception always reaches the
            // previous handler or ends the process.
            if (Singleton.instance.exceptionHandler != null) {

                Singleton.instance.exceptionHandler.uncaughtException(thread, throwable);
            } else {

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
