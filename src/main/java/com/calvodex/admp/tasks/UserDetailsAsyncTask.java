/*
 * Fetches the full details of one directory user and opens the UserDetails screen with them.
 * onPreExecute shows a cancelable progress dialog. doInBackground posts the domain, the user's
 * GUID and the auth token to the UserDetails endpoint and merges the JSON reply into the given
 * AdUser. onPostExecute copies the user's fields into Intent extras, starts UserDetails and
 * finishes the calling activity. The domain name can come from the constructor, but the activity's
 * header text replaces it whenever that view exists.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.calvodex.admp.AdUser;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserDetails;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserDetailsAsyncTask extends AsyncTask<AdUser, Void, AdUser> {
	public static final String TAG = "LoginActivity";
	protected ProgressDialog progressDialog = null;
	/**
	 * Held so that the dialog's cancel listener, an anonymous class, can cancel this task.
	 */
	private AsyncTask task = this;
	/** Activity context. */
	protected Activity activity = null;
	private String domainName;

	public UserDetailsAsyncTask(Activity activity) {
		this.activity = activity;
	}

	public UserDetailsAsyncTask(Activity activity, String domainName) {
		this.activity = activity;
		this.domainName = domainName;
	}

	public ProgressDialog getProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getResources().getString(R.string.admp_android_common_user_details_message));
		return dialog;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "UserDetailsAsyncTask OnPreExecute");
		super.onPreExecute();
		progressDialog = getProgressDialog();
		// Cancelling the dialog cancels the task with interruption. AsyncTask then calls
		// onCancelled instead of onPostExecute, so UserDetails is not opened.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
		});
		progressDialog.show();
	}

	@Override
	protected AdUser doInBackground(AdUser... users) {
		Log.d(TAG, "UserDetailsAsyncTask DoInBackground started");
		AdmpApplication admpApplication = (AdmpApplication) activity.getApplicationContext();
		// Only the first argument is used; execute must be given at least one user, or this line
		// throws.
		AdUser adUser = users[0];
		// The header view wins over the constructor's domain. With the one-argument constructor
		// and no header view, domainName stays null.
		TextView headerName = (TextView) activity.findViewById(R.id.header_name);
		if (headerName != null) {
			domainName = headerName.getText().toString();
		}
		String objectGUID = adUser.getObjectGUID();
		// Drops the first and last character of the GUID; for example, "{ab12}" becomes "ab12". A
		// null value, or one shorter than two characters, throws here, outside the try, so the
		// task fails without sending a request.
		objectGUID = objectGUID.substring(1, objectGUID.length() - 1);
		AndroidHttpClient httpClient = null;
		try {
			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI(Utils.getConnectionString(activity) + "MobileAPI/UserDetails"));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("domainName", domainName));
			nameValuePairs.add(new BasicNameValuePair("objectGUID", objectGUID));
			nameValuePairs.add(new BasicNameValuePair("imageOnlyNeeded", "false"));
			Log.d(TAG, "DomainName " + domainName + " GUID " + objectGUID);
			nameValuePairs.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpRes = httpClient.execute(httpPost, admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			Log.d(TAG, "UserDetails AysncTask Response " + s.toString());
			JSONObject jsonObj = new JSONObject(s.toString());
			// The keys are renamed before updateADUser runs, so the status values are present
			// under pwdStatus and accountStatus when it reads the object.
			makeKeyCompatible(jsonObj);
			adUser.updateADUser(jsonObj);
			Log.d(TAG, "UserDetails AsyncTask DoinBackGround Task finished ");
		} catch (Exception e) {
			Log.d(TAG, "Exception occured in get authtoken. Cause = " + e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return adUser;
	}

	@Override
	protected void onPostExecute(AdUser adUser) {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "UserDetailsAsyncTask OnPostExecute Task Started");
		Intent intent = new Intent(activity, UserDetails.class);
		intent.putExtra("sAMAccountName", adUser.getsAMAccountName());
		intent.putExtra("userPrincipalName", adUser.getUserPrincipalName());
		intent.putExtra("pwdStatus", adUser.getPwdStatus());
		intent.putExtra("accountStatus", adUser.getAccountStatus());
		intent.putExtra("displayName", adUser.getDisplayName());
		intent.putExtra("fullname", adUser.getFullName());
		intent.putExtra("lockedStatus", adUser.getLockedStatus());
		intent.putExtra("emailId", adUser.getEmailId());
		intent.putExtra("empId", adUser.getEmpId());
		intent.putExtra("telephoneNo", adUser.getTelephoneNo());
		intent.putExtra("department", adUser.getDepartment());
		intent.putExtra("objectSID", adUser.getObjectSID());
		intent.putExtra("objectGUID", adUser.getObjectGUID());
		intent.putExtra("distinguishedName", adUser.getDistinguishedName());
		intent.putExtra("hexValOfImage", adUser.getHexValOfImage());
		// Passes on the domain the request actually used, which may be the header text rather than
		// the constructor value.
		intent.putExtra("domainName", domainName);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		activity.finish();
		Log.d(TAG, "UserDetailsAsyncTask OnPostExecute Task Finished");
	}

	/**
	 * Copies pwdStatusKey to pwdStatus and accountStatusKey to accountStatus when they are
	 * present, overwriting any existing values. If a copy throws, later copies are skipped and the
	 * reply is used as it stands.
	 */
	private void makeKeyCompatible(JSONObject jsonObj) {
		try {
			if (jsonObj.has("pwdStatusKey")) {
				jsonObj.put("pwdStatus", jsonObj.getString("pwdStatusKey"));
			}
			if (jsonObj.has("accountStatusKey")) {
				jsonObj.put("accountStatus",
						jsonObj.getString("accountStatusKey"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
