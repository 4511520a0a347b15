/*
 * Fetches one page of workflow requests from the server on a background thread, caches it in the
 * local database and then refreshes the RequestList screen. onPreExecute marks the activity as
 * refreshing and shows a progress dialog. doInBackground builds a form-encoded POST from the
 * paging, sort and filter state of the shared AdmpWorkflow singleton, parses the JSON reply back
 * into that singleton, and rewrites the database rows for the current request type. It returns a
 * small JSON object whose SUCCESS string tells onPostExecute whether to rebind the list cursor and
 * update the count and selection views, or to show a toast. The raw reply kept in jsonObj is also
 * checked afterwards for an error code and a zero request count.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.WorkflowRequest;
import com.calvodex.admp.activities.RequestList;
import com.calvodex.admp.adapters.CustomRequestListCursorAdapter;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshRequestListAsyncTask extends AsyncTask<Void, Integer, JSONObject> {
	/**
	 * Assigned only once a reply has been parsed, so onPostExecute also needs it to be non-null
	 * before it queries the database.
	 */
	DatabaseHandler dataBaseHandler = null;
	ProgressDialog progressDialog;
	Boolean isRefresh = false;

	Activity activity;
	AdmpApplication admpApplication;

	/**
	 * Starts as an empty object, so if the request fails before parsing, the has() checks in
	 * onPostExecute are false and no alert is shown.
	 */
	JSONObject jsonObj = new JSONObject();

	private static final String TAG = "REFRESH WF REQUESTS";

	/**
	 * The activity must be a RequestList, because every UI callback below casts it to that type.
	 */
	public RefreshRequestListAsyncTask(Activity activity, boolean isRefresh) {

		this.activity = activity;
		admpApplication = (AdmpApplication) activity.getApplication();
		this.isRefresh = isRefresh;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {

		Log.d(TAG, "RefershAsyncTask doing back ground started");
		// The client is closed in the finally block whether the request succeeds or throws.
		AndroidHttpClient httpClient = Utils.getHTTPClient(activity);
		HttpPost httpPost = new HttpPost();
		JSONObject resultJson = new JSONObject();
		try {

			List<NameValuePair> li = new ArrayList<NameValuePair>();
			AdmpWorkflow workflow = AdmpWorkflow.getInstance();
			// Runs before any of the getters below are read, so the indices and filters sent
			// reflect the state this call leaves behind.
			workflow.initNavigation();
			// The path is appended directly to the connection string, so that string must already
			// end with a path separator.
			httpPost.setURI(new URI(
					Utils.getConnectionString(activity)
							+ "MobileAPI/WFRequestList"));
			li.add(new BasicNameValuePair("AuthToken", admpApplication
					.getAuthToken()));
			li.add(new BasicNameValuePair("FROM_INDEX", String.valueOf(workflow
					.getStartingIndex())));
			li.add(new BasicNameValuePair("END_INDEX", String.valueOf(workflow
					.getEndIndex())));

			li.add(new BasicNameValuePair("ATTRIBUTE_ID", workflow
					.getAttributeId()));
			li.add(new BasicNameValuePair("SEARCH_FILTER", workflow
					.getRequestType()));
			li.add(new BasicNameValuePair("ASCENDING", String.valueOf(workflow
					.getSortingOrder())));
			li.add(new BasicNameValuePair("IS_NAVIGATION", String
					.valueOf(workflow.getNavigation())));
			li.add(new BasicNameValuePair("REQUEST_ID", workflow
					.getSearchPattern()));
			Log.d(TAG, " Authtoken : [hidden]");
			// Parameters are sent URL-encoded as UTF-8 form data.
			httpPost.setEntity(new UrlEncodedFormEntity(li, HTTP.UTF_8));
			StringBuilder s = Utils.getResponseString(httpClient.execute(
					httpPost, admpApplication.getLocalContext()));
			Log.d(TAG, "Workflow request list response:" + s.toString());
			// A reply that is not valid JSON throws JSONException here, and the catch below
			// reports it as connectionError.
			jsonObj = new JSONObject(s.toString());
			// The parsed reply is loaded into the same singleton instance and stored back, so
			// later reads of AdmpWorkflow.getInstance() see the new page and count.
			workflow.init(jsonObj);
			AdmpWorkflow.setInstance(workflow);
			dataBaseHandler = DatabaseHandler.getInstance(activity
					.getApplicationContext());
			boolean result;
			// Both branches delete the rows for the current request type, so an empty reply clears
			// the cached list. A false result stops onPostExecute from rebinding the cursor.
			if (workflow.isDataExists()) {
				dataBaseHandler.deleteRequestRows(workflow.getRequestType());
				result = dataBaseHandler.refreshRequestList(workflow);
				Log.d(TAG, "Refresh insertion insertion: count "
						+ workflow.getCount());
			} else {
				Log.d(TAG, " Referesh returns empty data check it ");
				dataBaseHandler.deleteRequestRows(workflow.getRequestType());
				result = false;
			}
			// Stored as the string "true" or "false", because onPostExecute compares strings
			// rather than reading a boolean.
			resultJson.put("SUCCESS", "" + result);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "RefershAsyncTask Exception :" + e.getMessage());
			try {
				resultJson.put("SUCCESS", "connectionError");
			} catch (JSONException e1) {
				Log.d(TAG, " RefershAsyncTask json exceptioni" + e1.getMessage());
				e1.printStackTrace();
			}

		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		Log.d(TAG, "RefershAsyncTask doin back ground finshed");
		return resultJson;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((RequestList)activity).setRefreshStarted(true);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(
				R.string.admp_android_common_refreh_status_message)); 
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		super.onPostExecute(result);
		try {
		// Only "true" rebinds the list. A "false" result matches neither branch and only reaches
		// the jsonObj checks below.
		if (result.getString("SUCCESS").equals("true")&& dataBaseHandler!= null) {
			
			AdmpWorkflow workflow = AdmpWorkflow.getInstance();
			// The cursor is built from the workflow state just loaded. changeCursor closes the
			// adapter's previous cursor.
			Cursor cursor = dataBaseHandler.getAllRequests(workflow);
			RequestList listActivity = (RequestList) activity;
			CustomRequestListCursorAdapter listAdapter = (CustomRequestListCursorAdapter) listActivity
					.getListAdapter();
			listAdapter.changeCursor(cursor);
			listAdapter.notifyDataSetChanged();
			int count = workflow.getCount();
			String res = activity.getResources().getString(
					R.string.totalRequestCount);
			TextView selectedUserstext = (TextView) activity
					.findViewById(R.id.totalcountmessage);
			// Shows the label followed by a space and the count, for example the label then " 12"
			// when the reply reported 12 requests.
			selectedUserstext.setText(res + " " + count);
			ArrayList<WorkflowRequest> selectedList = workflow
					.getSelectedRequestList();
			RelativeLayout backContainer = (RelativeLayout) activity
					.findViewById(R.id.backcontainer);
			RelativeLayout toplay = (RelativeLayout) activity
					.findViewById(R.id.toplay);
			// With a non-empty selection, for example 3 requests, the selection bar shows "3 "
			// plus the label and the top bar is hidden. Otherwise the two bars are swapped back.
			if (selectedList != null && selectedList.size() > 0) {
				String ress = activity.getResources()
						.getString(R.string.selected);
				TextView selectedUserstextt = (TextView) activity
						.findViewById(R.id.seltext);
				selectedUserstextt
						.setText(selectedList.size() + " " + ress);
				backContainer.setVisibility(View.VISIBLE);
				toplay.setVisibility(View.GONE);
				

			} else {
				toplay.setVisibility(View.VISIBLE);
				backContainer.setVisibility(View.GONE);
			}
			
		}else if(result.getString("SUCCESS").equals("connectionError")){
			  Toast postToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
			  postToast.setGravity(Gravity.CENTER, 0, 0);
	    	  postToast.setText(activity.getResources().getString(R.string.unable_to_contact));
	    	  postToast.show();
		  }
		// These checks run after either branch, so the error-code alert and the no-result view can
		// appear even when SUCCESS was "false".
		if (jsonObj != null) {
			// Only this exact ERROR_CODE string triggers the compatibility alert.
			if (jsonObj.has("ERROR_CODE") && jsonObj.getString("ERROR_CODE").equals("00000006")) {
				((RequestList) activity).showServerNotCompatibleAlert();
			}
			if (jsonObj.has("REQUEST_COUNT") && jsonObj.getInt("REQUEST_COUNT") == 0)
				((RequestList) activity).noresult();
		}
		} catch (JSONException e) {
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.unable_to_contact), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		Log.d(TAG, " RefershAsyncTask OnPostExecute ");

		((RequestList)activity).setRefreshStarted(false);
		// Any exception thrown by dismiss is only printed, so the refresh flag above has already
		// been cleared by then.
		if (progressDialog != null && progressDialog.isShowing()) {

			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}
}
