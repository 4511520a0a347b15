/*
 * Runs one management action on computers from a directory report and then opens the result
 * screen. actionId picks the action: 8 delete, 6 enable, 7 disable, 9 reset. The caller builds the
 * task with either an explicit selection or, through the second constructor, an all-objects
 * request tied to a generation id, then calls executeTask. executeTask builds the request and
 * posts it with this object as its own callback. onTaskComplete stores the returned rows in the
 * report's shared DirectoryListData, relabels them and starts Viewresult, finishing the current
 * activity.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.network.ApiHelper;
import app.callback.TaskCallback;
import app.database.DirectoryListData;
import app.database.DirectoryUser;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.Viewresult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComputerMgmtTask implements TaskCallback
{
	private Activity activity;
	private	int actionId;
	String reportId;
	AsyncTask<String, String, String> runningTask;
	/**
	 * Stays an empty list in all-objects mode, so toInputJson sends "[]" and the result screen
	 * gets empty identifiers.
	 */
	ArrayList<DirectoryUser> selectedComputers = new ArrayList<DirectoryUser>();
	/**
	 * Set only in executeTask and read in onTaskComplete, so the result handler relies on
	 * executeTask having run first.
	 */
	String domainName;
	/**
	 * Shared report data looked up by reportId; the server's result rows are written into it so
	 * the next screen can read them.
	 */
	DirectoryListData data;
	String objectGUID = "";
	String generationId;
	boolean doAllObjects = false;
	TaskCallback callback;
	
	public ComputerMgmtTask(Activity activity, int actionId, String reportId, ArrayList<DirectoryUser> selectedComputers)
	{
		this.activity = activity;
		this.actionId = actionId;
		this.reportId = reportId;
		this.selectedComputers = selectedComputers;
		this.data = DirectoryListData.lookup(reportId);
		this.callback = this;
	}
	
	public ComputerMgmtTask(Activity activity, int actionId,boolean doAll,String generationId)
	{
		this.activity = activity;
		this.actionId = actionId;
		this.doAllObjects = doAll;
		this.generationId = generationId;
		// The activity must be a ComputerListActivity here, or the cast throws ClassCastException.
		this.reportId = ((ComputerListActivity)activity).getReportId();
		this.data = DirectoryListData.lookup(reportId);
		this.callback = this;
	}
	
	
	@Override
	public void onTaskStarted() 
	{
	
	}

	@Override
	public void onCancelled() {
	}

	/**
	 * A null result means the request failed and only shows a toast. Any exception thrown while
	 * handling the result is logged and shows the same toast.
	 */
	@Override
	public void onTaskComplete(String result) 
	{
		Log.d("ComputerMgmtActionTask"," onTaskComplete : Result :: "+result);
		boolean success = false;
		if(result != null)
		{
			success = true;
		}
		try 
		{
			if(success)
			{
			JSONArray successArray = new JSONArray(result);
			data.setRowsJson(toJsonObjects(successArray));
			
			String sidString = "",distinguishedName="";
			
			// Identifiers go to the result screen only for a single selection; with zero or
			// several computers the GUID keeps its field value and the SID and distinguished name
			// stay empty.
			if(selectedComputers.size()== 1)
			{
				objectGUID = selectedComputers.get(0).getObjectGuid();
				sidString = selectedComputers.get(0).getSidString();
				distinguishedName = selectedComputers.get(0).getDistinguishedName();
			}
			
			// Relabels the rows already stored in DirectoryListData, using that report's own
			// selected users matched by SID, so the stored row objects are the ones changed.
			applyAccountNames(data.getSelectedUsers(), data.getRowsJson());
			
			Intent actionIntent = new Intent(activity, Viewresult.class);
			actionIntent.putExtra("parentActivity",activity.getClass().getName());
			actionIntent.putExtra("actionID",actionId);
			actionIntent.putExtra("reportId", reportId);
			actionIntent.putExtra("objectGUID", objectGUID);
			actionIntent.putExtra("objectSID", sidString);
			actionIntent.putExtra("distinguishedName", distinguishedName);
			actionIntent.putExtra("domainName", domainName);
			activity.startActivity(actionIntent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// Finishing removes the list screen, so going back from Viewresult does not return to
			// it.
			activity.finish();
			}
			else
			{
				Toast.makeText(activity.getApplicationContext(),
						activity.getResources().getString(R.string.admp_err_mgmt_unable_to_contact), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) 
		{
			Log.d("ComputerMgmtActionTask"," onTaskComplete : Exception occurred = "+e.getMessage());
			Toast.makeText(activity.getApplicationContext(),
					activity.getResources().getString(R.string.admp_err_mgmt_unable_to_contact), Toast.LENGTH_LONG).show();
		}
	}

	public void executeTask() {
		Log.d("ComputerMgmtActionTask"," executeTask started");
		String progressMessage = getProgressMessage();
		String requestUrl = getRequestUrl();
		domainName = data.getDomainName();
		
		HashMap requestParams = new HashMap();
		putIsEnable(requestParams);
		requestParams.put("domainName", domainName);
		// Serialises every selected computer, see toInputJson; the same call runs again for the
		// log line below.
		requestParams.put("inputFormat", toInputJson(selectedComputers));
		ApiHelper.putAuthToken(requestParams, activity);
		// All-objects mode also sends the report context, so the server can act on the whole
		// report filtered by the current search text rather than only on listed computers.
		if(doAllObjects)
		{
			requestParams.put("doAllObjects", "true");
			requestParams.put("generationId", generationId);
			requestParams.put("reportId", ((ComputerListActivity)activity).getReportId());
			requestParams.put("searchText",""+this.data.getSearchValue());
		}
		Log.d("ComputerMgmtActionTask", "Computer MgmtActionAsynctask selected computer list size :"+selectedComputers.size()+"domainName : "+domainName+" inputFormat :"+toInputJson(selectedComputers));
		runningTask = new PostRequestTask(requestParams, activity, progressMessage,callback ,true).execute(requestUrl);
		
	}

	// 6 enables, 7 disables; other actions send no flag
	private void putIsEnable(HashMap requestParams) 
	{
		switch(actionId)
		{
		case 6:
			requestParams.put("isEnable", "true");
			break;
		case 7:
			requestParams.put("isEnable", "false");
			break;
		}
		
	}
	
	/**
	 * Builds the request's inputFormat with one object per computer, in list order, each holding
	 * five identity fields; two computers give an array of two objects and an empty list gives
	 * "[]". A JSONException stops the loop, and the array built so far is still returned.
	 */
	private String toInputJson(ArrayList<DirectoryUser> selectedComputers)
	{
		JSONArray ja = new JSONArray();
		int count = selectedComputers.size();
		try
		{
		for(int i = 0; i < count; i++)
		{
			JSONObject jo  = new JSONObject();
			DirectoryUser user = selectedComputers.get(i);
			jo.put("sAMAccountName", user.getSamAccountName());
			// The userPrincipalName key is filled from the computer name.
			jo.put("userPrincipalName", user.getComputerName());
			jo.put("objectSID", user.getSidString());
			jo.put("objectGUID", user.getObjectGuid());
			jo.put("distinguishedName", user.getDistinguishedName());
			ja.put(jo);
		}
		}catch(JSONException jsonException)
		{
			Log.d("ComputerMgmtActionTask", "Exception occurred :: "+jsonException.getMessage());
		}
		
		return ja.toString();
	}
	
	/**
	 * Copies each element of the reply array into a list; if an element is not an object, the list
	 * ends just before it.
	 */
	private ArrayList<JSONObject> toJsonObjects(JSONArray rows) 
	{
		ArrayList<JSONObject> jsonRows = new ArrayList<JSONObject>();
		try 
		{
			int rowCount = rows.length();
			for(int i = 0; i < rowCount; i++)
			{
				jsonRows.add(rows.getJSONObject(i));
			}
		} catch (JSONException e) 
		{
			Log.d("ComputerMgmtActionTask", "Exception occurred :: "+e.getMessage());
		}
		return jsonRows;
	}

	private String getRequestUrl() 
	{
		String baseUrl = ApiHelper.buildBaseUrl(activity);
		
		switch(actionId)
		{
			case 8:
				baseUrl = baseUrl +"MobileAPI/DeleteComputer";
			break;
			case 6:
				baseUrl = baseUrl +"MobileAPI/EnableComputer";
				break;
			case 7:
				baseUrl = baseUrl +"MobileAPI/DisableComputer";
				break;
			case 9:
				baseUrl = baseUrl +"MobileAPI/ResetComputer";
				break;
		}
		
		return baseUrl;
	}

	public String getProgressMessage() 
	{
		int messageId = 0;
		switch(actionId)
		{
		case 8:
			messageId = R.string.admp_msg_delete_computer_progress;
			break;
		case 6:
			messageId = R.string.admp_msg_enable_computer_progress;
			break;
		case 7:
			messageId = R.string.admp_msg_disable_computer_progress;
			break;
		case 9:
			messageId = R.string.admp_msg_reset_computer_progress;
			break;
		}
		return activity.getResources().getString(messageId);
	}

	/**
	 * For every result row, copies the computer name of each selected entry with the same
	 * objectSID into the row's sAMAccountName. Rows without a match keep their value, and a row
	 * lacking objectSID stops processing of that row and all later ones.
	 */
	private void applyAccountNames(ArrayList<DirectoryUser> selectedComputers, ArrayList<JSONObject> resultsUsers ) 
	{
		try 
		{
			for(JSONObject u : resultsUsers)
			{
				String uSidString = u.getString("objectSID");
				for(DirectoryUser objUser : selectedComputers)
				{
					if(objUser.getSidString().equals(uSidString))
					{
						u.put("sAMAccountName", objUser.getComputerName());
					}
				}
				
			}
		} catch (JSONException e) 
		{
			Log.d("ComputerMgmtActionTask", "Exception occurred :: "+e.getMessage());
		}
		
	}	
}
