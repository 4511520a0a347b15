/*
 * Loads the list of login domains from the server and fills the login screen's domain spinner with
 * it. executeTask posts a domainList request with this object as the callback. onTaskComplete
 * saves the whole reply in the application through setAuthJson and then replaces the spinner's
 * contents. The activity must be the Login screen, since it is cast to Login to serve as the
 * spinner's selection listener.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.network.ApiHelper;
import app.callback.TaskCallback;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;
import com.calvodex.admp.activities.Settings;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DomainListTask implements TaskCallback
{
	private Activity activity;
	AsyncTask<String, String, String> runningTask;
	TaskCallback callback;

	public DomainListTask(Activity activity)
	{
		this.activity = activity;
		this.callback = this;
	}
	
	@Override
	public void onTaskStarted() 
	{
		// Gives the spinner only the built-in authentication entry; onTaskComplete falls back to
		// the same content when the request is cancelled or returns an empty object.
		String administrationString = activity.getResources().getString(R.string.admp_common_admp_auth);

		String[] domainLists = {administrationString};
		Spinner domainListSpinner = (Spinner) activity.findViewById(R.id.domaindropdown);
		ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, domainLists);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		domainListSpinner.setOnItemSelectedListener((Login)activity);
		domainListSpinner.setAdapter(spinnerAdapter);
	
	}

	@Override
	public void onTaskComplete(String result) 
	{
		Log.d("LoginActivity"," onTaskComplete DomainListAsyncTask started: result "+result);
		AdmpApplication app = (AdmpApplication)activity.getApplication();
		try
		{
			JSONObject resultJson = new JSONObject(result);
			// Saved before any check, so later login steps can read the domain map even when the
			// task was cancelled.
			app.setAuthJson(resultJson);
			
			// A cancelled request falls back to the single built-in entry.
			if(runningTask.isCancelled())
			{
				String administrationString = activity.getResources().getString(R.string.admp_common_admp_auth);

				String[] domainLists = {administrationString};
				Spinner domainListSpinner = (Spinner) activity.findViewById(R.id.domaindropdown);
				ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, domainLists);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				domainListSpinner.setOnItemSelectedListener((Login)activity);
				domainListSpinner.setAdapter(spinnerAdapter);
				
				return;
						
			}
			if(resultJson.length()>0 && !resultJson.has("ERROR"))
			{
				// One slot per key: slot 0 always holds the built-in entry and the other keys are
				// written downward from the last slot. With keys for the built-in entry, corp and
				// lab, i starts at 3, the built-in key is skipped and the two domains take slots 2
				// and 1 in iteration order, giving [built-in, lab, corp] or [built-in, corp, lab].
				String[] domainList = new String[resultJson.length()];
				try
				{
					Iterator keys = resultJson.keys();
					int i = resultJson.length();
					domainList[0] = activity.getResources().getString(R.string.admp_common_admp_auth);
					// other domains fill the list from the end
					while(keys.hasNext())
					{
						String key = (String) keys.next();
						if(!"ADManager Plus Authentication".equals(key))
						{
							domainList[--i] = key;
						}
					}
					Spinner domainListSpinner = (Spinner) activity.findViewById(R.id.domaindropdown);
					ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, domainList);
					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					domainListSpinner.setOnItemSelectedListener((Login)activity);
					domainListSpinner.setAdapter(spinnerAdapter);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// A non-empty reply with an ERROR key finishes the login screen and opens Settings
				// with an error message; an empty object keeps the single built-in entry.
				if(resultJson.length()!=0)
				{
					Intent intent = new Intent(activity,Settings.class);
					intent.putExtra("ErrorMessage","Communication problem or domains not added in ADManager Plus product");
					activity.finish();
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					String administrationString = activity.getResources().getString(R.string.admp_common_admp_auth);

					String[] domainLists = {administrationString};
					Spinner domainListSpinner = (Spinner) activity.findViewById(R.id.domaindropdown);
					ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, domainLists);
					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					domainListSpinner.setOnItemSelectedListener((Login)activity);
					domainListSpinner.setAdapter(spinnerAdapter);
					
				}
			}
		}
		catch(Exception jsone)
		{
			Log.d("LoginActivity", "Exception occurred :: "+jsone.getMessage());
		}
	}

	public void executeTask() 
	{
		Log.d("LoginActivity"," DomainList Loading async task loading");

		String requestUrl = ApiHelper.buildBaseUrl(activity)+"MobileAPI/MobileLogin";
		String loadingMessage = activity.getResources().getString(R.string.admp_login_refreh_status_message);
		HashMap params = new HashMap();
		params.put("methodToCall", "domainList");
		// The returned AsyncTask is kept so onTaskComplete can check whether it was cancelled.
		runningTask = new PostRequestTask(params, activity, loadingMessage,callback, false).execute(requestUrl);
	}

	@Override
	public void onCancelled() {
	}
}
