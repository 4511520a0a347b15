/*
 * Signs the user in with a stored auth token and steers the Login screen by the reply. executeTask
 * posts to MobileAPI/GetAuthObject through PostRequestTask and names this object as the callback,
 * so onTaskComplete gets the raw reply and hands the parsed JSON to handleAuthResult. That method
 * stores the returned domain settings in the application and saves the session, or, when the
 * server reports no token, reloads the domain list or shows the no-network view. On success the
 * code opens either the pushed request's details or the start page; otherwise it shows an error
 * alert and clears the credential fields.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

import app.database.DomainSettings;
import app.database.ServiceRequest;
import app.callback.TaskCallback;
import app.network.ApiHelper;
import util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AuthTokenSigninTask implements TaskCallback {

	protected Activity activity;
	/**
	 * Set to this in the constructor so that PostRequestTask reports its result back to
	 * onTaskComplete.
	 */
	TaskCallback callback;
	AsyncTask<String, String, String> task;
	AdmpApplication app;
	private String authToken;

	public AuthTokenSigninTask(Activity act, String token){

		activity = act;
		authToken = token;
		callback = this;
		app = (AdmpApplication)activity.getApplication();
	}

	public void executeTask(){

		Log.d("AuthTokenSinginTask", " executeTask : AuthtokenSiginTask with auth token started");
		String message = activity.getResources().getString(R.string.admp_login_login_message);
		String url = ApiHelper.buildBaseUrl(activity) + "MobileAPI/GetAuthObject";
		// Raw map of request parameters that stays empty for server build 7240 and above; for
		// example, build 7100 sends AuthToken while build 7240 sends nothing.
		HashMap params = new HashMap();

		// older server builds expect the auth token as a parameter
		if(app.getBuildNumber() < 7240) {
			params.put("AuthToken",app.getAuthToken());
		}
		task = new PostRequestTask(params, activity, message, callback, true).execute(new String[]{url}); 
	}

	@Override
	public void onTaskStarted() {
		
	}

	@Override
	public void onTaskComplete(String result) {

		Log.d("AuthTokenSinginTask", " onTaskComplete : Result :: "+result);
		try {

			// A reply that is not valid JSON throws here and is only logged by the outer catch, so
			// neither navigation nor the error alert happens.
			JSONObject resultObj = new JSONObject(result);
			if(handleAuthResult(resultObj)){
				Log.d("AuthTokenSinginTask", " onTaskComplete : AuthtokenSigninTask status SUCCESS");
				
				// The cast assumes the task was started from the Login activity; any other
				// activity throws, and the outer catch only logs it.
				Login login = (Login)activity;
				// The push path returns early, so the Login activity is not finished and
				// ProductBuildNumberTask is not run.
				if(login.getPushLogin()) {
					PushNotificationUtil.deleteNotificationData(login.getPushCustomAttributes(), activity);
					
					ServiceRequest request = new ServiceRequest();
					request.setRequestId(login.getPushRequestId());
					RequestDetailsTask detailsTask = new RequestDetailsTask(activity, request);
					detailsTask.executeTask();
					return;
				}
				
				try {
					new ProductBuildNumberTask(activity).executeTask();
					Intent homeIntent;
					// consumeStartPage must give a fully qualified class name; if the class is not
					// found, the exception is logged and the activity still finishes below.
					homeIntent = new Intent(activity, Class.forName(app.consumeStartPage()));
					activity.startActivity(homeIntent);
					activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				} catch (Exception e) {
					Log.d("AuthTokenSinginTask", "Exception occurred :: "+e.getMessage());
				}
				activity.finish();
			} else {

				String message = activity.getResources().getString(R.string.admp_login_login_error_occured);
				AlertDialog.Builder alertBox = AppUtil.createAlertBuilder(activity, message);
				final AlertDialog alert = alertBox.create();
				alert.show();

				// The button is fetched after show because the dialog's buttons exist only once it
				// is shown. Replacing the button's click listener also drops the dialog's default
				// dismiss, which is why dismiss is called explicitly.
				Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						try {
							app.clearSession();
							alert.dismiss();
						} catch(Exception e) {
							Log.d("AuthTokenSinginTask", "Exception occurred :: "+e.getMessage());
						}
					}
				});

				EditText username = (EditText)activity.findViewById(R.id.userName);
				username.setText("");
				EditText password = (EditText)activity.findViewById(R.id.passwordText);
				password.setText("");
			}

		} catch(Exception e) {
			Log.d("AuthTokenSinginTask", " onTaskComplete : AuthtokenSignInTask : Exception occurred :: "+e.getMessage());
		} 
	}

	public boolean handleAuthResult(JSONObject result) {

		boolean isSuccess = false;
		try {
			
			boolean isAuthtokenFound = false;
			// A missing isAuthtokenFound key counts as false and leads to the fallback branch.
			if(result.has("isAuthtokenFound")) {

				isAuthtokenFound = result.getBoolean("isAuthtokenFound");
			} 
				
			if(isAuthtokenFound) {
				
				if(result.has("admpAuthObjectString")) {
					
					isSuccess = true;

					String string = result.getString("admpAuthObjectString");
					DomainSettings settings = new DomainSettings(new JSONObject(string));
					String defaultDomain = settings.getDefaultDomain();
						
					// Saves auth data to Application level
					app.setAuthData(settings);
				
					ArrayList<String> domains = app.getDomainNames();
					
					// Falls back to the first known domain when the default is null or the fixed
					// authentication entry; for example, domains [CORP, LAB] save CORP, and an
					// empty list saves null.
					if("ADManager Plus Authentication".equals(defaultDomain) || defaultDomain==null){
						if(domains.size() > 0){
							defaultDomain = domains.get(0);
						}else{
							defaultDomain = null;
						}
					}
					
					AppUtil.saveDomainName(defaultDomain);
					
					AppUtil.saveSession(app);
					isSuccess = true;
				}
			
				
			} else {

				/* No auth token found: when the server details are saved, reload the domain list
				 * if the network is available, otherwise show the no network view */

				String url = AppUtil.getPreference(activity, "url");
				String port = AppUtil.getPreference(activity,"port");
				String protocol = AppUtil.getPreference(activity,"protocol");
				// All three saved server preferences must be non-null and non-empty; otherwise
				// nothing is shown and false is returned.
				if(url != null && !"".equals(url)
						&& port != null && !"".equals(port)
						&& protocol != null && !"".equals(protocol)) {

					if(AppUtil.isNetworkAvailable(activity)){
						
						// Both branches post their view and task work to the UI thread, whatever
						// thread calls handleAuthResult.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								DomainListTask domainListTask = new DomainListTask(activity);
								domainListTask.executeTask();
							}
						});
						
					}else{
						
						activity.runOnUiThread(new Runnable() {
							public void run() {
								String message = activity.getResources().getString(R.string.admp_err_no_network_connection_message);
								TextView text = (TextView)activity.findViewById(R.id.errorMessage);
								text.setText(message);
								RelativeLayout ll = (RelativeLayout)activity.findViewById(R.id.nonetworkconnection);
								ll.setVisibility(View.VISIBLE);

							}
						});
					}
				}
			}
		} catch (Exception e) {
			Log.d("AuthTokenSinginTask", " AuthtokenSignInTask : Exception occurred :: "+e.getMessage());
		}
		// True only when the reply reported a found token and carried admpAuthObjectString.
		return isSuccess;
	}

	@Override
	public void onCancelled() {
	}
}
