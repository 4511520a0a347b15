/*
 * Loads the next page of workflow requests from the server into the local database and refreshes a
 * RequestList activity from it. The AdmpWorkflow singleton is the shared state: doInBackground
 * builds the POST from its indices, filter and sort settings, loads the JSON reply into it and
 * stores its rows, and onPostExecute reads it again to query the database. onPreExecute blocks
 * further load-more and shows the loading view. onPostExecute advances the page on success, swaps
 * the adapter cursor, updates the total count text, hides the loading view and re-enables loading.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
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
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreRequestListAsyncTask extends
		AsyncTask<String, Integer, JSONObject> {

	private Activity activity;
	AdmpApplication admpApplication;
	ProgressDialog progressDialog;
	DatabaseHandler dataBaseHandler = null;
	private static final String TAG = "LoadMoreRequest";

	/**
	 * The activity must be a RequestList, which onPreExecute and onPostExecute cast it to.
	 */
	public LoadMoreRequestListAsyncTask(Activity activity,
			AdmpApplication admpApplication) {
		this.activity = activity;
		this.admpApplication = admpApplication;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		Log.d("TAG", "Load More Request Async Task Started in Background");
		JSONObject resultJson = new JSONObject();
		dataBaseHandler = DatabaseHandler.getInstance(activity
				.getApplicationContext());
		AndroidHttpClient httpClient = Utils.getHTTPClient(activity);
		HttpPost httpPost = new HttpPost();
		try {
			List<NameValuePair> li = new ArrayList<NameValuePair>();
			AdmpWorkflow workflow = AdmpWorkflow.getInstance();
			// The navigation flag is set just before it is read for IS_NAVIGATION, so that field
			// is always sent as "true".
			workflow.setNavigation(true);

			httpPost.setURI(new URI(Utils.getConnectionString(activity)
					+ "MobileAPI/WFRequestList"));
			li.add(new BasicNameValuePair("AuthToken", admpApplication
					.getAuthToken()));
			// The range of rows comes from the workflow's current load-more start and end indices.
			li.add(new BasicNameValuePair("FROM_INDEX", String.valueOf(workflow
					.getLoadMoreStartIndex())));
			li.add(new BasicNameValuePair("END_INDEX", String.valueOf(workflow
					.getLoadMoreEndIndex())));
			li.add(new BasicNameValuePair("ATTRIBUTE_ID", workflow
					.getAttributeId()));
			li.add(new BasicNameValuePair("SEARCH_FILTER", workflow
					.getRequestType()));
			li.add(new BasicNameValuePair("ASCENDING", String.valueOf(workflow
					.getSortingOrder())));
			li.add(new BasicNameValuePair("IS_NAVIGATION", String
					.valueOf(workflow.getNavigation())));
			// The REQUEST_ID field carries the workflow's search pattern.
			li.add(new BasicNameValuePair("REQUEST_ID", workflow
					.getSearchPattern()));
			httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));
			StringBuilder s = Utils.getResponseString(httpClient.execute(
					httpPost, admpApplication.getLocalContext()));
			Log.d(TAG, "Request Response String " + s);
			JSONObject jsonObj = new JSONObject(s.toString());
			// init fills the singleton from the reply before isDataExists is checked, so
			// onPostExecute sees this reply's data and count.
			workflow.init(jsonObj);
			boolean result;
			// Rows are stored only when the reply has data. An empty reply yields "false" and the
			// list is not redrawn.
			if (workflow.isDataExists()) {
				result = dataBaseHandler.refreshRequestList(workflow);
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
		RequestList requestList = (RequestList) activity;
		// Load-more stays disabled until onPostExecute re-enables it, so overlapping fetches
		// cannot start.
		requestList.setLoadMore(false);
		RelativeLayout loadingLayout = (RelativeLayout) activity
				.findViewById(R.id.loadingDiv);
		loadingLayout.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		AdmpWorkflow workflow = AdmpWorkflow.getInstance();
		// The page advances only when the fetch was stored, so a failed one is asked for again.
		if ("true".equals(result.optString("SUCCESS")))
			workflow.setIncrementPage();
		RequestList requestListActivity = (RequestList) activity;
		try {
			// Only a stored fetch re-queries the database and rebinds the list.
			if (result.getString("SUCCESS").equals("true")) {
				if (dataBaseHandler != null) {
					Cursor cursor = dataBaseHandler
							.getAllRequests(workflow);
					CustomRequestListCursorAdapter adapter = (CustomRequestListCursorAdapter) requestListActivity
							.getListAdapter();
					// If the activity has no adapter yet, one is created around the new cursor.
					if (adapter == null) {
						adapter = new CustomRequestListCursorAdapter(activity
								.getApplicationContext(), cursor, activity,admpApplication);
					}
					adapter.changeCursor(cursor);
					adapter.notifyDataSetChanged();
					
					// The label resource and the count are joined with a space, e.g. label plus "
					// 42".
					int count = workflow.getCount();
					String res = activity.getResources().getString(R.string.totalRequestCount);
					TextView selectedRequeststext = (TextView) activity.findViewById(R.id.totalcountmessage);
					selectedRequeststext.setText(res +" "+ count);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, " Load more async task OnPostExecute ");

		// Runs on every path, so the loading view is hidden and load-more re-enabled even after a
		// failure.
		RelativeLayout loadingLayout = (RelativeLayout) activity
				.findViewById(R.id.loadingDiv);
		loadingLayout.setVisibility(View.GONE);
		requestListActivity.setLoadMore(true);
	}
}
