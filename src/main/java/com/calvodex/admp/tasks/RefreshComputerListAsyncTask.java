/*
 * Refreshes the computer list shown by a ComputerList activity. In the background it may ask the
 * server to generate a report and poll its status, then it fetches one page of results, stores
 * them through DatabaseHandler and reports the outcome as a string in a JSON object. onPreExecute
 * marks the refresh as started and shows a cancellable progress dialog, doInBackground does all
 * network and database work, and onPostExecute rebinds the list adapter to a fresh cursor and
 * updates the header, count and selection bar. The fields reportJSON, reportPartial and
 * dataBaseHandler are written on the background thread and read later on the UI thread.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdComputer;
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result's SUCCESS key holds "true", "false" or "connectionError"; the Integer progress type
 * is never published in this class.
 */
public class RefreshComputerListAsyncTask extends AsyncTask<Void, Integer, JSONObject> {
	
	private static final String TAG = "REFRESHCOMPUTER";
	Activity activity = null;
	AdmpApplication admpApplication = null;
	ADObject computerObject = null;
	ComputerList computerList = null;
	ProgressDialog progressDialog;
	/**
	 * When true, the server is asked to regenerate the report even if a generation id is cached,
	 * and the page request carries refresh=true.
	 */
	boolean isRefresh = false;
	/**
	 * When true, the selection captured before the fetch is put back after computerObject.init
	 * rebuilds the object from the reply.
	 */
	boolean clearSearch = false;
	DatabaseHandler dataBaseHandler = null;
	/**
	 * Starts as an empty object, so if the page request fails, onPostExecute's UsersList lookup
	 * throws and is caught instead of hitting null.
	 */
	JSONObject reportJSON = new JSONObject();
	/**
	 * Lets the dialog's cancel listener, an anonymous class, cancel this task.
	 */
	AsyncTask asyncTask;
	/**
	 * Held as a field so the UI-thread runnable posted from the polling loop can read its count.
	 */
	JSONObject reportPartial;

	/**
	 * Same as the three-argument form with clearSearch false; the activity must be a ComputerList,
	 * or the cast throws ClassCastException.
	 */
	public RefreshComputerListAsyncTask(Activity activity, boolean isRefresh) {
		this.activity = activity;
		this.computerList = (ComputerList) activity;
		this.admpApplication = (AdmpApplication) activity.getApplication();
		String reportId = computerList.getReportId();
		this.computerObject = ADObject.getADObjectForReport(reportId);
		this.isRefresh = isRefresh;
		this.asyncTask = this;

	}

