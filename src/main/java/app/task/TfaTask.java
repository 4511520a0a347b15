/*
 * Asks the server for a user's second-factor enrollment details, either as part of login or to
 * resend a code. The first constructor sets login mode, where onTaskComplete opens the named
 * activity with the user, login and enrollment data. The second constructor sets resend mode,
 * where the reply only produces a toast. executeTask chooses the request parameters by the
 * server's build number and posts them with this object as the callback.
 */
package app.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.network.ApiHelper;
import app.callback.TaskCallback;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TfaTask implements TaskCallback
{
	private String username;
	private String domainName;
	private String providerName;
	private String sessionToken = "";
	/**
	 * Kept across calls, so running executeTask again overwrites the same keys.
	 */
	HashMap params = new HashMap();
	protected Activity activity;
	private AsyncTask<String, String, String> runningTask;
	private long loginId = 0;
	private String targetActivity = "";
	private boolean isAdmin = false;
	private boolean resendMode = false;
	/**
	 * Set only by the resend constructor; the toasts shown in resend mode use it.
	 */
	private Context context = null;
	boolean cacheResponse = false;
	
	TaskCallback callback;
	
	/**
	 * Login mode; targetActivity is the simple class name inside com.calvodex.admp.activities that
	 * opens next.
	 */
	public TfaTask(Boolean isAdmin, Long loginId,String username, String domainName, String providerName, String targetActivity, Activity activity)
	{
		// The boxed arguments are unboxed on assignment, so a null loginId or isAdmin throws
		// NullPointerException.
		this.loginId = loginId;
		this.username = username;
		this.isAdmin = isAdmin;
		this.targetActivity = targetActivity;
		this.domainName =domainName;
		this.activity = activity;
		this.providerName = providerName; 
		this.callback = this;
	}
	
	public TfaTask(Long loginId,  String username, String domainName, String providerName, Context context, Activity activity, String sessionToken)
	{
		 // Resend mode also sets cacheResponse in executeTask, which becomes the last
		 // PostRequestTask flag.
		 resendMode = true;
		this.loginId = loginId;
		this.username = username;
		this.providerName = providerName;
		this.domainName = domainName;
		this.context = context;
		this.activity = activity;
		this.sessionToken = sessionToken;
		this.callback = this;
	}
	
	@Override
	public void onTaskStarted() 
	{
		
	}

	@Override
	public void onTaskComplete(String result) 
	{
		Log.d("TFATask"," onTaskComplete : Result :: "+result);
		if(result == null)
		{
			Toast.makeText(activity, R.string.admp_err_unable_to_contact, Toast.LENGTH_SHORT).show();
			return;
		}
		try 
		{
			Toast toastMessage = null;
			JSONObject resultJson = new JSONObject(result);
			
			// In resend mode an isEnrolled key means success and a SEVERITY key carries the
			// server's message; any other reply shows nothing.
			if(resendMode)
			{
				if(resultJson.has("isEnrolled") )
				{
					toastMessage = Toast.makeText(context, R.string.admp_login_tfa_resent_success, Toast.LENGTH_SHORT);
				}
				else if(resultJson.has("SEVERITY"))
				{
					String resendErrorMessage = null;
					try 
					{
						resendErrorMessage = resultJson.getString("STATUS_MESSAGE");
					} catch (JSONException jsonException) 
					{
						Log.d("TFATask", "Exception -- "+jsonException.getMessage());
					}
					toastMessage = Toast.makeText(context, resendErrorMessage, Toast.LENGTH_SHORT);
				}
				else
				{
					return;
				}
				toastMessage.show();
			}
			else
			{
				// Defaults to false when the key is absent or not a boolean.
				boolean isEnrolled = false;
				if(resultJson.has("isEnrolled") )
				{
					try 
					{
						isEnrolled = resultJson.getBoolean("isEnrolled");
					} catch (JSONException jsone) 
					{
						Log.d("TFATask",  jsone.getMessage());
					}
					
				}
				Intent preTfaIntent;
				try 
				{
					// targetActivity is resolved by name at runtime; an unknown name throws
					// ClassNotFoundException, which is logged, and no screen opens.
					String caller = "com.calvodex.admp.activities."+targetActivity;
					preTfaIntent = new Intent(activity, Class.forName(caller));
					
					
					preTfaIntent.putExtra("username", username);
					preTfaIntent.putExtra("domainName", domainName);
					preTfaIntent.putExtra("loginId", loginId);
					preTfaIntent.putExtra("isAdmin", isAdmin);
					preTfaIntent.putExtra("isEnrolled", isEnrolled);
					// duoProps is forwarded only when the server sent it.
					if(resultJson.has("duoProps"))
					{
						preTfaIntent.putExtra("duoProps", resultJson.getString("duoProps"));
					}
					activity.startActivity(preTfaIntent);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} catch (Exception e) 
				{
					Log.d("TFATask"," onTaskComplete : Exception occurred = "+e.getMessage());
				}
			}
		} catch (Exception e) 
		{
			Log.d("TFATask"," onTaskComplete : Exception occurred = "+e.getMessage());
		}
	}

	public void executeTask() 
	{
		Log.d("TFATask", " executeTask started..");
		
		cacheResponse = resendMode;
		String loadingMessage = activity.getResources().getString(R.string.admp_login_login_message);
		String requestUrl = ApiHelper.buildBaseUrl(activity)+"MobileAPI/MobileLogin";
		JSONObject authJson = ((AdmpApplication)activity.getApplication()).getAuthJson();

		params.put("methodToCall", "getEnrollmentDetails");
		String admpAuthString = activity.getResources().getString(R.string.admp_common_admp_auth);
		// Servers below build 7203 receive the user, domain and provider; newer ones receive only
		// the session token, which is empty in login mode.
		if(((AdmpApplication)activity.getApplication()).getBuildNumber() <7203)
		{
			try 
			{
				// The built-in authentication label from the spinner is replaced by the value
				// stored under that key in the reply DomainListTask saved.
				if(admpAuthString.equals(domainName))
				{
					params.put("domainName", authJson.getString("ADManager Plus Authentication"));
				}else
				{
					params.put("domainName", domainName);
				}
			} catch (Exception jsone) 
			{
				Log.d("TFATask"," executeTask : Exception occurred while constructing params = "+jsone.getMessage());
			}
			params.put("username", username);
			params.put("providerName", providerName);
		}
		else
		{
			params.put("sessionToken", sessionToken);
		}
		
		runningTask = new PostRequestTask(params, activity, loadingMessage, callback, false, cacheResponse).execute(requestUrl);	
	}

	@Override
	public void onCancelled() {
	}
}
