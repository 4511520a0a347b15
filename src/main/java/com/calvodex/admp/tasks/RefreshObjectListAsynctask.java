/*
 * Refreshes the object list shown by the UserList activity for its current report, keeping a
 * progress dialog up while the work runs. Unless the list is all users, the background step first
 * gets a generation id, either stored in the database or made by asking the server to generate the
 * report and polling its status, and it pushes partial rows to the screen as they arrive. It then
 * posts a paged, sorted and searched list request and writes the reply into the local database. A
 * SUCCESS string of "true", "false" or "connectionError" passes to onPostExecute, which either
 * points the list adapter at the new rows or shows a toast. The activity given must be a UserList,
 * since both constructors cast it.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdUser;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserList;
import com.calvodex.admp.adapters.CustomListCursorAdapter;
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
 * Fields are shared across threads: doInBackground sets dataBaseHandler, adObject and reportJSON,
 * and the cancel listener and onPostExecute read them later on the UI thread.
 */
public class RefreshObjectListAsynctask extends AsyncTask<Void, Integer, JSONObject>
{
	private static final String TAG = "REFRESH";
	/**
	 * Holds the same object as userList; this one is used for resources, views and context.
	 */
	Activity activity;
	UserList userList;
	DatabaseHandler dataBaseHandler = null;
	/**
	 * When true, the report is generated again even if a generation id is stored, and refresh=true
	 * is sent with the list request.
	 */
	Boolean isRefresh = false;
	Boolean clearSearch = false;
	AdmpApplication admpApplication;
	/**
	 * Starts as an empty object, so if no list reply is parsed, getJSONArray("UsersList") in
	 * onPostExecute throws and is caught there.
	 */
	JSONObject reportJSON = new JSONObject();
	/**
	 * Lets the anonymous cancel listener cancel this task.
	 */
	AsyncTask asyncTask = this;
	ProgressDialog progressDialog;
	JSONObject reportPartial;
	ADObject adObject;

	/**
	 * This constructor leaves clearSearch false.
	 */
	public RefreshObjectListAsynctask(Activity activity,Boolean isRefresh)
	{
		this.activity = activity;
		this.userList = (UserList)this.activity;
		this.admpApplication = (AdmpApplication)activity.getApplication();
		this.isRefresh = isRefresh;
	}

