/*
 * Fetches only a user's photo. doInBackground posts the domain, GUID and auth token given to the
 * constructor to the UserDetails endpoint with imageOnlyNeeded set to "true". It then hands the
 * reply's hexValOfImage string to the ReportUserDetails activity. No dialog and no onPostExecute
 * are involved, and the task's result is null.
 */
package com.calvodex.admp.tasks;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.activities.ReportUserDetails;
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

public class UserImageAsyncTask extends
		AsyncTask<Object, Void, Void> {
	String domainName;
	String objectGUID;
	String authToken;
	ReportUserDetails activity ;

	public UserImageAsyncTask(ReportUserDetails activity, String domainName, String objectGUID, String authToken) {
		this.activity = activity;
		this.domainName=domainName;
		this.objectGUID=objectGUID;
		this.authToken=authToken;
	}

	/**
	 * The execute arguments are ignored; every request value comes from the constructor fields.
	 */
	@Override
			protected Void doInBackground(Object ... arg) {
		AndroidHttpClient httpClient = null;
		try {
			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI( Utils.getConnectionString(activity) + "MobileAPI/UserDetails"));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("domainName", domainName));
			nameValuePairs.add(new BasicNameValuePair("objectGUID", objectGUID));
			nameValuePairs.add(new BasicNameValuePair("imageOnlyNeeded", "true"));
			nameValuePairs.add(new BasicNameValuePair("AuthToken", authToken));
			Log.d("UserImageAsyncTask", "DomainName " + domainName + " GUID " + objectGUID);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();
			HttpResponse httpRes = httpClient.execute(httpPost,admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			Log.d("UserImageAsyncTask", "UserDetails AysncTask Response "+ s.toString());
			JSONObject jsonObj	= new JSONObject(s.toString());
			// setHexValOfImage is called on the background thread, and only when the reply parses
			// and contains hexValOfImage. Otherwise the exception is logged and the activity is
			// left unchanged.
			activity.setHexValOfImage(jsonObj.getString("hexValOfImage"));
		} catch (Exception e) {
			Log.d("UserImageAsyncTask", "Exception occured in getting User Image. Cause = "+ e.getMessage() );
		} finally {
			// Runs on every path, including failures.
			if(httpClient!=null){
				httpClient.close();
			}
		}
			return null;
		}
	}
