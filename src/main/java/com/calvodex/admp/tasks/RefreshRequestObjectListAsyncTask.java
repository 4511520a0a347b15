/*
 * Fetches the object list for one workflow request in the background, caches it in the local
 * database and rebinds the RequestObjectList screen. The RequestObject lives on the current WF
 * request of the shared AdmpWorkflow singleton. It is reset and given the ids of the request
 * passed in, sent as POST form fields, filled from the JSON reply, and then written back to that
 * singleton. onPreExecute and onPostExecute bracket the work with the activity's refresh flag and
 * a progress dialog. The background step reports its outcome as a SUCCESS string: "true", "false"
 * or connectionError.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.RequestObject;
import com.calvodex.admp.WorkflowRequest;
import com.calvodex.admp.activities.RequestObjectList;
import com.calvodex.admp.adapters.CustomRequestObjectListCursorAdapter;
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

/**
 * Execute with at least one WorkflowRequest, and only the first is used. The activity must be a
 * RequestObjectList.
 */
public class RefreshRequestObjectListAsyncTask extends AsyncTask<WorkflowRequest, Void, JSONObject> {
	DatabaseHandler dataBaseHandler = null;
	ProgressDialog progressDialog;
	boolean isRefresh;
	RequestObject requestObject;
	/**
	 * Holds the raw reply for onPostExecute and stays null if the request fails before parsing.
	 */
	JSONObject objects = null;

	Activity activity;
	AdmpApplication admpApplication;

	private static final String TAG = "Request object list";

	public RefreshRequestObjectListAsyncTask(Activity activity, boolean isRefresh) {
		this.activity = activity;
		admpApplication = (AdmpApplication) activity.getApplication();
		this.isRefresh = isRefresh;
	}

	@Override
	protected JSONObject doInBackground(WorkflowRequest... params) {

		Log.d(TAG, "RefershAsyncTask doing back ground started");
		AndroidHttpClient httpClient = Utils.getHTTPClient(activity);
		HttpPost httpPost = new HttpPost();
		JSONObject resultJson = new JSONObject();
		// Read before the try block, so an empty argument list, or a singleton without a current
		// WF request, throws here instead of producing connectionError.
		WorkflowRequest request = params[0];
		requestObject = AdmpWorkflow.getInstance().getWFRequest().getRequestObject();
		// The navigation state is reset and the ids are copied from the request before any paging
		// value is read for the POST.
		requestObject.initNavigation();
		requestObject.setRequestId(request.getRequestId());
		requestObject.setRequestActionId(request.getRequestActionId());
		try {

			List<NameValuePair> li = new ArrayList<NameValuePair>();
			httpPost.setURI(new URI(
					Utils.getConnectionString(activity)
					+ "MobileAPI/WFRequestObjectList"));
			li.add(new BasicNameValuePair("AuthToken", admpApplication
					.getAuthToken()));
			li.add(new BasicNameValuePair("FROM_INDEX", String.valueOf(requestObject
					.getStartingIndex())));
			// Unlike the request list task, the paging window is sent as FROM_INDEX plus RANGE
			// rather than an end index.
			li.add(new BasicNameValuePair("RANGE", String.valueOf(requestObject
					.getRange())));

			li.add(new BasicNameValuePair("ATTRIBUTE_ID", requestObject
					.getAttributeId()));
			li.add(new BasicNameValuePair("ASCENDING", String.valueOf(requestObject
					.getAscending())));
			li.add(new BasicNameValuePair("IS_NAVIGATION", String
					.valueOf(requestObject.getNavigation())));
			// The ids come from the passed request and not from requestObject. TASK_DETAILS_ID
			// exists only on the request.
			li.add(new BasicNameValuePair("REQUEST_ID", request
					.getRequestId() ));
			li.add(new BasicNameValuePair("REQUEST_ACTION_ID", request
					.getRequestActionId()));

			li.add(new BasicNameValuePair("TASK_DETAILS_ID", request
					.getTaskDetailsId()));
			httpPost.setEntity(new UrlEncodedFormEntity(li, HTTP.UTF_8));
			StringBuilder s = Utils.getResponseString(httpClient.execute(
					httpPost, admpApplication.getLocalContext()));
			objects = new JSONObject(s.toString());
			// A reply that is not JSON, or that init cannot read, lands in the catch as
			// connectionError.
			requestObject.init(objects);
			// Writes the updated object back so that other screens reading the singleton see this
			// page.
			AdmpWorkflow.getInstance().getWFRequest().setRequestObject(requestObject);
			dataBaseHandler = DatabaseHandler.getInstance(activity
					.getApplicationContext());
			boolean result;
			// Both branches delete the cached rows for this object first, so an empty reply leaves
			// the list empty in the database.
			if (requestObject.isDataExist()) {
				dataBaseHandler.deleteRequestObjectRow(requestObject);
				result = dataBaseHandler.refreshRequestObjectList(requestObject);
			} else {
				Log.d(TAG, " Referesh returns empty data check it ");
				dataBaseHandler.deleteRequestObjectRow(requestObject);
				result = false;
			}
			resultJson.put("SUCCESS", "" + result);
		} 
		catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "RefershAsyncTask Exception :" + e.getMessage());
			try {
				resultJson.put("SUCCESS", "connectionError");
			} catch (JSONException e1) {
				Log.d(TAG, " RefershAsyncTask json exceptioni" + e1.getMessage());
				e1.printStackTrace();
			}
		} 
		finally {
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
		((RequestObjectList)activity).setRefreshStarted(true);

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(
				R.string.admp_android_common_refreh_status_message));
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		try {
			if (result.getString("SUCCESS").equals("true")
					&& dataBaseHandler != null) {

				// The adapter swaps to the new cursor, which closes the old one. The count is
				// shown as the label, a space and the Long value.
				Cursor cursor = dataBaseHandler.getAllRequestObject(requestObject);
				RequestObjectList objectListActivity = (RequestObjectList) activity;
				CustomRequestObjectListCursorAdapter objectListAdapter = (CustomRequestObjectListCursorAdapter) objectListActivity
						.getListAdapter();
				objectListAdapter.changeCursor(cursor);
				objectListAdapter.notifyDataSetChanged();
				Long count = requestObject.getCount();
				String res = activity.getResources().getString(
						R.string.totalRequestObjectcount);
				TextView selectedUserstext = (TextView) activity
						.findViewById(R.id.totalcountmessage);
				selectedUserstext.setText(res + " " + count);
			} else if(result.getString("SUCCESS").equals("connectionError")){
				Toast postToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
				postToast.setGravity(Gravity.CENTER, 0, 0);
				postToast.setText(activity.getResources().getString(R.string.unable_to_contact));
				postToast.show();
			}
			// Runs whatever SUCCESS was. If OBJECT_LIST is missing, getJSONArray throws and the
			// catch below shows a long toast. An empty array switches the activity to its
			// no-result view.
			if (objects != null && objects.getJSONArray("OBJECT_LIST").length() <= 0) {
				((RequestObjectList) activity).noresult();
			}
		}catch (JSONException e) {
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.unable_to_contact), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		Log.d(TAG, " RefershAsyncTask OnPostExecute ");
		((RequestObjectList)activity).setRefreshStarted(false);
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
