/*
 * Fetches only a user's photo from the user details endpoint and hands it to the ReportUserDetails
 * screen. executeTask posts the request with no progress message and this object as the callback.
 * onTaskComplete passes the reply's hexValOfImage string to showUserImage.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Log;

import app.network.ApiHelper;
import app.callback.TaskCallback;

import com.calvodex.admp.activities.ReportUserDetails;

import java.util.HashMap;

import org.json.JSONObject;

public class UserImageTask implements TaskCallback
{
	ReportUserDetails activity;
	AsyncTask<String, String, String> runningTask;
	String domainName;
	String objectGUID;
	String samAccountName;
	TaskCallback callback;

	public UserImageTask(ReportUserDetails activity, String domainName, String ObjectGUID, String samAccountName)
	{
		this.activity = activity;
		this.domainName = domainName;
		this.objectGUID = ObjectGUID;
		this.samAccountName = samAccountName;
		this.callback = this;
	}
		
	@Override
	public void onTaskStarted() 
	{
	
	}

	@Override
	public void onCancelled()
	{
	}

	@Override
	public void onTaskComplete(String results) 
	{
		Log.d("UserImageAsyncTask"," onTaskComplete : Result :: "+results);
		try
		{
			JSONObject resultJson = new JSONObject(results);
			// A reply that is not JSON or lacks hexValOfImage throws; the error is logged and
			// showUserImage is not called.
			activity.showUserImage(resultJson.getString("hexValOfImage"));
		}catch(Exception e)
		{
			Log.d("UserImageAsyncTask", " onTaskComplete : Exception occurred = "+e.getMessage());
		}	
	}

	 public void executeTask()
	{
		Log.d("UserImageAsyncTask", " executeTask started..");
		String requestUrl = ApiHelper.buildBaseUrl(activity)+"MobileAPI/UserDetails";
		
		HashMap requestParams = new HashMap();
		
		requestParams.put("domainName", domainName);
		requestParams.put("objectGUID", objectGUID);
		// "true" limits the reply to the image data, with the GUID sent unchanged.
		requestParams.put("imageOnlyNeeded", "true");
		requestParams.put("SamAccountName", samAccountName);
		ApiHelper.putAuthToken(requestParams, activity);
		Log.d("UserImageAsyncTask"," Request Params"+requestParams.toString());
		runningTask = new PostRequestTask(requestParams, activity,null,callback, true, true).execute(requestUrl);
	}
}
