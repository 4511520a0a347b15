/*
 * Registers this device with the server for push messages. executeTask collects the old and new
 * push tokens, a device identifier, the model and the OS version, adds the auth token, and posts
 * them to MobileAPI/EnrollDevice through PostRequestTask. The instance is its own callback, so the
 * server's reply comes back to onTaskComplete, which only logs it.
 */
package app.task;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callback.TaskCallback;
import app.network.ApiHelper;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

import java.util.HashMap;
import java.util.Map;

public class EnrollDeviceTask implements TaskCallback {
	protected Activity activity;
	/**
	 * Keeps the AsyncTask returned by execute for the request that executeTask starts.
	 */
	AsyncTask<String, String, String> task;
	TaskCallback callback;

	public EnrollDeviceTask(Activity activity) {
		this.activity = activity;
		// Makes this instance the callback, so the PostRequestTask started in executeTask reports
		// to the overrides below.
		callback = this;
	}

	@Override
	public void onTaskStarted() {}

	@Override
	public void onCancelled() {}

	@Override
	public void onTaskComplete(String result) {
		Log.d("EnrollDeviceTask"," onTaskComplete started: Enroll Device result :: " + result);
	}

	public void executeTask() {
		Log.d("EnrollDeviceTask", "executeTask started..");

		AdmpApplication application = (AdmpApplication) activity.getApplication();
		String urlString = ApiHelper.buildBaseUrl(activity) + "MobileAPI/EnrollDevice";
		TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		HashMap<String, String> dataMap = new HashMap<String, String>();

		dataMap.put("oldAppToken", PushNotificationUtil.getOldAppToken(activity));
		dataMap.put("newAppToken", PushNotificationUtil.getNewAppToken(activity));
		dataMap.put("appBundleId", "com.calvodex.admp");

		// The 200 request code identifies this request in the activity's permission result.
		// requestPermissions returns at once, so the device-id lookup below runs whether or not
		// the user has answered.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
		}
		try {
			// Any exception thrown here, including a security exception when the phone-state
			// permission is not held, sends control to the catch block.
			dataMap.put("DEVICE_UNIQUE_ID", telManager.getDeviceId());
		} catch (Exception e){
			// Fall back to the Android ID when the device id is not accessible
			dataMap.put("DEVICE_UNIQUE_ID", Settings.Secure.getString(application.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		// A manufacturer "Maker" and model "X1" give "Maker-X1". A release "14" gives "Android
		// -14".
		dataMap.put("DEVICE_MODEL", Build.MANUFACTURER + "-" + Build.MODEL);
		dataMap.put("OS_VERSION", "Android -" + Build.VERSION.RELEASE);

		ApiHelper.putAuthToken(dataMap, activity);

		// The null sits where GetAuthInfoTask passes its loading text; the reply is delivered to
		// callback, which is this instance.
		PostRequestTask aTask1 = new PostRequestTask(dataMap, activity, null, callback, true, true);
		task = aTask1.execute(urlString);
	}
}