	public RefreshObjectListAsynctask(Activity activity,Boolean isRefresh , Boolean isClearSearch)
	{
		this.activity = activity;
		this.userList = (UserList)this.activity;
		this.admpApplication = (AdmpApplication)activity.getApplication();
		this.isRefresh = isRefresh;
		this.clearSearch = isClearSearch;
	}
	@Override
	protected JSONObject doInBackground(Void... params)
	{
		Log.d(TAG,"RefershAsyncTask doing back ground started");
		AndroidHttpClient httpClient  = Utils.getHTTPClient(activity);

		HttpPost httpPost = new HttpPost();
		JSONObject resultJson = new JSONObject();
		String reportId = userList.getReportId();
		// The ADObject comes from a static per-report registry, and setADObjectForReport stores it
		// back once the reply has been applied.
		this.adObject = ADObject.getADObjectForReport(reportId);
		try {
			// The selection is read before adObject.init(reportJSON) runs, so it can be put back
			// afterwards when clearSearch is set.
			ArrayList<AdUser> selectedUserList = new ArrayList<AdUser>();
			try
			{
				selectedUserList = adObject.getSelectedUserList();
				this.dataBaseHandler = DatabaseHandler.getInstance(activity.getApplicationContext());
				// The returned JSON has an isExists flag and, when that is true, a generationId.
				JSONObject genId = this.dataBaseHandler.getGenerationId(reportId,adObject.getDomainName());
				adObject.initNavigation();
				StringBuilder s;	
				if(!userList.isAllUsers()) 
				{	
					// Example: a stored id with isRefresh false skips this block, and the else-if
					// branch reuses the stored id with no network call.
					if(!genId.getBoolean("isExists") || isRefresh)
					{					    
						httpPost.setURI(new URI(Utils.getConnectionString(this.activity)+"MobileAPI/GenerateReport"));
						List<NameValuePair> li = new ArrayList<NameValuePair>();
						li.add(new BasicNameValuePair("AuthToken",admpApplication.getAuthToken()));
						li.add(new BasicNameValuePair("reportId", reportId));
						li.add(new BasicNameValuePair("domainName",adObject.getDomainName()));
						// Only report "1" sends noOfDays, and it sends 7.
						if(reportId.equals("1"))
						{
							li.add(new BasicNameValuePair("noOfDays","7"));
						}
						httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));
						s =  Utils.getResponseString(httpClient.execute(httpPost,this.admpApplication.getLocalContext()));
						JSONObject genIdJson = new JSONObject(s.toString());

						// Without a generationId in the reply, UserList keeps its earlier
						// generation id, and the polling below uses that one.
						if(genIdJson.has("generationId"))
						{
							String genIdString = genIdJson.getString("generationId");
							this.userList.setGenerationId(genIdString);
						}
						// The first delay is twice the time of the first status request, and it
						// doubles after that up to a 2000 ms cap. Example: a 300 ms request gives
						// sleeps of 600, 1200, then 2000 (2400 is over the cap). A 0 ms request
						// keeps the delay at 0.
						boolean firstLoop = true;
						long sleepInMilliSec = 0;
						long start , end;
						// Poll the report status, doubling the delay up to 2 seconds
						try {
							while(true)
							{
								httpPost.setURI(new URI(Utils.getConnectionString(this.activity)+"MobileAPI/GetReportStatus"));
								List<NameValuePair> li1 = new ArrayList<NameValuePair>();
								li1.add(new BasicNameValuePair("AuthToken",admpApplication.getAuthToken()));
								li1.add(new BasicNameValuePair("reportId", reportId));
								li1.add(new BasicNameValuePair("generationId",this.userList.getGenerationId()));
								httpPost.setEntity(new UrlEncodedFormEntity(li1));
								start = System.currentTimeMillis();
								HttpResponse httpRes = httpClient.execute(httpPost,this.admpApplication.getLocalContext());
								end = System.currentTimeMillis();
								s =  Utils.getResponseString(httpRes);
								Log.d(TAG,"Partial Response:"+s.toString());
								this.reportPartial = new JSONObject(s.toString());
								// Each partial reply replaces this domain's stored rows for the
								// report. The adapter is then refreshed on the UI thread, because
								// list views may only be touched there.
								if(this.reportPartial.has("count") && this.reportPartial.getInt("count") > 0)
								{
									adObject.initReportStatusUsers(this.reportPartial);
									this.dataBaseHandler.deleteDomainRows(adObject.getDomainName(), reportId);
									dataBaseHandler.refreshAdUserList(adObject, reportId);
									this.userList.runOnUiThread(new Runnable()
									{
										@Override
										public void run() {
											try {
												// The runnable reads the reportPartial field when it
												// runs, not when it was posted.
												Cursor cursor = dataBaseHandler.getAllAdUser(adObject,userList.getReportId()); 
												CustomListCursorAdapter adapter = (CustomListCursorAdapter)userList.getListAdapter();
												adapter.changeCursor(cursor);
												adapter.notifyDataSetChanged();
												userList.setTotalCountMessage(reportPartial.getInt("count"));
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									});
								}
								// Polling ends when the server reports isCompleted true or sends a
								// reply without it (an error). Cancelling the task does not end this
								// loop; only those, an interrupt of the sleep or an exception do.
								if(!this.reportPartial.has("isCompleted") || this.reportPartial.getBoolean("isCompleted") == true)
								{
									break;
								}
								else
								{
									if(firstLoop)
									{
										sleepInMilliSec = (end - start);
										firstLoop = false;
									}
									if((2 * sleepInMilliSec) <= 2000)
										sleepInMilliSec = 2 * sleepInMilliSec;
									else
									{
										sleepInMilliSec = 2000;
									}
									Thread.sleep(sleepInMilliSec);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else if(genId.getBoolean("isExists"))
					{
						this.userList.setGenerationId(genId.getString("generationId"));
					}
				}
				// The endpoint comes from UserList, so all-users lists and report lists can use
				// different URLs.
				httpPost.setURI(new URI(Utils.getConnectionString(activity)+userList.getURL()));

				List<NameValuePair> li = new ArrayList<NameValuePair>();
				li.add(new BasicNameValuePair("domainName",adObject.getDomainName()));
				// All-users lists send no generationId or reportId.
				if(!userList.isAllUsers()) 
				{
					li.add(new BasicNameValuePair("generationId",userList.getGenerationId()));
					li.add(new BasicNameValuePair("reportId",reportId));
				}
				if(isRefresh)
					li.add(new BasicNameValuePair("refresh","true"));
				else
					li.add(new BasicNameValuePair("refresh","false"));
				// Paging and sorting come from adObject, after initNavigation() was called earlier
				// in this method.
				li.add(new BasicNameValuePair("RANGE",adObject.getRange()+""));
				li.add(new BasicNameValuePair("FROM_INDEX",adObject.getStartIndex()+""));
				// Appending "" turns a null pattern into the text "null".
				li.add(new BasicNameValuePair("searchText",adObject.getSearchPattern()+""));
				li.add(new BasicNameValuePair("AuthToken",admpApplication.getAuthToken()));
				li.add(new BasicNameValuePair("SORT_COLUMN",adObject.getSortColumn()));
				li.add(new BasicNameValuePair("ASCENDING",adObject.getSortOrder()));
				httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));

				Log.d(TAG,"Refresh for domain name :"+adObject.getDomainName()+" searchText : "+adObject.getSearchPattern());
				s =  Utils.getResponseString(httpClient.execute(httpPost,this.admpApplication.getLocalContext()));
				Log.d(TAG,"Refresh Response:"+s.toString());
				this.reportJSON = new JSONObject(s.toString());
				boolean result = false; 
				// If the task was cancelled, nothing is written to the database and SUCCESS is
				// "false".
				if(!isCancelled()) 
				{	

					// Report "15" stores no generation row. onPostExecute likewise skips its count
					// update, and the cancel listener treats it like a report with a stored id.
					if(!reportId.equals("15")){
						this.dataBaseHandler = DatabaseHandler.getInstance(activity.getApplicationContext());
						this.dataBaseHandler.addGenerationRow(reportId, userList.getGenerationId(),adObject.getDomainName());
					}
					adObject.init(reportJSON);
					if(reportJSON.has("admpAuthobject"))
					{
						// The auth object comes as a JSON string inside the reply, so it is parsed
						// a second time.
						String admpAuthobjectStr = reportJSON.getString("admpAuthobject");
						JSONObject json = new JSONObject(admpAuthobjectStr);
						ADMPAuthObjectForMobile admpAuthObjectForMobile = new ADMPAuthObjectForMobile(json);
						admpApplication.setAdmpAuthObjectForMobile(admpAuthObjectForMobile);
					}
					if(clearSearch)
					{
						adObject.setSelectedUserList(selectedUserList);
					}
					ADObject.setADObjectForReport(reportId, adObject);
					dataBaseHandler.setStartingIndex(0);
					// The old rows for this domain and report are deleted either way. Result is
					// true only when refreshAdUserList returns true.
					if(adObject.isDataExists()) 
					{
						this.dataBaseHandler.deleteDomainRows(adObject.getDomainName(), reportId);
						result = this.dataBaseHandler.refreshAdUserList(adObject,reportId);
						Log.d(TAG,"Refresh insertion insertion: count " + adObject.getCount());
					}
					else
					{
						Log.d(TAG," Referesh returns empty data check it ");
						this.dataBaseHandler.deleteDomainRows(adObject.getDomainName(), reportId);
						result = false;
					}
				}
				resultJson.put("SUCCESS", result+"");
			} 
			catch (Exception ex)
			{    
				ex.printStackTrace();
				Log.d(TAG,"RefershAsyncTask Exception :"+ex.getMessage());
				try {
					resultJson.put("SUCCESS", "connectionError");

				} catch (JSONException e) {
					Log.d(TAG," RefershAsyncTask json exceptioni"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
		finally{
			// The client is closed whether the request succeeded or threw.
			if(httpClient!=null)
				httpClient.close();
		}
		Log.d(TAG,"RefershAsyncTask doin back ground finshed");
		return resultJson;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The flag stays true until onPostExecute or the cancel listener resets it.
		userList.setRefreshStarted(true);
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setMessage(this.activity.getResources().getString(R.string.admp_android_common_refreh_status_message));
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// cancel(true) interrupts the worker, which can end the polling sleep. A cancelled
				// AsyncTask does not run onPostExecute, so the flag reset and the follow-up steps
				// happen here.
				asyncTask.cancel(true);
				userList.setRefreshStarted(false);
				dataBaseHandler = DatabaseHandler.getInstance(activity.getApplicationContext());
				JSONObject genId;
				try {
					genId = dataBaseHandler.getGenerationId(userList.getReportId(),adObject.getDomainName());
					// When a forced refresh is cancelled and data already exists, or the report is
					// "15", a new non-refresh task reloads the list from the stored generation.
					// With no network, the no-network layout replaces the top bar. Any other case
					// shows the no-result view.
					if(isRefresh && (genId.getBoolean("isExists")|| userList.getReportId().equals("15")))
					{
						if(Utils.isNetWorkConnectivityAvailable(activity))
						{
							RefreshObjectListAsynctask refreshObjectListAsynctask = new RefreshObjectListAsynctask(activity,false);
							refreshObjectListAsynctask.execute();
						}
						else
						{
							String msg = activity.getResources().getString(R.string.no_network_connection_message);
							TextView errorMessage = (TextView)activity.findViewById(R.id.errorMessage);
							errorMessage.setText(msg);
							RelativeLayout noNetworkConnectionLayout = (RelativeLayout)activity.findViewById(R.id.nonetworkconnection);
							noNetworkConnectionLayout.setVisibility(View.VISIBLE);
							RelativeLayout topjlayout = (RelativeLayout) activity.findViewById(R.id.toplay);
							topjlayout.setVisibility(View.GONE);
						}
					}
					else
					{
						userList.noresult();
						userList.setTotalCountMessage(0);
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
		String reportId = this.userList.getReportId();
		try
		{
			// A cancelled task skips the list update, but the empty-list check and the dialog
			// dismissal below still run.
			if(!isCancelled()) 
			{

				// dataBaseHandler is still null when an exception came before the handler was
				// fetched in doInBackground.
				if(result.getString("SUCCESS").equals("true")&&(this.dataBaseHandler != null))
				{
					ADObject adObject = ADObject.getADObjectForReport(reportId);
					Cursor cursor = this.dataBaseHandler.getAllAdUser(adObject,reportId); 
					adObject.getSelectedUserList();
					CustomListCursorAdapter adapter = (CustomListCursorAdapter)userList.getListAdapter();					
					adapter.changeCursor(cursor);
					adapter.notifyDataSetChanged();
					ListView lst = (ListView)this.activity.findViewById(android.R.id.list);
					// Scrolls back to the first row, because the cursor now holds a fresh first
					// page.
					lst.setSelection(0);
					this.userList.resetCounter();						
					int count = adObject.getCount();
					this.userList.initDomainSpinner();
					this.userList.setTotalCountMessage(count);
					if(!reportId.equals("15")) {
						// Stores the final count against the generation id in use.
						this.dataBaseHandler.updateReportObjectsCount(this.userList.getGenerationId(),count);
					}							
					RobotoTextView robotoTextView = (RobotoTextView)this.activity.findViewById(R.id.header_name);
					robotoTextView.setText(adObject.getDomainName());
					ArrayList<AdUser>  selectedUserList = adObject.getSelectedUserList();
					RelativeLayout backContainer = (RelativeLayout)this.activity.findViewById(R.id.backcontainer);
					RelativeLayout toplay = (RelativeLayout) this.activity.findViewById(R.id.toplay);
					// A non-empty selection shows the selection bar instead of the top bar.
					// Example: 3 selected users shows "3 " followed by the selected string.
					if(selectedUserList != null && selectedUserList.size()>0)
					{	
						String ress =  this.activity.getResources().getString(R.string.selected);
						TextView selectedUserstext = (TextView)this.activity.findViewById(R.id.seltext);
						selectedUserstext.setText(selectedUserList.size()+" "+ress);
						backContainer.setVisibility(View.VISIBLE);
						toplay.setVisibility(View.GONE);
					}
					else
					{
						toplay.setVisibility(View.VISIBLE);
						backContainer.setVisibility(View.GONE);
					}		
				}
				else if(result.getString("SUCCESS").equals("connectionError"))
				{
					Toast postToast = Toast.makeText(this.activity, "", Toast.LENGTH_SHORT);
					postToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
					postToast.setText(this.activity.getResources().getString(R.string.unable_to_contact));
					postToast.show();
				}
			}
			// This check runs even after cancellation. An empty UsersList array shows the
			// no-result view with a count of 0.
			if(reportJSON != null && reportJSON.getJSONArray("UsersList") != null &&  reportJSON.getJSONArray("UsersList").length() == 0) {
				Log.d("result", "printed");
				this.userList.noresult();
				userList.setTotalCountMessage(0);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		Log.d(TAG," RefershAsyncTask OnPostExecute ");
		// The flag reset and the dialog dismissal run after the try block, so they happen even
		// when the UI update throws.
		this.userList.setRefreshStarted(false);
		if(progressDialog != null && progressDialog.isShowing())
		{
			try
			{
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
