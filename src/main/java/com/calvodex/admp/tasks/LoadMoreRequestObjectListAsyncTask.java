/*
 * Loads the next page of objects belonging to one workflow request and shows them in a
 * RequestObjectList activity. doInBackground takes the RequestObject held by the AdmpWorkflow
 * singleton's current request, sets its request id and navigation flag, and POSTs its window and
 * sort settings along with the request's ids. It then loads the JSON reply into that object and
 * stores its rows in the database. onPreExecute blocks further load-more and shows the loading
 * view. onPostExecute advances the page on success, re-queries the database, swaps the adapter
 * cursor, updates the total count, hides the loading view and re-enables loading.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreRequestObjectListAsyncTask
		extends	AsyncTask<WorkflowRequest, Void, JSONObject> {
	private Activity activity;
	AdmpApplication admpApplication;
	DatabaseHandler dataBaseHandler = null;
	/**
	 * The same instance the workflow's current request holds, so init and page changes here modify
	 * that shared object.
	 */
	RequestObject requestObject;
	private static final String TAG = "LoadMoreRequest";
	/**
	 * Used only when onPostExecute has to create a new adapter.
	 */
	ListView list;

	/**
	 * The activity must be a RequestObjectList, which onPreExecute and onPostExecute cast it to.
	 */
	public LoadMoreRequestObjectListAsyncTask(Activity activity,
			AdmpApplication admpApplication, ListView list) {
		this.activity = activity;
		this.admpApplication = admpApplication;
		this.list = list;
	}

	@Override
	protected JSONObject doInBackground(WorkflowRequest... params) {

		Log.d("TAG", "Load More Request Async Task Started in Background");
		JSONObject resultJson = new JSONObject();
		// Only the first request is used. With none, this throws outside the try block and no
		// result is produced.
		WorkflowRequest request = params[0];

		AdmpWorkflow workflow = AdmpWorkflow.getInstance();

		requestObject = workflow.getWFRequest().getRequestObject();
		requestObject.setRequestId(request.getRequestId());
		// Set before IS_NAVIGATION is read, so that field is sent as "true".
		requestObject.setIsNavigation(true);
		dataBaseHandler = DatabaseHandler.getInstance(activity
				.getApplicationContext());
		AndroidHttpClient httpClient = Utils.getHTTPClient(activity);
		HttpPost httpPost = new HttpPost();
		try {
			List<NameValuePair> li = new ArrayList<NameValuePair>();
			httpPost.setURI(new URI(Utils.getConnectionString(activity)
					+ "MobileAPI/WFRequestObjectList"));

			li.add(new BasicNameValuePair("AuthToken", admpApplication
					.getAuthToken()));
			// FROM_INDEX and RANGE come from the request object's current load-more window.
			li.add(new BasicNameValuePair("FROM_INDEX", String
					.valueOf(requestObject.getLoadMoreStartIndex())));
			li.add(new BasicNameValuePair("RANGE", String
					.valueOf(requestObject.getRange())));
			li.add(new BasicNameValuePair("ATTRIBUTE_ID", requestObject
					.getAttributeId()));
			li.add(new BasicNameValuePair("ASCENDING", String
					.valueOf(requestObject.getAscending())));
			li.add(new BasicNameValuePair("IS_NAVIGATION", String
					.valueOf(requestObject.getNavigation())));
			// The same id that was just set on requestObject.
			li.add(new BasicNameValuePair("REQUEST_ID", request.getRequestId()));
			li.add(new BasicNameValuePair("REQUEST_ACTION_ID", request
					.getRequestActionId()));
			li.add(new BasicNameValuePair("TASK_DETAILS_ID", request
					.getTaskDetailsId()));
			httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));
			StringBuilder s = Utils.getResponseString(httpClient.execute(
					httpPost, admpApplication.getLocalContext()));
			JSONObject jObject = new JSONObject(s.toString());
			// init loads the reply into the shared request object before isDataExist is checked.
			requestObject.init(jObject);
			boolean result;
			// Rows are stored only when the reply has data. An empty reply gives "false", so the
			// list is not redrawn.
			if (requestObject.isDataExist()) {
				result = dataBaseHandler.refreshRequestObjectList(requestObject);
			} else {
				result = false;
				Log.d(TAG, " Referesh returns empty data check it ");
			}
			resultJson.put("SUCCESS", "" + result);
		} catch (Exception exception) {
			exception.printStackTrace();
			Log.d(TAG, "Load more async task Exception :"
					+ exception.getMessage());
			try {
				resultJson.put("SUCCESS", "false");
			} catch (JSONException jsonException) {
				Log.d(TAG, " Load more async task json exceptioni"
						+ jsonException.getMessage());
				jsonException.printStackTrace();
			}
		} finally {
			if (httpClient != null)
				httpClient.close();
		}
		Log.d(TAG, "Load more async task doin back ground finshed");
		return resultJson;
	}

	@Override
	protected void onPreExecute() {
		RequestObjectList objectsList = (RequestObjectList) activity;
		// Load-more stays disabled until the end of onPostExecute, so overlapping fetches cannot
		// start.
		objectsList.setLoadMore(false);
		RelativeLayout loadingLayout = (RelativeLayout) activity
				.findViewById(R.id.loadingDiv);
		loadingLayout.setVisibility(View.VISIBLE);

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// requestObject is set in doInBackground. The page advances only when the fetch was
		// stored, so a failed one is asked for again.
		if ("true".equals(result.optString("SUCCESS")))
			requestObject.setIncrementPage();
		RequestObjectList objectListActivity = (RequestObjectList) activity;
		try {
			if (result.getString("SUCCESS").equals("true")) {
				if (dataBaseHandler != null) {
					Cursor cursor = dataBaseHandler
							.getAllRequestObject(requestObject);
					CustomRequestObjectListCursorAdapter adapter = (CustomRequestObjectListCursorAdapter) objectListActivity
							.getListAdapter();
					// If the activity has no adapter yet, one is created around the cursor, using
					// the list passed to the constructor.
					if (adapter == null) {
						adapter = new CustomRequestObjectListCursorAdapter(
								activity.getApplicationContext(), cursor,
								activity, list);
					}
					adapter.changeCursor(cursor);
					adapter.notifyDataSetChanged();
					// The label resource and the count are joined with a space for the total line.
					Long count = requestObject.getCount();
					String res = activity.getResources().getString(R.string.totalRequestObjectcount);
					TextView totalObjectCount = (TextView) activity
							.findViewById(R.id.totalcountmessage);

					totalObjectCount.setText(res + " "+ count);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, " Load more async task OnPostExecute ");

		// Runs on success and failure alike, so the loading view is always hidden and load-more
		// re-enabled.
		RelativeLayout loadingLayout = (RelativeLayout) activity
				.findViewById(R.id.loadingDiv);
		loadingLayout.setVisibility(View.GONE);
		objectListActivity.setLoadMore(true);
	}
}
