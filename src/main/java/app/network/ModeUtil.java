/*
 * Maps a second-factor mode, given either as a numeric type or as an authenticator name, to the
 * fully qualified class name of the screen that handles it. Numeric types 1 to 6 each map to a
 * screen. Unmatched inputs return null.
 */
package app.network;

public class ModeUtil {

    /**
     * TYPE_NONE has no screen, so getActivityClassName returns null for 0.
     */
    public static final Long TYPE_NONE = 0L;

    public static final Long TYPE_DUO = 1L;

    public static final Long TYPE_GOOGLE = 2L;

    public static final Long TYPE_EMAIL = 3L;

    public static final Long TYPE_RSA = 4L;

    public static final Long TYPE_MICROSOFT = 5L;

    public static final Long TYPE_SMS = 6L;

    /** The tFACurrentMode each second-factor screen sends: its mode id. */
    public static final Long DUO = TYPE_DUO, GOOGLE_AUTHENTICATOR = TYPE_GOOGLE, EMAIL_OTP = TYPE_EMAIL,
            RSA_MODE = TYPE_RSA, MS_AUTHENTICATOR = TYPE_MICROSOFT, SMS_MODE = TYPE_SMS;

    public static String getActivityClassName(Long type) {
        // Each comparison unboxes the Long constant and compares values, so any Long equal to 3
        // selects EmailOTPTFA. A null type throws NullPointerException.
        if (type.longValue() == TYPE_DUO) {
            return "com.calvodex.admp.activities.DuoTFA";
        } else if (type.longValue() == TYPE_GOOGLE) {
            return "com.calvodex.admp.activities.GoogleTFA";
        } else if (type.longValue() == TYPE_EMAIL) {
            return "com.calvodex.admp.activities.EmailOTPTFA";
        } else if (type.longValue() == TYPE_RSA) {
            return "com.calvodex.admp.activities.RsaTFA";
        } else if (type.longValue() == TYPE_MICROSOFT) {
            return "com.calvodex.admp.activities.MicrosoftTFA";
        } else if (type.longValue() == TYPE_SMS) {
            return "com.calvodex.admp.activities.SMSVerificationTFA";
        }
        return null;
    }

    public static String getActivityClassForAuthenticator(String authenticator, Long type) {
        // Authenticator names match case-insensitively. An empty name defers to the numeric type,
        // while a null name matches nothing and returns null without reading the type.
        if ("".equalsIgnoreCase(authenticator)) {
            return getActivityClassName(type);
        } else if ("TFA_DUO_AUTHENTICATOR".equalsIgnoreCase(authenticator)) {
            return "com.calvodex.admp.activities.DuoTFA";
        } else if ("TFA_GOOGLE_AUTHENTICATOR".equalsIgnoreCase(authenticator)) {
            return "com.calvodex.admp.activities.GoogleTFA";
        } else if ("TFA_MAIL_AUTHENTICATOR".equalsIgnoreCase(authenticator)) {
            return "com.calvodex.admp.activities.EmailOTPTFA";
        } else if ("TFA_RSA_AUTHENTICATOR".equalsIgnoreCase(authenticator)) {
            return "com.calvodex.admp.activities.RsaTFA";
        } else if ("TFA_MS_AUTHENTICATOR".equalsIgnoreCase(authenticator)) {
            return "com.calvodex.admp.activities.MicrosoftTFA";
        } else if ("TFA_SMS_AUTHENTICATOR".equalsIgnoreCase(authenticator)) {
            return "com.calvodex.admp.activities.SMSVerificationTFA";
        }
        return null;
    }

}
