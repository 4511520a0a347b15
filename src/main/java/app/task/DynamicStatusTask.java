package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.util.Log;

import app.adapters.ComputerListAdapter;
import app.adapters.UserCursorAdapter;
import app.network.ApiHelper;

import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.UserListActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Polls the report status until the server reports completion or an error, updating the stored
 * rows and the list while it runs. reportType must be "user" or "computer", or the activity
 * fields stay null.
 */
public class DynamicStatusTask extends GenerateReportTask
{
	Activity activity2;
	ComputerListActivity computerActivity2;
	UserListActivity userActivity2;
	JSONObject statusJson;
	ProgressDialog progressDialog2;
	
	long responseTime;
	long requestStartTime;
	
	public DynamicStatusTask(Activity activity,String reportType,ProgressDialog progressDialog) 
	{
		this.activity2 = activity;
		switch (reportType)
		{
		case "user" :
			this.userActivity2 = (UserListActivity) activity2;
			break;
		case "computer" :
			this.computerActivity2 = (ComputerListActivity) activity2; 
			break;
		}
		this.progressDialog2 = progressDialog;
	}

	@Override
	public void onTaskComplete(String result) 
	{
		Log.d("DynamicStatusUpdateTask"," onTaskComplete : Result :: "+result);
		try
		{
			responseTime = System.currentTimeMillis();
			statusJson = new JSONObject(result);
				
			if(statusJson.has("count"))
			{
				final int count = statusJson.getInt("count");
				// Rows are replaced only when the report has some.
				if(count > 0)
				{
					if("user".equalsIgnoreCase(reportType))
					{
							report.parseObjectRows(statusJson);
							dbHelper.deleteDomainRows(report.getDomainName(), reportId);
							dbHelper.saveUsers(report, reportId);
							
							// Adapters must be changed on the UI thread.
							userActivity2.runOnUiThread(new Runnable() 
							{
								public void run() 
								{
									try 
									{
										Cursor c = dbHelper.getUserPage(report,userActivity2.getReportId());
										UserCursorAdapter usersAdapter = (UserCursorAdapter) userActivity2.getListAdapter();
										usersAdapter.changeCursor(c);
										usersAdapter.notifyDataSetChanged();
										userActivity2.updateTotalCount(statusJson.getInt("count"));
													
									} catch (Exception ex) {
										Log.d("DynamicStatusUpdateTask","Exception occurred :: "+ex.getMessage());
									}
								}
							});
					} 
				else if("computer".equalsIgnoreCase(reportType))
				{
							report.parseUserRows(statusJson);
							dbHelper.deleteDomainRows(report.getDomainName(), reportId);
							dbHelper.saveComputers(report, reportId);

							
							computerActivity2.runOnUiThread(new Runnable() {
								public void run() {
									try 
									{
										Cursor c = dbHelper.getComputerPage(report,computerActivity2.getReportId());
										ComputerListAdapter computersAdapter = (ComputerListAdapter) computerActivity2.getListAdapter();
										computersAdapter.changeCursor(c);
										computersAdapter.notifyDataSetChanged();
										computerActivity2.updateTotalCount(statusJson.getInt("count"));
													
									} catch (Exception ex) {
										Log.d("DynamicStatusUpdateTask","Exception occurred :: "+ex.getMessage());
									}
								}
							});
				}
				}
			}
			if(statusJson.has("isCompleted"))
			{
				// Example: a first round trip of 300 ms gives waits of 600, 1200, then 2000 ms
				// from then on.
				if(!statusJson.getBoolean("isCompleted"))
				{
					// the first round trip sets the polling delay, which then doubles up to 2 seconds
					if(firstPoll)
					{
						pollDelay = responseTime - requestStartTime;
						firstPoll = false;
					}
					long responseTime2 = 2 * pollDelay;
					if(responseTime2 <= 2000)
					{
						pollDelay = responseTime2;
					} else
					{
						pollDelay = 2000;
					}
					// This sleep blocks the thread running the callback before the next poll
					// starts.
					Thread.sleep(pollDelay);
					executeTask();
				}
				else 
				{		
					// When the report is complete, loading passes to ReportResultsTask.
					new ReportResultsTask(activity2, refresh, keepExisting, progressDialog2, reportType).executeTask();
				}
			}
			else
			{
				// A reply without isCompleted (an error) ends polling too; ReportResultsTask
				// then reports the failure and closes the progress.
				new ReportResultsTask(activity2, refresh, keepExisting, progressDialog2, reportType).executeTask();
			}
		}catch(Exception e)
		{
			Log.d("DynamicStatusUpdateTask", " onTaskComplete : Exception occurred = "+e.getMessage());
			// A reply that can't be read passes on the same way, so the progress doesn't stay up.
			new ReportResultsTask(activity2, refresh, keepExisting, progressDialog2, reportType).executeTask();
		}
	}

	@Override
	 public void executeTask() 
	{
		Log.d("DynamicStatusUpdateTask", " executeTask started");
		String requestUrl = ApiHelper.buildBaseUrl(activity2)+"MobileAPI/GetReportStatus";
				
		HashMap requestParams = new HashMap();
		requestParams.put("reportId", reportId);
	
		switch(reportType)
		{
		case "computer":
			requestParams.put("generationId", computerActivity2.getGenerationId());
			break;
		case "user":
			requestParams.put("generationId", userActivity2.getGenerationId());
			break;
		}
		
		ApiHelper.putAuthToken(requestParams, activity2);
		// Taken just before the request, so the first round trip measures the server's latency.
		requestStartTime = System.currentTimeMillis();
		// No progress message is given, and the response is cached.
		new PostRequestTask(requestParams, activity2,null ,this,true,true).execute(requestUrl);
	}
}
