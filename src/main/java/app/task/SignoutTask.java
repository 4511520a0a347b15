/*
 * Signs the user out on the server and then clears the local session. executeTask posts the
 * mobileLogout method, the auth token and a device id to the MobileLogin endpoint, with this
 * object as the callback. onTaskComplete turns the reply into a status. On "true" it blanks the
 * stored user name, resets the login id to "0" and starts LoginAsyncTask with a Login intent;
 * otherwise it shows the status text in a toast. The application session is cleared after every
 * outcome, including an exception.
 */
package app.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;

import java.util.HashMap;

import org.json.JSONObject;

import app.callback.TaskCallback;
import app.network.ApiHelper;

public class SignoutTask implements TaskCallback {

	protected Activity activity;
	AsyncTask<String, String, String> authTask;
	/**
	 * Holds either "true", the server's success value, or a displayable error string;
	 * onTaskComplete shows it as a toast when it is not "true".
	 */
	String status = "false";
	TaskCallback listener;

    public SignoutTask(Activity activity) {
    	this.activity = activity;
        this.listener = this;
    }

	@Override
	public void onTaskStarted() {
    }

	@Override
	public void onTaskComplete(String result) {
		Log.d("SignoutTask"," onTaskComplete : Result :: "+result); 
		try {
	        // A null result means no reply came back, so the unable-to-contact text becomes the
	        // toast.
	        if (result == null) {
	        	this.status = this.activity.getResources().getString(R.string.admp_err_unable_to_contact);
	        }
	        else {
		        JSONObject jsonObj = new JSONObject(result);
		        // Default: a reply with neither success nor ERROR counts as signed out. Example:
		        // {"success":"false"} gives the status "false", which is shown as the toast text.
		        this.status = "true";
		        if (jsonObj.has("success")) {
		        	this.status = jsonObj.getString("success");
		        }
		        else if (jsonObj.has("ERROR")) {
		        	this.status = this.activity.getResources().getString(R.string.admp_err_unable_to_contact);
		        }
	        }
	        Toast toast=null;
	        if (this.status != null) {
		        if ("true".equalsIgnoreCase(this.status)) {
	    			Log.d("SignoutTask","Sign Out success Going to start new activity List ");
	    			((AdmpApplication)(this.activity.getApplication())).setUserName("");
	    			((AdmpApplication)(this.activity.getApplication())).setLoginId("0");
	            	Intent intent = new Intent(this.activity, Login.class);
	            	// FLAG_ACTIVITY_CLEAR_TOP removes the activities above Login when Login is
	            	// already in the task.
	            	intent.putExtra("onSuccessActivity", "HomePage");
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	new LoginAsyncTask(this.activity, intent).executeTask();
	    		}
	    		else {
	    			toast = Toast.makeText(this.activity, "", Toast.LENGTH_SHORT);
	    			toast.setGravity(Gravity.CENTER, 0, 0);
	    			toast.setText(this.status);
	    		}
			}
	        else {
	            toast = Toast.makeText(this.activity, R.string.admp_login_login_problem, Toast.LENGTH_LONG);
	        }
	        if (toast != null) {
	        	toast.show();
	        }
		} catch (Exception e){
			Log.d("SignoutTask"," onTaskComplete : Exception occurred = "+e.getMessage()); 
		}
		finally {
			// Runs after every outcome of the block above, including a parse exception, so local
			// session data is dropped whether or not the server confirmed the sign-out.
			try {
				((AdmpApplication)(this.activity.getApplication())).clearSession();
			}
			catch (Exception e){
				Log.d("SignoutTask"," onTaskComplete : Exception occurred while clearing preferences = "+e.getMessage()); 
			}
		}
    }

    public void executeTask() {
    	Log.d("SignoutTask"," executeTask started..");

		String progressMessage = this.activity.getResources().getString(R.string.admp_login_signout_message);
		String url = ApiHelper.buildBaseUrl(this.activity) + "MobileAPI/MobileLogin";
        AdmpApplication app = (AdmpApplication) this.activity.getApplication();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("methodToCall", "mobileLogout");
		ApiHelper.putAuthToken(parameters, this.activity);

		// If reading the telephony device id throws, for example without phone-state permission,
		// the catch sends the Settings.Secure ANDROID_ID instead.
		TelephonyManager telephonyManager = (TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			parameters.put("DEVICE_UNIQUE_ID", telephonyManager.getDeviceId());
		}
		catch (Exception exc) {
			parameters.put("DEVICE_UNIQUE_ID", Settings.Secure.getString(app.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		}
		// The request runs asynchronously; executeTask returns at once, and the outcome is handled
		// in onTaskComplete.
		this.authTask = new PostRequestTask(parameters, this.activity, progressMessage, this.listener, true).execute(url);
	}


	@Override
	public void onCancelled() {
	}
}
