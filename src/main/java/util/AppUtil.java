/*
 * Static helpers with no instance state beyond a lazily loaded typeface. saveSession and
 * checkSession write and read the same two preference keys, so a session survives a process
 * restart only if saveSession ran after it was set. getReportActivity and getModuleId hold an
 * entry for every id in the two report arrays, and saveDomainName walks those arrays through
 * DirectoryListData, so a new report id belongs in all of them.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;

import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONObject;

import app.database.DirectoryListData;
import app.database.DomainSettings;

/**
 * The app's shared helpers: preferences in "AdmpApps", the session kept across activities, report
 * ids and their screens, dialogs, fonts and localized server keys.
 */
public class AppUtil {

	/**
	 * Every preference helper opens this one file, so getPreference keys share a namespace with
	 * the session keys.
	 */
	private static final String PREFERENCES = "AdmpApps";

	/**
	 * Created on the first getTypeface call and reused for the life of the process, whatever
	 * context later calls pass.
	 */
	private static Typeface typeface;

	static String[] userReportIds = {"15", "29", "3", "1", "5", "2"};

	static String[] computerReportIds = {"210", "203", "201"};

	public static String getPreference(Context context, String key) {
		// A missing key yields an empty string rather than null.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void savePreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the file is saved, unlike apply.
		editor.commit();
	}

	public static boolean isEmpty(String value) {
		// Whitespace-only counts as empty, so a token made of spaces means no session for
		// isSessionActive.
		return value == null || value.trim().isEmpty();
	}

	public static Typeface getTypeface(Context ctx) {
		if (typeface == null) {
			// The path is inside the assets folder; a missing file makes createFromAsset throw.
			typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeui.ttf");
		}
		return typeface;
	}

	public static int dpToPx(int dp, Context context) {
		// Scales by display density and the cast truncates: 10 dp at density 1.5 gives 15 px,
		// while 3 dp gives 4.5 and so 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No default network gives null, which reads as offline; the call needs the
		// ACCESS_NETWORK_STATE permission.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String[] getUserListCodes() {
		return userReportIds;
	}

	public static String[] getComputerListCodes() {
		return computerReportIds;
	}

	public static boolean isUserReport(String reportId) {
		// Exact, case-sensitive match; a null id gives false.
		return Arrays.asList(userReportIds).contains(reportId);
	}

	public static boolean isComputerReport(String reportId) {
		return Arrays.asList(computerReportIds).contains(reportId);
	}

	/** The report screen of a report id, by class name; null for an id with no screen. */
	public static String getReportActivity(String reportId) {
		// Rebuilt on each call; an id outside these nine returns null.
		Hashtable<String, String> classNameMapping = new Hashtable<String, String>();
		classNameMapping.put("15", "com.calvodex.admp.activities.AllUsersList");
		classNameMapping.put("29", "com.calvodex.admp.activities.EnabledUsersList");
		classNameMapping.put("1", "com.calvodex.admp.activities.InactiveUserList");
		classNameMapping.put("5", "com.calvodex.admp.activities.PasswordExpiredUserList");
		classNameMapping.put("2", "com.calvodex.admp.activities.DisabledUserList");
		classNameMapping.put("3", "com.calvodex.admp.activities.LockedUserList");
		classNameMapping.put("210", "com.calvodex.admp.activities.AllComputersList");
		classNameMapping.put("203", "com.calvodex.admp.activities.DisabledComputerList");
		classNameMapping.put("201", "com.calvodex.admp.activities.InactiveComputerList");
		return classNameMapping.get(reportId);
	}

	/** The permission id that lets an admin see a report. */
	public static Long getModuleId(String reportId) {
		// Boxed Long, so an unknown id returns null and unboxing that into a long throws
		// NullPointerException.
		Hashtable<String, Long> reportActionMap = new Hashtable<String, Long>();
		reportActionMap.put("15", 3003L);
		reportActionMap.put("29", 3066L);
		reportActionMap.put("1", 3061L);
		reportActionMap.put("2", 3031L);
		reportActionMap.put("3", 3032L);
		reportActionMap.put("5", 3131L);
		reportActionMap.put("210", 3603L);
		reportActionMap.put("201", 3632L);
		reportActionMap.put("203", 3633L);
		return reportActionMap.get(reportId);
	}

	/** Sets the domain of every user and computer report. */
	public static void saveDomainName(String domainName) {
		// User reports are updated before computer ones; an exception partway leaves the earlier
		// ones changed.
		for (String code : getUserListCodes()) {
			DirectoryListData.lookup(code).setDomainName(domainName);
		}
		for (String code : getComputerListCodes()) {
			DirectoryListData.lookup(code).setDomainName(domainName);
		}
	}