	public RefreshComputerListAsyncTask(Activity activity, boolean isRefresh,boolean clearSearch) {
		this.activity = activity;
		this.computerList = (ComputerList) activity;
		this.admpApplication = (AdmpApplication) activity.getApplication();
		String reportId = computerList.getReportId();
		this.computerObject = ADObject.getADObjectForReport(reportId);
		this.isRefresh = isRefresh;
		this.clearSearch = clearSearch;
		this.asyncTask = this;

	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		Log.d(
				TAG,
				"RefershComputer AsyncTask started");
		StringBuilder s = new StringBuilder();
		AndroidHttpClient httpClient = Utils.getHTTPClient(activity);
		HttpPost httpPost = new HttpPost();
		JSONObject resultJson = new JSONObject();
		boolean result = false;
		String reportId = computerList.getReportId();
		try {
			List<NameValuePair> li = new ArrayList<NameValuePair>();
			JSONObject genId = null;
			// Captured before init replaces the object's data, so clearSearch can restore it
			// later.
			ArrayList<AdComputer> selectedComputerList = computerObject
					.getSelectedComputerList();
			dataBaseHandler = DatabaseHandler.getInstance(activity
					.getApplicationContext());
			// The returned JSON carries isExists and, when it is true, the cached generationId for
			// this report and domain.
			genId = dataBaseHandler.getGenerationId(reportId,
					computerObject.getDomainName());
			
			computerObject.initNavigation();
			// The all-computers listing needs no generated report, so it goes straight to the page
			// request.
			if (!computerList.isAllComputers()) {
				// A cached generation is reused unless a refresh was asked for; otherwise a new
				// report is generated and polled.
				if (genId.getBoolean("isExists") && !isRefresh) {
					if (genId.getBoolean("isExists"))
						computerList.setGenerationId(genId.getString("generationId"));
				} else {
					httpPost.setURI(new URI(Utils.getConnectionString(activity)
								+ "MobileAPI/GenerateReport"));
					li.clear();
					li.add(new BasicNameValuePair("AuthToken", admpApplication
								.getAuthToken()));
					li.add(new BasicNameValuePair("reportId",
									reportId));
					li.add(new BasicNameValuePair("domainName",
									computerObject.getDomainName()));
					// Only report 201 sends a day window, fixed at 7 days.
					if (reportId.equals("201")) {
						li.add(new BasicNameValuePair("noOfDays",
										"7"));
					}
					httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));
					s = Utils.getResponseString(httpClient.execute(
									httpPost, admpApplication.getLocalContext()));
						JSONObject genIdJson = new JSONObject(s.toString());
						// If the reply lacks generationId, polling uses whatever id computerList
						// already holds.
						if (genIdJson.has("generationId")) {
							String genIdString = genIdJson.getString("generationId");
							computerList.setGenerationId(genIdString);
						}
						boolean firstLoop = true;
						long sleepInMilliSec = 0;
						try {
							// This loop exits when the server reports isCompleted, sends a reply
							// without it (an error), or when the sleep is interrupted.
							while (true) {
								httpPost.setURI(new URI(Utils.getConnectionString(activity)
										+ "MobileAPI/GetReportStatus"));
								li.clear();
								li.add(new BasicNameValuePair("AuthToken",admpApplication.getAuthToken()));
								li.add(new BasicNameValuePair("reportId",reportId));
								li.add(new BasicNameValuePair("generationId",computerList.getGenerationId()));
								httpPost.setEntity(new UrlEncodedFormEntity(li));
								long start = System.currentTimeMillis();
								HttpResponse httpRes = httpClient.execute(httpPost,admpApplication.getLocalContext());
								long end = System.currentTimeMillis();
								s = Utils.getResponseString(httpRes);
								Log.d(TAG, "Partial Report:"+ s.toString());
								reportPartial = new JSONObject(s.toString());
								
								// Each status reply with a positive count replaces the domain's
								// stored rows, so the list fills in while the report is still
								// running.
								if (reportPartial.has("count") && reportPartial.getInt("count") > 0) {
									computerObject.initReportStatusComputers(reportPartial);
									dataBaseHandler.deleteDomainRows(computerObject.getDomainName(), reportId);
									dataBaseHandler.refreshAdComputerList(computerObject, reportId);
									// The adapter is a view object, so its cursor is swapped on
									// the UI thread rather than here.
									computerList.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												   Cursor cursor = dataBaseHandler.getAllAdComputers(computerObject, computerList.getReportId());
												   CustomComputerListCursorAdapter adapter = ((CustomComputerListCursorAdapter)computerList.getListAdapter());
												   adapter.changeCursor(cursor);
												   adapter.notifyDataSetChanged();
												   computerList.setTotalCountMessage(reportPartial.getInt("count"));
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});		
								}
								// A reply with no isCompleted key also ends polling, as does
								// isCompleted true.
								if (!reportPartial.has("isCompleted") || reportPartial.getBoolean("isCompleted"))
									break;

								// Poll interval starts at the first round-trip time, doubles, capped at 2 seconds
								if (firstLoop)
									sleepInMilliSec = end - start;
								firstLoop = false;

								if (2 * sleepInMilliSec <= 2000)
									sleepInMilliSec = 2 * sleepInMilliSec;
								else
									sleepInMilliSec = 2000;
								Thread.sleep(sleepInMilliSec);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			}
			// The same list and request object are reused for the page request, so old parameters
			// must be cleared first.
			li.clear();
			httpPost.setURI(new URI(Utils.getConnectionString(activity)+computerList.getURL()));
			li.add(new BasicNameValuePair("domainName",computerObject.getDomainName()));
			// Only report listings send generationId and reportId; the all-computers listing is
			// keyed by domain alone.
			if(!computerList.isAllComputers()){
				li.add(new BasicNameValuePair("generationId",computerList.getGenerationId()));
				li.add(new BasicNameValuePair("reportId",reportId));
			}

			if (isRefresh)
				li.add(new BasicNameValuePair("refresh", "true"));
			else
				li.add(new BasicNameValuePair("refresh", "false"));
			// RANGE and FROM_INDEX select the page window held by computerObject.
			li.add(new BasicNameValuePair("RANGE", "" + computerObject.getRange()));
			li.add(new BasicNameValuePair("FROM_INDEX", ""+ computerObject.getStartIndex()));
			li.add(new BasicNameValuePair("searchText", ""+ computerObject.getSearchPattern()));
			li.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
			li.add(new BasicNameValuePair("SORT_COLUMN",computerObject.getSortColumn()));
			li.add(new BasicNameValuePair("ASCENDING",computerObject.getSortOrder()));
			httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));
			Log.d(TAG,
					"Refresh for domain name :"+computerObject.getDomainName() + " searchText : "+ computerObject.getSearchPattern());
			
			s = Utils.getResponseString(httpClient.execute(httpPost,admpApplication.getLocalContext()));
			Log.d("ListView", s.toString());
			reportJSON = new JSONObject(s.toString());
			// After a cancel, the reply is parsed but nothing is stored and SUCCESS stays "false".
			if (!isCancelled()) {
				// Report 210 records no generation row; onCancel in turn treats report 210 as
				// having data to reload.
				if(!reportId.equals("210")){
					dataBaseHandler = DatabaseHandler.getInstance(activity.getApplicationContext());
					dataBaseHandler.addGenerationRow(reportId,computerList.getGenerationId(),computerObject.getDomainName());
				}
				computerObject.init(reportJSON);
				// The page reply may carry a fresh auth object, which replaces the one held by the
				// application.
				if(reportJSON.has("admpAuthobject")){
					String admpAuthobjectStr = reportJSON.getString("admpAuthobject");
					JSONObject json = new JSONObject(admpAuthobjectStr);
					ADMPAuthObjectForMobile authObject = new ADMPAuthObjectForMobile(json);
					admpApplication.setAdmpAuthObjectForMobile(authObject);
				}
				if (clearSearch) {
					computerObject.setSelectedComputerList(selectedComputerList);
				}
				// Stored rows are rewritten from scratch, so the database's paging index is reset
				// to 0.
				dataBaseHandler.setStartingIndex(0);
				// An empty reply still clears the domain's rows so stale results do not linger,
				// and result stays false so onPostExecute leaves the adapter alone.
				if (computerObject.isDataExists()) {
					dataBaseHandler.deleteDomainRows(computerObject.getDomainName(), reportId);
					result = dataBaseHandler.refreshAdComputerList(computerObject,reportId);
					Log.d(TAG,"Refresh insertion insertion: count "+computerObject.getCount());
				} 
				else {
					Log.d(TAG," Referesh returns empty data check it ");
					dataBaseHandler.deleteDomainRows(computerObject.getDomainName(), reportId);
					result = false;
				}
			}
			// The flag is stored as the string "true" or "false", which onPostExecute compares
			// with equals.
			resultJson.put("SUCCESS", result + "");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "RefershAsyncTask Exception :"+ e.getMessage());
			try {
				resultJson.put("SUCCESS", "connectionError");
			} catch (JSONException e1) {
				Log.d(TAG," RefershAsyncTask json exceptioni"+ e1.getMessage());
				e1.printStackTrace();
			}
		} finally {
			// Each task builds its own client, and it is closed on success, failure and
			// cancellation.
			if (httpClient != null) {
				httpClient.close();
			}
		}
		Log.d(TAG,
				"Refresh Computer AsyncTask finshed");
		return resultJson;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Set before the dialog shows; it is cleared in onPostExecute or, on cancel, in the
		// listener below, because AsyncTask does not call onPostExecute for a cancelled task.
		computerList.setRefreshStarted(true);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(
				R.string.admp_android_common_refreh_status_message));
		// Cancelling the dialog stops this task and then either reloads cached data with a new
		// non-refresh task or shows the empty state.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTask.cancel(true);
				computerList.setRefreshStarted(false);
				dataBaseHandler = DatabaseHandler.getInstance(activity.getApplicationContext());
				try {
					JSONObject genId = dataBaseHandler.getGenerationId(
							computerList.getReportId(),
							computerObject.getDomainName());
					// A reload only makes sense when this was a refresh and stored data exists, or
					// for report 210; otherwise nothing was loaded, so the no-result view is shown
					// with a count of 0.
					if (isRefresh && (genId.getBoolean("isExists") || computerList.getReportId().equals("210"))) {
						if (Utils.isNetWorkConnectivityAvailable(activity)) {
							RefreshComputerListAsyncTask refreshComputerListAsyncTask = new RefreshComputerListAsyncTask(
									activity, false);
							refreshComputerListAsyncTask
									.execute(new Void[] {});
						} else {
							String msg = activity
									.getResources()
									.getString(
											R.string.no_network_connection_message);
							// Without a network, the no-connection panel replaces the top bar and
							// no task is started.
							TextView errorMessage = (TextView) activity
									.findViewById(R.id.errorMessage);
							errorMessage.setText(msg);
							((RelativeLayout) activity
									.findViewById(R.id.nonetworkconnection))
									.setVisibility(RelativeLayout.VISIBLE);
							((RelativeLayout) activity
									.findViewById(R.id.toplay))
									.setVisibility(RelativeLayout.GONE);
						}
					} else {
						computerList.noresult();
						computerList.setTotalCountMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		progressDialog.show();

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		String reportId = computerList.getReportId();
		try {
			if (!isCancelled()) {
				if (result.getString("SUCCESS").equals("true")) {
					// The cursor is read from the rows doInBackground just wrote, and the list
					// scrolls back to the top.
					if (dataBaseHandler != null) {
						Cursor cursor = dataBaseHandler.getAllAdComputers(
								computerObject, reportId);
						CustomComputerListCursorAdapter adapter = ((CustomComputerListCursorAdapter) computerList
								.getListAdapter());
						adapter.changeCursor(cursor);
						adapter.notifyDataSetChanged();
						((ListView) activity.findViewById(android.R.id.list))
								.setSelection(0);
						computerList.resetCounter();
						int count = computerObject.getCount();
						computerList.initDomainSpinner();
						computerList.setTotalCountMessage(count);
						RobotoTextView headerName = (RobotoTextView) activity
								.findViewById(R.id.header_name);
						headerName.setText(computerObject.getDomainName());
						ArrayList<AdComputer> selectedList = computerObject
								.getSelectedComputerList();
						RelativeLayout backContainer = (RelativeLayout) activity
								.findViewById(R.id.backcontainer);
						RelativeLayout toplay = (RelativeLayout) activity
								.findViewById(R.id.toplay);
						// A non-empty selection shows the selected-count bar in place of the top
						// bar; otherwise the top bar is shown.
						if (selectedList != null && selectedList.size() > 0) {
							String ress = activity.getResources().getString(R.string.selected);
							TextView selectedComputertext = (TextView) activity.findViewById(R.id.seltext);
							selectedComputertext.setText(selectedList.size() + " " + ress);
							backContainer.setVisibility(RelativeLayout.VISIBLE);
							toplay.setVisibility(RelativeLayout.GONE);
						} else {
							toplay.setVisibility(RelativeLayout.VISIBLE);
							backContainer.setVisibility(RelativeLayout.GONE);
						}
					}

				} else if (result.getString("SUCCESS").equals(
						"connectionError")) {
					Toast postToast = Toast.makeText(activity, "",
							Toast.LENGTH_SHORT);
					postToast.setGravity(Gravity.CENTER, 0, 0);
					postToast.setText(activity.getResources().getString(
							R.string.unable_to_contact));
					postToast.show();
				}
		   }
		   // Runs whatever SUCCESS was; if UsersList is missing, getJSONArray throws and the catch
		   // below skips the empty-state view.
		   if (reportJSON != null && reportJSON.getJSONArray("UsersList") != null && reportJSON.getJSONArray("UsersList").length() == 0) {
				Log.d("result", "printed");
				computerList.noresult();
				computerList.setTotalCountMessage(0);
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG,
				" RefershAsyncTask OnPostExecute ");
		// Reached in every case, since all exceptions above are caught; any exception from dismiss
		// is only logged.
		computerList.setRefreshStarted(false);
		if (progressDialog != null && progressDialog.isShowing())
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

}
