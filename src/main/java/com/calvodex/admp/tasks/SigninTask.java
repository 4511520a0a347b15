/*
 * Signs a user in on a background thread. The constructor takes the typed user name, password and
 * chosen domain, and onPreExecute shows a progress dialog. doInBackground posts the credentials to
 * the server's MobileLogin endpoint and, on success, stores the returned auth object, user name
 * and preferences in the application. onPostExecute dismisses the dialog and either opens the
 * activity named by the application, or shows the login status layout with the fields cleared. The
 * two halves share only the returned JSONObject, whose LoginStatus value decides the branch.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SigninTask extends AsyncTask<String, Void, JSONObject> {
	protected ProgressDialog progressDialog = null;
	/** Activity context. */
	protected Activity activity = null;
	private static final String TAG = "LoginActivity";
	private String userName = "";
	private String passWord = "";
	private String domainName = "";

	/**
	 * The domain name is the display name chosen on screen. doInBackground maps it to the value
	 * the server expects, so it must be a key of the application's domain map or the sign-in falls
	 * into the failure path.
	 */
	public SigninTask(String sUserName, String sPassword, String sDomainName, Activity activity) {
		this.userName = sUserName;
		this.passWord = sPassword;
		this.domainName = sDomainName;
		this.activity = activity;
	}

	/**
	 * Builds a new dialog on each call; onPreExecute keeps the one it shows so that onPostExecute
	 * can dismiss it.
	 */
	public ProgressDialog getProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getResources().getString(R.string.admp_android_common_signin_message));
		return dialog;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "SignInTask OnPreExecute");
		super.onPreExecute();
		this.progressDialog = getProgressDialog();
		this.progressDialog.show();
	}

	@Override
	protected JSONObject doInBackground(String... arg) {
		Log.d(TAG, "SiginTask doin background started");
		// Starts empty so that, if any step throws before the reply is parsed, the catch block
		// still has an object to mark as failed.
		JSONObject jsonObj = new JSONObject();
		AndroidHttpClient httpClient = null;
		try {
			AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();
			JSONObject noArgsJSONObject = admpApplication.getDomainNameVsDomainFlatName();
			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI( Utils.getConnectionString(activity) + "MobileAPI/MobileLogin"));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("methodToCall", "getAuthTicket"));
			nameValuePairs.add(new BasicNameValuePair("username", userName));
			nameValuePairs.add(new BasicNameValuePair("pwd", passWord));

			String admpAuthStr = activity.getResources().getString(R.string.admanagerauth);
			// The authentication choice matching the admanagerauth string is looked up under a
			// fixed key instead of its displayed text; any other choice is looked up by its own
			// name. JSONObject.getString throws when the key is absent, and the catch below turns
			// that into a failed login.
			if (this.domainName.equals(admpAuthStr)) {
				nameValuePairs.add(new BasicNameValuePair("domainName", noArgsJSONObject.getString("ADManager Plus Authentication")));
			} else {
				nameValuePairs.add(new BasicNameValuePair("domainName", noArgsJSONObject.getString(domainName)));
			}
			Log.d(TAG, "UserName " + userName + " domaiName" + domainName );
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// Each task in these files passes the application's local context to execute, so their
			// requests share whatever state that context holds.
			HttpResponse httpRes = httpClient.execute(httpPost,	admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			jsonObj = new JSONObject(s.toString());
			String loginStatus = jsonObj.getString("LoginStatus");
			Log.d(TAG, " ADManagerPlus Authentication " + loginStatus);
			// Only a case-insensitive "true" counts as success. Any other value leaves the parsed
			// reply as it is, and onPostExecute then treats it as a failure.
			if ("true".equalsIgnoreCase(loginStatus)) {
				String authToken = jsonObj.getString("AuthTicket");
				if("ADManagerPlus Authentication".equals(domainName)){
	    		   	Spinner spin = (Spinner) activity.findViewById(R.id.domaindropdown);
	    		   	// In this case the domain stored for reports becomes the spinner entry at
	    		   	// index 1, read directly from the activity's layout.
	    		   	domainName = (String)spin.getItemAtPosition(1);
				}
				String admpAuthObjectString = jsonObj.getString("AdmpAuthObject");
				JSONObject admpAuthObjectJSON = new JSONObject(admpAuthObjectString);
				ADMPAuthObjectForMobile admpAuthObjectForMobile = new ADMPAuthObjectForMobile(admpAuthObjectJSON);
				
				if (authToken != null) {
					admpApplication.getDomainList();
					Utils.setDomainNameForAllReports(domainName);
					// The auth object and user name are set on the application before it is handed
					// to setAdmpApplicationInPreference, so that call receives the signed-in
					// state.
					admpApplication.setAdmpAuthObjectForMobile(admpAuthObjectForMobile);
					admpApplication.setUserName(userName);
					admpApplication.savePreferences(jsonObj);
					Utils.setAdmpApplicationInPreference(admpApplication);
					jsonObj.put("LoginStatus", "true");
				}
			}
			Log.d(TAG, "SingnInTask DoinBackGround Task finished ");
			Log.d(TAG, "Login status " + loginStatus);
		} catch (Exception e) {
			try {
				// jsonObj may already hold the parsed reply when a later step throws. Overwriting
				// LoginStatus makes onPostExecute take the failure branch either way.
				jsonObj.put("LoginStatus", "false");
				jsonObj.put("loginStatusMessage", "Invalid User Credential");
				Log.d(TAG, "Exception occured in get authtoken. Cause = "
						+ e.getMessage());
				e.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		} finally {
			// Runs on every path, whether or not the request succeeded.
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return jsonObj;
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		Log.d(TAG, "SingInTask OnPostExecute Task Started");
		// Defaults to failure, so a reply with no LoginStatus, or one whose value can't be read,
		// is handled as a failed sign-in.
		String loginStatus = "false";
		try {
			if (response.has("LoginStatus")) {
				loginStatus = response.getString("LoginStatus");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if ("true".equalsIgnoreCase(loginStatus)) {
			Log.d(TAG, "Sing in success Going to start new activity List ");
			Class activityToStartClass;
			AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();
			try {
				// The build number task stores the build number when it ends, off the UI thread,
				// while the next activity starts.
				new ProductBuildNumberTask(activity).execute();
				// The activity to open is a class name held by the application. If that class
				// can't be loaded, the exception is printed and the login screen stays open with
				// the dialog already dismissed.
				activityToStartClass = Class.forName(admpApplication.getActivityOnLoginSuccess());
				Intent intent = new Intent(activity, activityToStartClass);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				// Cleared before finish so that this task no longer holds the dismissed dialog.
				progressDialog = null;
				activity.finish();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// On failure the status layout is shown and both text fields are emptied, so the user
			// must retype the credentials.
			RelativeLayout statusLayout = (RelativeLayout) activity.findViewById(R.id.loginStatusLayout);
			statusLayout.setVisibility(View.VISIBLE);
			EditText editTextBoxuserName = (EditText) activity
					.findViewById(R.id.userName);
			EditText passwordText = (EditText) activity
					.findViewById(R.id.passwordText);
			editTextBoxuserName.setText("");
			passwordText.setText("");
			Log.d(TAG, "SingInTask OnPostExecute Task Finished");
		}
	}

}
