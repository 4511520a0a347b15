/*
 * Checks that a server given by host, port and protocol answers a domain list request. It then
 * either commits those settings and moves to the login screen, or shows an error layout on the
 * Settings screen. doInBackground posts methodToCall=domainList to /MobileAPI/MobileLogin, stores
 * the JSON reply in the application and wraps it in a one-element array. On failure it records an
 * error code and, if the protocol was http, retries once over https. The fields machineName, port,
 * protocol and errorCount carry the outcome from the worker thread to onPostExecute, which casts
 * the activity to Settings and writes its fields and views.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;
import com.calvodex.admp.activities.Settings;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductConfiguredAsyncTask extends AsyncTask<String, Void, JSONArray> {

	private Activity activity = null;
	/**
	 * Inputs taken from doInBackground's args. protocol is replaced with https when the retry
	 * runs, so onPostExecute saves whichever protocol was tried last.
	 */
	String machineName, port, protocol;
	/**
	 * Error code: 0 after a successful request, 4 for a URI syntax error or unknown host, and 1
	 * for any other failure. onPostExecute uses it to choose the error layout.
	 */
	int errorCount;

	protected ProgressDialog progressDialog = null;


	public ProductConfiguredAsyncTask(Activity subActivity) {

		activity = subActivity;

	}

	private static final String TAG = "LoginActivity";

	@Override
	protected JSONArray doInBackground(String... args) {

		Log.d(TAG, " DomainList Loading async task loading");
		JSONArray jsonArray = null;
		machineName = args[0];
		port = args[1];
		protocol = args[2];
		AndroidHttpClient httpClient = null;
		AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();
		try {

			// A non-numeric port throws NumberFormatException, which is mapped to code 1.
			int portNumber = Integer.parseInt(port);
			errorCount = 0;

			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI(protocol, null, machineName, portNumber, "/MobileAPI/MobileLogin", null, null));
			List<NameValuePair> li = new ArrayList<NameValuePair>();
			li.add(new BasicNameValuePair(
					"methodToCall",
					"domainList"));
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					li);
			httpPost.setEntity(urlEncodedFormEntity);
			HttpResponse response = httpClient.execute(httpPost, admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(response);
			Log.d(TAG, "Response " + s.toString());
			JSONObject json = (JSONObject) new JSONObject(s.toString());
			// The reply is stored in the application before being wrapped, so jsonArray is
			// non-null only when both the request and the parse succeeded.
			admpApplication.setDomainNameVsDomainFlatName(json);
			jsonArray = new JSONArray();

			jsonArray.put(json);


		} catch (URISyntaxException e) {
			errorCount = 4;

		} catch (ClientProtocolException e) {
			errorCount = 1;
		} catch (SSLHandshakeException e) {
			errorCount = 1;
		} catch (NumberFormatException e) {
			errorCount = 1;
		} catch (HttpHostConnectException e) {
			errorCount = 1;
		} catch (SSLPeerUnverifiedException e) {
			errorCount = 1;
		} catch (UnknownHostException e) {
			errorCount = 4;
		} catch (JSONException e) {
			errorCount = 1;
		} catch (Exception e) {
			errorCount = 1;
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}

		// First attempt over http failed: retry over https
		if (errorCount != 0 && protocol.equals("http")) {
			errorCount = 0;

			protocol = "https";

			AdmpApplication admpSaveApplication = (AdmpApplication) activity.getApplication();
			// The https settings are saved before the retry. If the retry fails, onPostExecute
			// restores the previously saved host, port and protocol.
			admpSaveApplication.saveSettingsPreferences(machineName, port, protocol);

			httpClient = null;
			try {
				int portNumber = Integer.parseInt(port);

				httpClient = Utils.getHTTPClient(activity);
				HttpPost httpPost = new HttpPost();
				httpPost.setURI(new URI(protocol, null, machineName, portNumber, "/MobileAPI/MobileLogin", null, null));
				List<NameValuePair> li = new ArrayList<NameValuePair>();
				li.add(new BasicNameValuePair(
						"methodToCall",
						"domainList"));
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						li);
				httpPost.setEntity(urlEncodedFormEntity);
				// Unlike the first attempt, this request is executed without the application's
				// local context.
				HttpResponse response = httpClient.execute(httpPost);
				StringBuilder s = Utils.getResponseString(response);
				Log.d(TAG, "Response " + s.toString());
				JSONObject json = (JSONObject) new JSONObject(s.toString());
				admpApplication = (AdmpApplication) activity
						.getApplication();
				admpApplication.setDomainNameVsDomainFlatName(json);
				jsonArray = new JSONArray();

				jsonArray.put(json);

			} catch (URISyntaxException e) {
				errorCount = 4;

			} catch (ClientProtocolException e) {
				errorCount = 1;
			} catch (SSLHandshakeException e) {
				errorCount = 1;
			} catch (NumberFormatException e) {
				errorCount = 1;
			} catch (HttpHostConnectException e) {
				errorCount = 1;
			} catch (SSLPeerUnverifiedException e) {
				errorCount = 1;
			} catch (UnknownHostException e) {
				errorCount = 4;
			} catch (JSONException e) {
				errorCount = 1;
			} catch (Exception e) {
				errorCount = 1;
			} finally {
				if (httpClient != null) {
					httpClient.close();
				}
			}
		}
		return jsonArray;

	}
	
	/**
	 * Builds a new connecting dialog on each call without showing it; onPreExecute keeps and shows
	 * the one it gets.
	 */
	public ProgressDialog getProgressDialog(){
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(R.string.admp_android_common_connecting_message));
		return progressDialog;
	}


	@Override
	protected void onPreExecute() {
		Log.d(TAG, "SignInTask OnPreExecute");
		super.onPreExecute();
		progressDialog = getProgressDialog();

		progressDialog.show();
	}

	@Override
	protected void onPostExecute(final JSONArray jsonArray) {
		Log.d(TAG, " OnPost Execute DomainListAsyncTask started: jsonArray" + jsonArray);

		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		Settings context = (Settings) activity;

		// A non-null array means one of the two attempts succeeded. The tested settings are saved
		// and copied into the Settings fields as the new last good values.
		if (jsonArray != null) {
			AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();
			admpApplication.saveSettingsPreferences(machineName, port, protocol);
			context.savedHost = machineName;
			context.savedHttp = protocol;
			context.savedPort = port;
			// The saved toast appears only when saveButtonFlag is 1. The flag is then reset to 0,
			// so later runs stay silent unless it is set again.
			if (context.saveButtonFlag == 1) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.server_settings_saved),
						Toast.LENGTH_SHORT).show();
			}
			context.saveButtonFlag = 0;

			// Any Login activity held in Login.loginActivity is finished before a new one is
			// started. This screen then finishes with a slide transition.
			if (Login.loginActivity != null)
				Login.loginActivity.finish();
			Intent intent = new Intent(
					activity,
					Login.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(
					R.anim.slide_in_right,
					R.anim.slide_out_left);
			activity.finish();
			progressDialog = null;

		} else {
			AdmpApplication admpSaveApplication = (AdmpApplication) activity.getApplication();
			// Restores the last good values from the Settings fields, undoing any https settings
			// saved before a failed retry.
			admpSaveApplication.saveSettingsPreferences(context.savedHost, context.savedPort, context.savedHttp);

			// With code 1, urlwrong picks the layout. A value of 0 keeps code 1 and turns the URL
			// text black; a value of 1 turns it red and promotes the code to 4.
			if (errorCount == 1) {
				if (context.urlwrong == 0) {
					context.urlView.setTextColor(Color.parseColor("#000000"));
					errorCount = 1;
				}
				if (context.urlwrong == 1) {
					context.urlView.setTextColor(Color.parseColor("#ff0000"));
					errorCount = 4;
				}
			}

			// Code 1 layout: port text red and URL text black, with errorText14, errorText21,
			// errorText1a and three bullets and layouts shown, and the fourth of each hidden.
			if (errorCount == 1) {
				context.errorTitle.setVisibility(TextView.VISIBLE);
				context.errorText1.setVisibility(TextView.INVISIBLE);
				context.errorText2.setVisibility(TextView.INVISIBLE);
				context.errorText3.setVisibility(TextView.INVISIBLE);
				context.errorText4.setVisibility(TextView.INVISIBLE);
				context.errorText14.setVisibility(TextView.VISIBLE);
				context.errorText21.setVisibility(TextView.VISIBLE);
				context.errorText1a.setVisibility(TextView.VISIBLE);
				context.imageTitle.setVisibility(TextView.VISIBLE);
				context.bulletImage1.setVisibility(TextView.VISIBLE);
				context.bulletImage2.setVisibility(TextView.VISIBLE);
				context.bulletImage3.setVisibility(TextView.VISIBLE);
				context.bulletImage4.setVisibility(TextView.INVISIBLE);
				context.errorRelativeLayout1.setVisibility(RelativeLayout.VISIBLE);
				context.errorRelativeLayout2.setVisibility(RelativeLayout.VISIBLE);
				context.errorRelativeLayout3.setVisibility(RelativeLayout.VISIBLE);
				context.errorRelativeLayout4.setVisibility(RelativeLayout.INVISIBLE);
				context.portText.setTextColor(Color.parseColor("#ff0000"));
				context.urlView.setTextColor(Color.parseColor("#000000"));
			}
			// Code 4 layout: port and URL text red, with errorText1 to errorText4 and all four
			// bullets and layouts shown, and the other error texts hidden.
			if (errorCount == 4) {
				context.errorTitle.setVisibility(TextView.VISIBLE);
				context.errorText1.setVisibility(TextView.VISIBLE);
				context.errorText2.setVisibility(TextView.VISIBLE);
				context.errorText3.setVisibility(TextView.VISIBLE);
				context.errorText4.setVisibility(TextView.VISIBLE);
				context.errorText1a.setVisibility(TextView.INVISIBLE);
				context.errorText14.setVisibility(TextView.INVISIBLE);
				context.errorText21.setVisibility(TextView.INVISIBLE);
				context.imageTitle.setVisibility(TextView.VISIBLE);
				context.bulletImage1.setVisibility(TextView.VISIBLE);
				context.bulletImage2.setVisibility(TextView.VISIBLE);
				context.bulletImage3.setVisibility(TextView.VISIBLE);
				context.bulletImage4.setVisibility(TextView.VISIBLE);
				context.errorRelativeLayout1.setVisibility(RelativeLayout.VISIBLE);
				context.errorRelativeLayout2.setVisibility(RelativeLayout.VISIBLE);
				context.errorRelativeLayout3.setVisibility(RelativeLayout.VISIBLE);
				context.errorRelativeLayout4.setVisibility(RelativeLayout.VISIBLE);
				context.portText.setTextColor(Color.parseColor("#ff0000"));
				context.urlView.setTextColor(Color.parseColor("#ff0000"));
			}
		}
	}
}
