package com.zoho.zanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

/**Use this class to set your user's identity & get instance of ZAnalytics User object.<br>
 * You can enable or disable the analytics and crash data tracking.
 * */
public class ZAnalytics {

    /** Whether crash data is sent alone for the current user.
     * @return The current user's crash-send-alone setting.
     * <br> The stored default if no user is available.
     * */
    public static boolean isEnabled() {
        // The status is compared as text, so only the exact string "true" counts as enabled.
        if(BasicInfo.getCurrentUser() != null)
            return BasicInfo.getCurrentUser().getCrashSendAlone().equals("true");
        else
            return PrefWrapper.getSendCrashAloneDefault();
    }

    /**Enables sending crash data for the current user<br>
     * If no user is available, the stored default is changed instead.
     * @see #disableCrashSendAlone()
     * */
    public static void enableCrashSendAlone() {

        if(Utils.getContext() == null) {
            return;
        }

        // The update runs only after the stored users are loaded, so the current user reflects
        // saved state and is not overwritten by a blank one.
        dispatchResult(Utils.isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onResult(Boolean ignore) {
                if(UInfoProcessor.getCurrentUser() != null) {
                    // The user is rewritten with every other field copied over, and only the last
                    // argument changes to "true".
                    UInfoProcessor.createUser(UInfoProcessor.getCurrentUser().getId(),true, UInfoProcessor.getCurrentUser().getDontAskAgain(), UInfoProcessor.getCurrentUser().getAnalyticsStatus(),"true");
                }
                else {
                    // With no user yet, the flag goes to the handset default that later users
                    // start from.
                    PrefWrapper.putHandsetBoolean(true,"default_send_crash_alone");
                }
            }
        });


    }

    /**Disables sending crash data for the current user<br>
     * If no user is available, the stored default is changed instead.
     * */
    public static void disableCrashSendAlone() {

        if(Utils.getContext() == null) {
            return;
        }

        dispatchResult(Utils.isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onResult(Boolean ignore) {
                if(UInfoProcessor.getCurrentUser() != null) {
                    // As in enableCrashSendAlone, all fields are kept and only the crash flag
                    // changes, here to "false".
                    UInfoProcessor.createUser(UInfoProcessor.getCurrentUser().getId(),true, UInfoProcessor.getCurrentUser().getDontAskAgain(), UInfoProcessor.getCurrentUser().getAnalyticsStatus(),"false");
                }
                else {
                    PrefWrapper.putHandsetBoolean(false,"default_send_crash_alone");
                }
            }
        });
    }

    /**
     * For checking current user's event tracking status <br>
     *
     * @return
     *      <code>true</code> if event tracking is disabled for the current user.
     *  	<br><code>false</code> if it is enabled, if no context is available or if the check fails.
     */
    public static boolean isDisabled() {
        // Any failure while reading the status is reported as not disabled.
        try{
            if(Utils.getContext() == null) {
                return false;
            }
            if(UInfoProcessor.getCurrentUser() != null) {
                return UInfoProcessor.getCurrentUser().getAnalyticsStatus().equals("false");
            } else {
                // The handset flag "is_enabled" holds true when tracking is off, the reverse of
                // what its name suggests.
                return PrefWrapper.getHandsetBoolean("is_enabled");
            }
        }catch(Exception e){
            return false;
        }
    }

    /**For disabling data collection for current user<br>
     * If no user is available, the stored default is changed instead.
     * @param context The application context
     */
    public static void disable(final Application context) {

        if(Utils.getContext() == null) {
            return;
        }

        dispatchResult(Utils.isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onResult(Boolean ignore) {
                if(UInfoProcessor.getCurrentUser() != null) {
                    // The user is rewritten only if the status is currently "true", which avoids a
                    // needless rewrite.
                    if(UInfoProcessor.getCurrentUser().getAnalyticsStatus().equals("true")) {
                        UInfoProcessor.createUser(UInfoProcessor.getCurrentUser().getId(),true, UInfoProcessor.getCurrentUser().getDontAskAgain(), "false", UInfoProcessor.getCurrentUser().getCrashSendAlone());
                    }
                } else {
                    // True here means disabled, matching the reading in isDisabled().
                    PrefWrapper.putHandsetBoolean(true,"is_enabled");
                }

                EngineImpl engine = Singleton.engine;
                // The engine call passes true on disable and false on enable, the same inverted
                // sense as "is_enabled".
                if(engine != null)
                    engine.setAnalyticsEnabled(context, true);
            }
        });

    }

    /**For enabling data collection for this user<br>
     * If no user is available, the stored default is changed instead.
     * @param context The application context
     */
    public static void enable(final Application context) {

        if(Utils.getContext() == null) {
            return;
        }

        dispatchResult(Utils.isMainThread(), new UserTaskResult<Boolean>() {
            @Override
            public void onResult(Boolean ignore) {
                if(UInfoProcessor.getCurrentUser() != null) {
                    // Any status other than "true" is rewritten, including unexpected values.
                    if(!UInfoProcessor.getCurrentUser().getAnalyticsStatus().equals("true")) {
                        UInfoProcessor.createUser(UInfoProcessor.getCurrentUser().getId(),true, UInfoProcessor.getCurrentUser().getDontAskAgain(), "true", UInfoProcessor.getCurrentUser().getCrashSendAlone());
                    }
                }
                else {
                    PrefWrapper.putHandsetBoolean(false,"is_enabled");
                }

                EngineImpl engine = Singleton.engine;
                if(engine != null)
                    engine.setAnalyticsEnabled(context, false);

            }
        });
    }

    /** Loads the stored users if needed, then delivers the result.
     * <br>From the main thread the loading runs on the engine and the result is posted back to the main looper. */
    private static void dispatchResult(final boolean isMainThread, final UserTaskResult<Boolean> callback) {
        // Once the users are loaded, the callback runs at once on the calling thread.
        if(UInfoProcessor.loaded.get()) {
            callback.onResult(true);
            return;
        }

        if(isMainThread) {

            // Loading must not block the main thread, so it goes to the engine and the result is
            // posted back to the main looper. Singleton.engine must be set at this point.
            Singleton.engine.submitTask(new Runnable() {
                @Override
                public void run() {
                    UInfoProcessor.loadUsers();
                    UserResultsHandler<Boolean> loadHandler = new UserResultsHandler<>(Looper.getMainLooper(), callback);
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.obj = true;
                    loadHandler.sendMessage(msg);
                }
            });
        }
        else {
            // Off the main thread, loading and the callback run synchronously on the caller's
            // thread.
            UInfoProcessor.loadUsers();
            callback.onResult(true);
        }
    }

    /**End User Object. Use this to add user to ZAnalytics.
     * */
    public static User createUser() {
        // Each call replaces the shared current user, so earlier User objects stop being the one
        // setId returns.
        currentUser = new User();
        return currentUser;
    }

    public interface UserTaskResult<T> {
        void onResult(T result);
    }

    /**User Object which identifies the current user to ZAnalytics
     */
    public static class User {
        String id;
        boolean enabled = true;

        private User() {}

        /**
         * This returns the shared current user, not necessarily this object, so chained calls act
         * on the latest createUser() result.
         */
        public User setId(String id) throws Exception {
            if(Validator.instance.isValidField("mam", id)) {
                this.id = id;
                return currentUser;
            }
            throw new Exception("Invalid User ID");
        }

        public void sendUserId() {

            // A null or blank id is ignored.
            if(id == null || id.trim().equals("")) {
                return;
            }

            UInfoProcessor.removeUser(id);
        }

        /**Marks the current user as opted in. */
        public void optIn() {

            if(Utils.getContext() == null) {
                return;
            }

            dispatchResult(Utils.isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onResult(Boolean ignore) {
                    if(UInfoProcessor.getCurrentUser() != null) {
                        // Only the opt-in field is set to "true". Nothing happens if there is no
                        // current user.
                        UInfoProcessor.createUser(UInfoProcessor.getCurrentUser().getId(),true, "true", UInfoProcessor.getCurrentUser().getAnalyticsStatus(),UInfoProcessor.getCurrentUser().getCrashSendAlone());
                        EngineImpl engine = Singleton.engine;
                        if(engine != null)
                            engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                    }
                }
            });

        }

        public enum DefaultType {
            ANONYMOUS,
            WITH_ID,
            DONT_TRACK
        }

        /**Marks the current user as opted out. */
        public void optOut() {

            if(Utils.getContext() == null) {
                return;
            }

            dispatchResult(Utils.isMainThread(), new UserTaskResult<Boolean>() {
                @Override
                public void onResult(Boolean ignore) {
                    if(UInfoProcessor.getCurrentUser() != null) {
                        // Only the opt-in field is set to "false", then the change is queued for
                        // the engine.
                        UInfoProcessor.createUser(UInfoProcessor.getCurrentUser().getId(),true, "false", UInfoProcessor.getCurrentUser().getAnalyticsStatus(),UInfoProcessor.getCurrentUser().getCrashSendAlone());
                        EngineImpl engine = Singleton.engine;
                        if(engine != null)
                            engine.submitTask(LPRunner.USER_OPT_IN_OR_OUT);
                    }
                }
            });

        }

    }

    static AlertDialog alertDialog;
    private static User currentUser;

    /** Opens the settings activity of the user */
    public static void openSettings(Activity activity, int theme) {
        Intent intent = new Intent(activity, ZAnalyticsSettings.class);
        intent.putExtra("theme", theme);
        activity.startActivity(intent);
    }

    static class UserResultsHandler<T> extends Handler {

        private UserTaskResult<T> callback;

        public UserResultsHandler(Looper mainLooper, UserTaskResult<T> callback) {
            super(mainLooper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            T result = null;
            if(callback != null) {
                // The result is delivered only when arg1 is 1. Otherwise the callback receives
                // null.
                result = msg.arg1 == 1 ? (T) msg.obj : null;
                callback.onResult(result);
            }
        }
    }

    public interface UserConsentReview{
        /** Called if the user already has a stored consent*/
        void onAlreadyConsented();
        /** Called when the user presses the button of the consent dialog
         * <br> If no callback is given, the settings screen is opened instead with {@link ZAnalytics#openSettings(Activity, int)}*/
        void onConfirm();
    }

    /**
     * Callback for the buttons of the user consent dialog
     * */
    public interface UserConsentInterface{
        /**
         * Called if the user decides to Opt-In
         * */
        void onOptIn();

        /**
         * Called if the user decides to Opt-Out
         * */
        void onOptOut();

        /**
         * Called if the user does not decide(pressed later button)
         * */
        void onLater();
    }

    /**
    *Callback for the buttons of the crash consent dialog
    * */
    public interface CrashConsentInterface {
        void onSend();
        void onDontAskAgain();
        void onCancel();
    }
}
