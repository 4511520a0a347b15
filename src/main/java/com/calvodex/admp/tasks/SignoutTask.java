/*
 * Signs the user out on a background thread. onPreExecute shows a progress dialog. doInBackground
 * posts the stored auth token to the server's MobileLogin endpoint with the mobileLogout method
 * and then clears the application's saved preferences. onPostExecute dismisses the dialog and
 * reacts to the returned status string. On "true" it resets the user name and returns to the Login
 * activity, clearing the activities above it; any other text is shown in a centred toast.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;
import com.calvodex.admp.utils.Utils;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignoutTask extends AsyncTask<String, Void, String> {
	protected ProgressDialog progressDialog = null;
	/** Activity context. */
	protected Activity activity = null;
	private static final String TAG = "LoginActivity";

	public SignoutTask(Activity activity) {
		this.activity = activity;
	}

	public ProgressDialog getProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getResources().getString(R.string.admp_android_common_signout_message));
		return dialog;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "SignOutTask OnPreExecute");
		super.onPreExecute();
		this.progressDialog = getProgressDialog();
		this.progressDialog.show();

	}

	@Override
	protected String doInBackground(String... arg) {
		Log.d(TAG, "SigOutTask doin background started");
		InputStream ic = null;
		// Starts as "false". It is replaced by the server's "success" value when present, or by
		// the unable-to-contact message if the request fails, and the finally block then
		// overwrites it.
		String status = "false";
		AndroidHttpClient httpClient = null;
		try {
			AdmpApplication admpApplication = (AdmpApplication) activity
					.getApplication();
			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI( Utils.getConnectionString(activity) + "MobileAPI/MobileLogin"));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("methodToCall", "mobileLogout"));
			nameValuePairs.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpRes = httpClient.execute(httpPost,admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			Log.d(TAG, " SignOutTask DoinBackGround response " + s.toString());
			JSONObject jsonObj = new JSONObject(s.toString());
			// A reply without a "success" key leaves status at "false" instead of throwing.
			if(jsonObj.has("success")){
				status = jsonObj.getString("success");
			}
			Log.d(TAG, "SingnOutTask DoinBackGround Task finished: status " + status);
		} catch (Exception e) {
			status = activity.getResources().getString(R.string.unable_to_contact);
			Log.d(TAG, "Exception occured while logging out. cause = " + e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
			// Runs whether the request succeeded or threw. status becomes "true" before
			// clearPreferences is called, so it stays "true" even if clearing fails, and the user
			// is signed out locally in every case.
			AdmpApplication admpApplication = (AdmpApplication) activity.getApplicationContext();
			try {
				status = "true";
				admpApplication.clearPreferences();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (ic != null) {
					ic.close();
				}
			} catch (Exception e) {
			}
		}
		return status;
	}

	@Override
	protected void onPostExecute(String status) {
		Log.d(TAG, "SingOutTask OnPostExecute Task Started");
		super.onPostExecute(status);
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A null status shows the login-problem toast; any other string that isn't "true" becomes
		// the toast text itself.
		if (status != null) {
			if (status.equalsIgnoreCase("true")) {
				Log.d(TAG, "Sign Out success Going to start new activity List ");
				((AdmpApplication) activity.getApplication()).setUserName("");
				Intent intent = new Intent(activity, Login.class);
				intent.putExtra("onSuccessActivity", "HomePage");
				// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing Login in the
				// task, so Back can't return to the screens of the ended session.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				activity.finish();
				progressDialog = null;
				activity.finish();
				return;
			} else {
				Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setText(status);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(activity,
					R.string.login_problem, Toast.LENGTH_LONG);
			toast.show();
		}
		Log.d(TAG, "SingOutTask OnPostExecute Task Finished");
	}

}
