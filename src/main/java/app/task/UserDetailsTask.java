/*
 * Fetches a directory user's full details and opens the UserDetails screen with them. executeTask
 * posts the user's GUID, account name and domain with this object as the callback. onTaskComplete
 * stores the reply on the DirectoryEntry, copies its fields into intent extras and finishes the
 * current activity.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import app.network.ApiHelper;
import app.callback.TaskCallback;
import app.database.DirectoryEntry;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserDetails;

import java.util.HashMap;

import org.json.JSONObject;

public class UserDetailsTask implements TaskCallback
{
	protected Activity activity;
	private String domainName;
	private AsyncTask runningTask;
	DirectoryEntry user;
	TaskCallback callback;

	public UserDetailsTask(Activity activity, String domainName, DirectoryEntry user)
	{
		this.activity = activity;
		this.domainName = domainName;
		this.user = user;
		this.callback = this;
	}
	
	/**
	 * Leaves domainName null, so executeTask then needs the header view to supply it.
	 */
	public UserDetailsTask(Activity activity, DirectoryEntry user)
	{
		this.activity = activity;
		this.user = user;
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
	public void onTaskComplete(String result) 
	{
		Log.d("UserDetailsAsyncTask", " onTaskComplete : Result :: "+result);
		try
		{
			// A null or non-JSON reply throws here; the exception is logged and the current screen
			// stays open.
			JSONObject resultJson = new JSONObject(result);
			
			// Set before the extras are built, so the detailsJSON extra carries this reply.
			this.user.setDetails(resultJson);
			
			Intent userIntent = new Intent(activity,UserDetails.class);
			userIntent.putExtra("sAMAccountName",this.user.getSamAccountName());
			userIntent.putExtra("userPrincipalName",this.user.getLogonName());
			userIntent.putExtra("pwdStatus",this.user.getPwdStatus());
			userIntent.putExtra("accountStatus",this.user.getAccountStatus());
			userIntent.putExtra("displayName",this.user.getDisplayName());
			userIntent.putExtra("fullname",this.user.getFullName());
			userIntent.putExtra("lockedStatus",this.user.getLockedStatus());
			userIntent.putExtra("objectSID",this.user.getSidString());
			userIntent.putExtra("objectGUID",this.user.getObjectGuid());
			userIntent.putExtra("distinguishedName",this.user.getDistinguishedName());
			userIntent.putExtra("hexValOfImage",this.user.getHexValOfImage());
			userIntent.putExtra("domainName",domainName);
			userIntent.putExtra("detailsJSON", this.user.getDetails().toString());
			activity.startActivity(userIntent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// Finishing means going back from UserDetails skips this screen.
			activity.finish();
		}catch(Exception e)
		{
			Log.d("UserDetailsAsyncTask", " onTaskComplete : Exception occurred = "+e.getMessage());
		}	
	}

	public void executeTask()
	{
		Log.d("UserDetailsAsyncTask", " executeTask started..");
		String loadingMessage = activity.getResources().getString(R.string.admp_user_loading_details_message);
		String requestUrl = ApiHelper.buildBaseUrl(activity)+"MobileAPI/UserDetails";
		
		String imageStatus = "false";
		HashMap requestParams = new HashMap();
		
		
		
		// When the screen has a header_name view, its text replaces any domain given to the
		// constructor.
		TextView domainTextView = (TextView)(activity.findViewById(R.id.header_name));
		if(domainTextView !=null)
		{
			domainName =	domainTextView.getText().toString();
		
		}
		
		// strip the enclosing braces of the GUID
		String objectGuid = user.getObjectGuid();
		// Drops the first and last character, so "{1a2b}" becomes "1a2b"; a GUID shorter than two
		// characters throws StringIndexOutOfBoundsException.
		objectGuid = objectGuid.substring(1, objectGuid.length()-1);
		requestParams.put("domainName", domainName);
		requestParams.put("objectGUID", objectGuid);
		// "false" asks for the full details rather than only the photo.
		requestParams.put("imageOnlyNeeded", imageStatus);
		requestParams.put("SamAccountName", user.getSamAccountName());
		ApiHelper.putAuthToken(requestParams, activity);
		Log.d("UserDetailsAsyncTask"," Request params :: "+requestParams.toString());
		runningTask = new PostRequestTask(requestParams, activity, loadingMessage,callback,true).execute(requestUrl);
		
	}
}