	/** The inputFormat JSON as the server takes it when isEncoded is true: Base64 of its UTF-8 bytes. */
	public static String encodeInput(String input) {
		try {
			// NO_WRAP keeps the output on one line with no trailing newline; the two bytes of ab
			// encode to YWI=.
			return android.util.Base64.encodeToString(input.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			// Only reached if UTF-8 were unsupported, which Java rules out, and then the input is
			// returned unencoded.
			return input;
		}
	}

	/** A directory time (100-ns steps since 1601-01-01 UTC, as in lockoutTime) in epoch milliseconds. */
	public static Long toDateMillis(long fileTime) {
		// Integer division drops the sub-millisecond part before the 1601-to-1970 gap is
		// subtracted: 116444736000000000 gives 0, the epoch, and 116444736010000000 gives 1000.
		return fileTime / 10000L - 11644473600000L;
	}

	public static Bitmap hexToBitmap(String hexImageString) {
		Bitmap imageBitmap = null;
		try {
			int len = hexImageString.length();
			// Two hex digits make one byte: ff00 gives 0xFF and 0x00; an odd length runs past the
			// end, and the catch returns null.
			byte[] data = new byte[len / 2];
			for (int i = 0; i < len; i += 2) {
				data[i / 2] = (byte) ((Character.digit(hexImageString.charAt(i), 16) << 4)
						+ Character.digit(hexImageString.charAt(i + 1), 16));
			}
			// decodeByteArray gives null for bytes it cannot read as an image, so null covers that
			// case as well as any exception above.
			imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageBitmap;
	}

	/**
	 * The string resource named after a server key, its dots read as underscores
	 * ("admp.err.x" is admp_err_x); the key itself when there is no such string.
	 */
	public static String getLocalizedText(Context context, String key) {
		// A null key gives an empty string, not null, so the result can go straight into a view.
		if (key == null) {
			return "";
		}
		int resId = context.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName());
		try {
			return resId != 0 ? context.getString(resId) : key;
		} catch (android.content.res.Resources.NotFoundException e) {
			// getIdentifier reads a number such as "11" as a resource id itself
			return key;
		}
	}

	/** A warning dialog with the message and a cancel button; callers add their own buttons. */
	public static AlertDialog.Builder createAlertBuilder(Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A button with a null listener still dismisses the dialog when tapped.
		builder.setIcon(R.drawable.warningicon)
				.setTitle(activity.getResources().getString(R.string.admp_common_warning))
				.setMessage(message)
				// callers take this button with getButton(BUTTON_POSITIVE) and give it their action
				.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps), null)
				.setNegativeButton(activity.getResources().getString(R.string.admp_common_cancel),
						new DialogInterface.OnClickListener() {
							// Empty because AlertDialog dismisses itself after a button click,
							// which is all cancel needs.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		return builder;
	}

	public static AlertDialog.Builder createAlertBuilder(Activity activity, String message, boolean cancelable) {
		// Not cancelable also blocks dismissal by back press and outside touch, leaving only the
		// buttons.
		return createAlertBuilder(activity, message).setCancelable(cancelable);
	}

	/** Sends the user to Login, which returns to this screen after signing in. */
	public static void goToLoginPage(Activity activity) {
		AdmpApplication application = (AdmpApplication) activity.getApplication();
		// Only the class name is stored, since finish() below ends this instance.
		application.setStartPage(activity.getClass().getName());
		activity.startActivity(new Intent(activity, Login.class));
		// Must follow startActivity directly to apply to this launch.
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		Toast.makeText(activity.getApplicationContext(),
				activity.getResources().getString(R.string.admp_android_login_null_authtoken), Toast.LENGTH_LONG).show();
		activity.finish();
	}

	/** Keeps the session (ticket and domain settings) in the preferences. */
	public static void saveSession(AdmpApplication application) {
		SharedPreferences.Editor editor = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		// putString with null removes the key, so checkSession later reads null for it.
		editor.putString("AuthToken", application.getAuthToken());
		if (application.getAuthData() != null) {
			editor.putString("AdmpAuthObjectForMobile", application.getAuthData().toJsonString());
		}
		// commit rather than apply, so the session is on disk before this returns.
		editor.commit();
	}

	/** Reads the session back from the preferences, as after the process was restarted. */
	public static void checkSession(AdmpApplication application) {
		SharedPreferences preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// The application's token is overwritten even when nothing was saved, then with null.
		application.setAuthToken(preferences.getString("AuthToken", null));
		String authObject = preferences.getString("AdmpAuthObjectForMobile", null);
		// Stored data that is not valid JSON, or that DomainSettings rejects, is printed and
		// skipped, leaving the earlier auth data in place.
		try {
			if (authObject != null) {
				application.setAuthData(new DomainSettings(new JSONObject(authObject)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isSessionActive(Activity activity) {
		// Only the token counts; the auth data is not checked.
		return !isEmpty(((AdmpApplication) activity.getApplication()).getAuthToken());
	}

	/** A host, a port from 1 to 65535 and http or https, as the Settings screen takes them. */
	public static boolean isValidServerSettings(Context context, String host, String port, String protocol) {
		// Protocol is matched ignoring case, so HTTPS passes, and a null protocol fails.
		if (isEmpty(host) || isEmpty(port) || !("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))) {
			return false;
		}
		try {
			// Trimmed before parsing: a port of 8080 with surrounding spaces is valid, while 0,
			// 65536 and abc are rejected.
			int portNumber = Integer.parseInt(port.trim());
			return portNumber > 0 && portNumber <= 65535;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Forgets what an earlier sign-in page left in the WebView: cache, history, form data and cookies. */
	public static void clearWebViewData(Context context, android.webkit.WebView webView) {
		// true also deletes the cache files on disk, not just those in memory.
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		// CookieManager is process-wide, so cookies go for every WebView in the app; the null
		// callback means nothing waits for completion.
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
	}
}
