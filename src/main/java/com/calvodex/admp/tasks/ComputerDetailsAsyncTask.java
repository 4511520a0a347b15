/*
 * Fetches one computer's details and opens the ComputerDetails screen. onPreExecute shows a
 * progress dialog; cancelling the dialog cancels this task. doInBackground takes the domain from
 * the activity's header view when it exists. It posts the domain, the trimmed GUID and the
 * application's auth token to the ComputerDetails endpoint, then merges the JSON reply into the
 * AdComputer passed in. onPostExecute copies that computer's fields into intent extras, finishes
 * the current activity, starts ComputerDetails and dismisses the dialog.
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

import com.calvodex.admp.AdComputer;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerDetails;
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

public class ComputerDetailsAsyncTask extends AsyncTask<AdComputer, Void, AdComputer> {
	
	public static final String TAG = "LoginActivity";
	protected ProgressDialog progressDialog = null;
	/**
	 * Holds this task so the anonymous cancel listener in onPreExecute can reach the outer
	 * instance.
	 */
	private AsyncTask task = this;
	protected Activity activity = null;
	/**
	 * Null after the one-argument constructor. doInBackground replaces it with the header text
	 * whenever the header view exists, even if a domain was passed in.
	 */
	private String domainName = null;

	public ComputerDetailsAsyncTask(Activity activity) {
		this.activity = activity;
	}
	
	public ComputerDetailsAsyncTask(Activity activity,String domainName) {
		this.activity = activity;
		this.domainName = domainName;
	}
	public ProgressDialog getProgressDialog(){
		ProgressDialog progDialog = new ProgressDialog(activity);
		progDialog.setMessage(activity.getResources().getString(R.string.admp_android_common_computer_details_message));
		return progDialog;
	}
	
	@Override
	protected void onPreExecute() {
		Log.d(TAG, "UserDetailsAsyncTask OnPreExecute");
		super.onPreExecute();
		progressDialog = getProgressDialog();
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
		progressDialog.show();
	}
	
	@Override
	protected AdComputer doInBackground(AdComputer... params) {
		Log.d(TAG, "ComputerDetailsAsyncTask DoInBackground started");
		AdmpApplication admpApplication=(AdmpApplication)activity.getApplicationContext();
		// Only the first argument is read, so at least one AdComputer must be passed. This line
		// and the GUID trim sit outside the try, so failures there are not caught.
		AdComputer adComputer = params[0];
		TextView txtHeadName = (TextView) activity.findViewById(R.id.header_name);
		if (txtHeadName != null){
			domainName = txtHeadName.getText().toString();
		}
		String objectGUID = adComputer.getObjectGUID();
		AndroidHttpClient httpClient=null;
		// Drops the first and last characters: "{AB12}" becomes "AB12". A GUID shorter than two
		// characters throws here.
		String objectGuid = objectGUID.substring(1, objectGUID.length() - 1);
		try {
			httpClient= Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI(Utils.getConnectionString(activity)+"MobileAPI/ComputerDetails"));
			
			List<NameValuePair> li = new ArrayList<NameValuePair>();
			li.add(new BasicNameValuePair("domainName", domainName));
			li.add(new BasicNameValuePair("objectGUID", objectGuid));
			Log.d(TAG, "DomainName "+domainName+" GUID "+objectGUID);
			li.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
			httpPost.setEntity(new UrlEncodedFormEntity(li));
			HttpResponse httpRes = httpClient.execute(httpPost,admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			Log.d(TAG, "ComputerDetails AysncTask Response " + s.toString());
			JSONObject jsonObj = new JSONObject(s.toString());
			// Puts the untrimmed GUID back into the reply, so updateAdComputer receives the
			// original value under objectGUID.
			jsonObj.put("objectGUID", objectGUID);
			adComputer.updateAdComputer(jsonObj);
			Log.d(TAG, "ComputerDetails AsyncTask DoinBackGround Task finished ");
			
		} catch (Exception ee) {
			// Failures are only logged. The same AdComputer is still returned, so the details
			// screen opens with whatever fields it holds by then.
			Log.d(TAG,"Exception occured in get authtoken. Cause = " + ee.getMessage());
		} finally{
			if(httpClient!=null){
				httpClient.close();
			}
		}
		return adComputer;
	}
	
	
	@Override
	protected void onPostExecute(AdComputer adComputer) {
		Log.d(TAG, "ComputerDetailsAsyncTask OnPostExecute Task Started");
		Intent computerDetailsIntent = new Intent(activity, ComputerDetails.class);
		computerDetailsIntent.putExtra("fullName",adComputer.getFullName());
		computerDetailsIntent.putExtra("sAMAccountName",adComputer.getSAMAccountName());
		computerDetailsIntent.putExtra("computerName",adComputer.getComputerName());
		computerDetailsIntent.putExtra("oS",adComputer.getOperatingSystem());
		computerDetailsIntent.putExtra("oSVersion",adComputer.getOperatingSystemVersion());
		computerDetailsIntent.putExtra("location",adComputer.getLocation());
		computerDetailsIntent.putExtra("dNSHostName",adComputer.getDNSHostName());
		computerDetailsIntent.putExtra("accountStatus",adComputer.getAccountStatus());
		computerDetailsIntent.putExtra("pwdStatus",adComputer.getPwdStatus());
		computerDetailsIntent.putExtra("objectGUID", adComputer.getObjectGUID());
		computerDetailsIntent.putExtra("objectSID", adComputer.getObjectSID());
		computerDetailsIntent.putExtra("distinguishedName", adComputer.getDistinguishedName());
		// Sends the header text if it was read, otherwise the constructor value, which may be
		// null.
		computerDetailsIntent.putExtra("domainName", domainName);
		// The current activity is finished before the details activity starts, so it does not stay
		// on the back stack.
		activity.finish();
		activity.startActivity(computerDetailsIntent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// The dialog is dismissed last, after the new activity has been started.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Log.d(TAG, "UserDetailsAsyncTask OnPostExecute Task Finished");
	}


}
