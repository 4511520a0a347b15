/*
 * Fetches the server's build number in the background and passes it to the application on the UI
 * thread. doInBackground posts the auth token as a form field, parses BUILD_NUMBER from the JSON
 * reply, and returns null on any exception; onPostExecute stores that value, null included.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;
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

/**
 *
 * An AsyncTask that contacts the ADManager Plus server to obtain its build number and stores it
 * on the application; null is stored if the build number could not be obtained.
 *
 */

public class ProductBuildNumberTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Read off the UI thread for the client, URL and session context, and on it for the
	 * application.
	 */
	Activity activity;

	public ProductBuildNumberTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... seqs) {

		Integer buildNumber = null;
		AndroidHttpClient httpClient = null;

		try {

			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			httpPost.setURI(new URI(Utils.getConnectionString(activity) + "servlet/GetProductVersion"));
			AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();

			List<NameValuePair> li = new ArrayList<NameValuePair>();
			li.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(li);
			httpPost.setEntity(urlEncodedFormEntity);
			HttpResponse httpRes =  httpClient.execute(httpPost, admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);

			Log.d("Version Task Response", s.toString());
			// The field is read as a string and then parsed, so a non-numeric value throws, is
			// caught below and leaves null.
			buildNumber = Integer.parseInt(new JSONObject(s.toString()).getString("BUILD_NUMBER"));


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The null check covers getHTTPClient failing before assignment.
			if (httpClient != null) {
				httpClient.close();
			}
		}

		return buildNumber;
	}

	/**
	 * Runs on the UI thread after doInBackground returns.
	 */
	@Override
	protected void onPostExecute(Integer buildNumber) {
		((AdmpApplication) activity.getApplication()).setBuildNumber(buildNumber);
	}
}
