/*
 * Fetches the next page of computers for the report shown in a ComputerList activity, stores the
 * rows in the local database and redisplays the list from there. onPreExecute runs first on the UI
 * thread: it blocks further load-more requests and shows the loading view. doInBackground, only
 * when needMoreUsers is true, builds a form POST from the activity's state and the ADObject kept
 * for the report, parses the JSON reply into that same ADObject and refreshes the database rows.
 * onPostExecute re-queries the database, swaps the adapter's cursor, restores the scroll position
 * and re-enables loading. The result JSON carries "SUCCESS" as the string "true" or "false".
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerList;
import com.calvodex.admp.adapters.CustomComputerListCursorAdapter;
import com.calvodex.admp.utils.Utils;
import com.calvodex.admp.view.RobotoTextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreComputerTask extends AsyncTask<String, Integer, JSONObject> {

	private static final String TAG = "LOADMORE COMPUTERS";
	Activity activity;
	ComputerList computerList;
	AdmpApplication admpApplication;
	ProgressDialog progressDialog;
	/**
	 * Set in doInBackground and read in onPostExecute, which skips the redisplay while it is still
	 * null.
	 */
	DatabaseHandler dataBaseHandler = null;
	/**
	 * When false, doInBackground makes no request and reports success, so onPostExecute just
	 * redisplays the stored rows. doInBackground may also clear it, which stops onPostExecute from
	 * advancing the page.
	 */
	boolean needMoreUsers;

	/**
	 * The activity must be a ComputerList whose application is an AdmpApplication, or the casts
	 * throw ClassCastException.
	 */
	public LoadMoreComputerTask(Activity activity, boolean needMoreUsers) {
		this.activity = activity;
		this.computerList = (ComputerList) activity;
		this.admpApplication = (AdmpApplication) activity.getApplication();
		this.needMoreUsers = needMoreUsers;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		Log.d(TAG, "Load more computer task doin back ground started");
		JSONObject resultJson = new JSONObject();
		dataBaseHandler = DatabaseHandler.getInstance(activity
				.getApplicationContext());
		if (needMoreUsers) {
			AndroidHttpClient httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			JSONObject jsonObj = new JSONObject();
			try {
				List<NameValuePair> li = new ArrayList<NameValuePair>();
				String responseString = "SUCCESS";
				if ("SUCCESS".equalsIgnoreCase(responseString)) {
					// The ADObject for the report is shared state: the request is built from it,
					// the reply is loaded into it, and onPostExecute reads it again.
					ADObject computerObject = ADObject
							.getADObjectForReport(computerList.getReportId());
					httpPost.setURI(new URI(Utils
								.getConnectionString(activity) + computerList.getURL()));
					li.add(new BasicNameValuePair("domainName", computerObject
							.getDomainName()));
					// For a report rather than all computers, the generation id is read from the
					// database once and cached on the activity. If no row exists it stays null and
					// is still sent.
					if (!computerList.isAllComputers()) {
						if (computerList.getGenerationId() == null) {
							JSONObject genId = dataBaseHandler
									.getGenerationId(
											computerList.getReportId(),
											computerObject.getDomainName());
							if (genId.getBoolean("isExists")) {
								computerList.setGenerationId(genId
										.getString("generationId"));
							}
						}
						li.add(new BasicNameValuePair("generationId",
								computerList.getGenerationId()));
						li.add(new BasicNameValuePair("reportId",
								computerList.getReportId()));
					}
					li.add(new BasicNameValuePair("FROM_INDEX", ""
							+ computerObject.getLoadMoreStartIndex()));
					// A positive count from the activity replaces the normal range and resets the
					// page to (breakPoint - range) / range. For example, breakPoint 150 and range
					// 50 give page 2. needMoreUsers is cleared so onPostExecute does not advance
					// the page again.
					if (computerList.getEntriesNeedToLoadFromServer() > 0) {
						li.add(new BasicNameValuePair("RANGE", ""
								+ computerList
										.getEntriesNeedToLoadFromServer()));
						computerObject
								.setPage((computerObject.getBreakPoint() - computerObject
										.getRange()) / computerObject.getRange());
						needMoreUsers = false;
					} else {
						li.add(new BasicNameValuePair("RANGE", ""
								+ computerObject.getRange()));
					}
					li.add(new BasicNameValuePair("searchText", ""
							+ computerObject.getSearchPattern()));
					li.add(new BasicNameValuePair("AuthToken", admpApplication
							.getAuthToken()));

					li.add(new BasicNameValuePair("SORT_COLUMN", computerObject
							.getSortColumn()));

					li.add(new BasicNameValuePair("ASCENDING", computerObject.getSortOrder()));
					
					httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));
					Log.d(TAG, "Refresh for domain name :"
							+ computerObject.getDomainName());
					// The request runs with the application's local HTTP context, so it shares
					// that context with the app's other calls.
					StringBuilder s = Utils.getResponseString(httpClient
							.execute(httpPost, admpApplication.getLocalContext()));
					Log.d("ListView", " Result : " + s.toString());
					jsonObj = new JSONObject(s.toString());
					// init loads the reply into the shared ADObject before isDataExists is
					// checked.
					computerObject.init(jsonObj);
					// When the reply carries admpAuthobject as a JSON string, it is parsed and
					// replaces the application's auth object.
					if (jsonObj.has("admpAuthobject")) {
						String admpAuthobjectStr = jsonObj
								.getString("admpAuthobject");
						JSONObject json = new JSONObject(admpAuthobjectStr);
						ADMPAuthObjectForMobile authObject = new ADMPAuthObjectForMobile(
								json);
						admpApplication.setAdmpAuthObjectForMobile(authObject);
					}
					boolean result;
					// Rows are stored only when the reply has data. An empty reply gives "false",
					// so onPostExecute leaves the list unchanged.
					if (computerObject.isDataExists()) {
						result = dataBaseHandler.refreshAdComputerList(
								computerObject, computerList.getReportId());
						Log.d(TAG,
								"load more refresh insertion: count "
										+ computerObject.getCount());
					} else {
						result = false;
						Log.d(TAG,
								" Referesh returns empty data check it ");
					}
					// Concatenation turns the boolean into "true" or "false", the strings
					// onPostExecute compares.
					resultJson.put("SUCCESS", "" + result);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				Log.d(TAG,
						"Load more computer task Exception :"
								+ exception.getMessage());
				// Any failure, whether URI, network, JSON or database, is reported as "false". The
				// client is closed in finally on every path.
				try {
					resultJson.put("SUCCESS", "false");
				} catch (JSONException jsonException) {
					Log.d(TAG, " Load more computer task json exceptioni"
							+ jsonException.getMessage());
					jsonException.printStackTrace();
				}
			} finally {
				if (httpClient != null)
					httpClient.close();
			}
		} else {
			try {
				resultJson.put("SUCCESS", "true");
			} catch (JSONException e) {
				Log.d(TAG, " Load more computer task json exceptioni"
						+ e.getMessage());
				e.printStackTrace();
			}
		}
		Log.d(TAG, "Load more computer task doin back ground finshed");
		return resultJson;
	}

	@Override
	protected void onPreExecute() {
		ComputerList computerList = (ComputerList) activity;
		// Load-more stays disabled until the end of onPostExecute, so scrolling cannot start an
		// overlapping task.
		computerList.setLoadMore(false);
		RelativeLayout loadingLayout = (RelativeLayout) activity
				.findViewById(R.id.loadingDiv);
		loadingLayout.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		ADObject computerObject = ADObject
				.getADObjectForReport(computerList.getReportId());
		// The page advances whenever needMoreUsers is still true, before the result is checked.
		if (needMoreUsers) {
			computerObject.setIncrementPage();
		}
		try {
			// getString throws JSONException if the key is missing. That is caught below, and the
			// loading view is still hidden afterwards.
			if (result.getString("SUCCESS").equals("true")) {
				if (dataBaseHandler != null) {
					Cursor cursor = dataBaseHandler.getAllAdComputers(
							computerObject, computerList.getReportId());
					ListView listView = (ListView) activity
							.findViewById(android.R.id.list);
					CustomComputerListCursorAdapter adapter = (CustomComputerListCursorAdapter) computerList
							.getListAdapter();
					// If the activity has no adapter yet, one is created around the new cursor.
					if (adapter == null) {
						adapter = new CustomComputerListCursorAdapter(
								activity.getApplicationContext(), cursor,
								activity);
					}
					adapter.changeCursor(cursor);
					adapter.notifyDataSetChanged();
					// After a new block has loaded, the list jumps to position 2. When the
					// previous set was loaded, it jumps to maxDivSize minus the extra elements,
					// e.g. 100 - 20 = 80. Either way the flag is cleared so the jump happens once.
					if (computerList.isNewDivLoaded() &&!computerObject.loadPrevSet()) {
						listView.setSelection(2);
						computerList.setIsNewDivLoaded(false);
					} else if(computerObject.loadPrevSet()){
						listView.setSelection(computerObject.getMaxDivSize() -computerList.getAdditionalElementsToLoad());
						computerObject.setLoadPrevSet(false);
					}
					int count = computerObject.getCount();
					computerList.setTotalCountMessage(count);
					RobotoTextView headerName = (RobotoTextView) activity
							.findViewById(R.id.header_name);
					headerName.setText(computerObject.getDomainName());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, " Load more async task OnPostExecute ");

		// Reached on success and failure alike, so the loading view is always hidden and load-more
		// re-enabled.
		RelativeLayout loadingLayout = (RelativeLayout) activity
				.findViewById(R.id.loadingDiv);
		loadingLayout.setVisibility(View.GONE);
		computerList.setLoadMore(true);
	}
}
