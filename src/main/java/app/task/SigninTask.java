/*
 * Runs the sign-in exchange with the server and routes the user to the next screen. executeTask
 * checks the phone-state permission and fills the request parameters, then either posts them to
 * the MobileLogin endpoint or reuses a reply given to the constructor. A posted reply reaches
 * onTaskComplete, which folds server auth errors into a failed LoginStatus before
 * handleLoginStatus records a pending factor step or stores the session. updateViews then picks
 * the issue screen, the factor screen, the mode chooser or the start page, or shows an error. The
 * response field is the state every step reads and writes.
 */
package app.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;
import com.calvodex.admp.activities.TFAIssue;
import com.calvodex.admp.activities.TFAOption;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;
import com.calvodex.admp.pushnotifications.RegistrationIntentService;
import com.calvodex.admp.view.RobotoTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.TaskCallback;
import app.network.ApiHelper;
import util.AppUtil;
import app.network.ModeUtil;
import app.database.DomainSettings;
import app.database.ServiceRequest;

public class SigninTask implements TaskCallback{
	protected Activity activity;
	protected ProgressDialog progressDialog = null;
	/**
	 * Defaults are empty strings. userName and domainName may be rewritten after a ticket is
	 * issued, and sessionToken is set only when a pending factor step comes with one.
	 */
	private String userName = "", domainName = "", sessionToken = "";
	/**
	 * Cleared when a successful reply has no pending step, usable mode list or ticket; updateViews
	 * then cannot treat the user as an unenrolled admin.
	 */
	private boolean tfaEnabledFlag = true;
	/**
	 * Null means no pending factor step. It is set from nextTFAModeId, and updateViews uses it to
	 * choose the factor screen.
	 */
	private Long nextTfaModeId = null;
	/**
	 * Request form fields. The reply-reuse constructor keeps this empty map, which executeTask
	 * still fills before it checks for a stored reply.
	 */
	HashMap params = new HashMap();
	private long loginId = 0;
	private JSONObject initialResponse = null;
	/**
	 * Starts empty, so the has() checks in updateViews work even when a failure is reported before
	 * any reply arrives.
	 */
	JSONObject response = new JSONObject();;
	AsyncTask<String, String, String> authTask;
	AdmpApplication app;
	TaskCallback listener;

    /**
     * Used for a fresh sign-in, where the reply comes from a network call.
     */
    public SigninTask(String userName, String domainName, HashMap params, Activity activity) {
    	this.userName = userName;
    	this.domainName = domainName;
    	this.activity = activity;
    	this.params = params;
        this.listener = this;
    }

    /**
     * Used when a sign-in reply is already in hand; executeTask passes it straight to
     * handleLoginStatus without posting anything.
     */
    public SigninTask(JSONObject initialResponse, String domainName, String userName, Activity activity) {
    	this.initialResponse = initialResponse;
    	this.userName = userName;
    	this.activity = activity;
        this.domainName = domainName;
        this.listener = this;
    }

    /**
     * Example: {IAM_ERROR_STATUS:true, eSTATUS:"x"} becomes LoginStatus "false" with message "x".
     * ERROR_MESSAGE takes priority over eSTATUS, and with neither present the generic login error
     * string is used. Any JSON failure here is swallowed and the reply is left as it was.
     */
    private void checkAuthError() {
    	try {
    		if (response.has("IAM_ERROR_STATUS") && response.getBoolean("IAM_ERROR_STATUS")) {
    			response.put("LoginStatus", "false");
    			String errorMsg;
    			if (response.has("ERROR_MESSAGE")) {
    				errorMsg = response.getString("ERROR_MESSAGE");
        		}
    			else if (response.has("eSTATUS")) {
    				errorMsg = response.getString("eSTATUS");
    			}
    			else {
    				errorMsg = activity.getResources().getString(R.string.admp_login_login_error_occured);
    			}
    			response.put("LoginStatusMessage", errorMsg);
    			Log.d("SigninTask", "Exception occured in get authtoken. Cause = "+errorMsg);
    		}
    	}
    	catch (Exception exc) {
    	}
    }

	@Override
	public void onTaskStarted() {
    }

	@Override
	public void onCancelled() {
		// Closes the dialog opened in executeTask; nothing else is reported to the user.
		hideProgress();
	}

    @Override
    public void onTaskComplete(String result) {
    	Log.d("SigninTask"," onTaskComplete started");

		try {
			// Parsing throws for a null or non-JSON result, and that lands in the catch below,
			// which hides the progress dialog and shows a toast.
			response = new JSONObject(result);
			checkAuthError();
			this.handleLoginStatus();
		}
		catch (Exception ex) {
			Log.d("SigninTask"," onTaskComplete : Exception occurred :: "+ex.getMessage());
			hideProgress();
			Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(activity.getResources().getString(R.string.admp_err_unable_to_contact));
			toast.show();
		}
    }

    public void executeTask() {
    	Log.d("SigninTask","  executeTask started..");
    	// Shown first. updateViews, onCancelled and the toast error paths close it again.
    	this.showProgress();
        app = (AdmpApplication) activity.getApplication();
        String url = ApiHelper.buildBaseUrl(activity) + "MobileAPI/MobileLogin";
        try {
        	int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_PHONE_STATE);
        	// Without phone-state permission the sign-in stops here. The literal "Permission
        	// issue" message is what updateViews matches to show the permission dialog.
        	if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				this.response.put("LoginStatus", "false");
				this.response.put("LoginStatusMessage", "Permission issue");
				this.updateViews();
        		return;
        	}
	    	params.put("methodToCall", "getAuthTicket");
	    	// When the chosen domain equals the localized built-in authentication label, the
	    	// domain value is read from the application's auth JSON instead. A missing key throws
	    	// and ends in the generic error path below.
	    	if (this.activity.getResources().getString(R.string.admp_common_admp_auth).equals(domainName)) {
	    		JSONObject obj = app.getAuthJson();
	    		params.put("domainName", obj.getString("ADManager Plus Authentication"));
	    	}
	    	else {
	    		params.put("domainName", domainName);
	    	}
	    	// Reusing a stored reply skips the network call, so onTaskComplete and checkAuthError
	    	// never run for it.
	    	if (this.initialResponse != null) {
	    		this.response = initialResponse;
	    		this.handleLoginStatus();
	    	}
	    	else {
	    		PostRequestTask networkTask = new PostRequestTask(params, activity, null, listener, false, true);
				authTask = networkTask.execute(url);
	    	}
        }
    	catch(Exception e) {
    		try {
    			response.put("LoginStatus", "false");
    			response.put("LoginStatusMessage", this.activity.getResources().getString(R.string.admp_login_login_error_occured));
    			Log.d("SigninTask","Exception occured in get authtoken. Cause = "+e.getMessage());
    		}
    		catch (JSONException exc) {
    			Log.d("SigninTask"," Exception occurred :: "+exc.getMessage());
    		}
    		this.updateViews();
    	}
    }

    /**
     * Only enriches state for a successful status; a false status goes straight to updateViews.
     * Branch order matters: a pending TFA step wins over the mode list, which wins over an issued
     * AuthTicket. Any exception, such as the ERROR reply of an unreachable server, skips
     * updateViews; it is logged, the progress dialog closes and a toast says the server can't be
     * reached.
     */
    public void handleLoginStatus() {
    	Log.d("SigninTask"," getTaskStatus started..");
        try {
    		String loginStatus = response.getString("LoginStatus");
    		Log.d("SigninTask"," Login status :: "+" "+loginStatus);
    		if ("true".equalsIgnoreCase(loginStatus)) {
    			if (response.has("nextTFAModeId")) {
    				this.nextTfaModeId = response.getLong("nextTFAModeId");
    				if (response.has("sessionToken")) {
    					this.sessionToken = response.getString("sessionToken");
    				}
    				// LoginId is required here. Without it getLong throws, and the toast path runs
    				// instead of updateViews.
    				this.loginId = response.getLong("LoginId");
    			}
    			else if (response.has("tFAEnabledModes") && (!response.getBoolean("isAdmin") || response.getBoolean("isEnrolled"))) {
    				// This branch only logs the modes; updateViews later chooses between the mode
    				// chooser and the issue screen from the same fields. An admin who is not
    				// enrolled skips this branch and falls through to the ticket check.
    				String tFAEnabledModes = response.getString("tFAEnabledModes");
    				Log.d("SigninTask",tFAEnabledModes);
    			}
    			else if (response.has("AuthTicket")) {
    	    		String ticket = response.getString("AuthTicket");
    	    		userName = response.has("LoginName") ? response.getString("LoginName") : userName;
    	    		this.loginId = response.getLong("LoginId");

    				FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
    				instanceId.getInstanceId();

    				// Devices that are not yet registered start the registration service now.
    				// Registered devices are enrolled through EnrollDeviceTask after the session
    				// is saved.
    				if (!PushNotificationUtil.isPushRegistered()) {
    					Intent intent = new Intent(activity, RegistrationIntentService.class);
    					activity.startService(intent);
    				}

    				// For this label the domain is replaced with the dropdown entry at index 1
    				// when that view exists; otherwise the label is kept.
    				if ("ADManager Plus Authentication".equals(this.domainName)) {
    					this.activity.runOnUiThread(new Runnable() {
    						public void run() {
    			    	    	Spinner spinner =  (Spinner) activity.findViewById(R.id.domaindropdown);
    			    	    	domainName = spinner != null ? (String) spinner.getItemAtPosition(1) : domainName;
    						}
    			    	});
    				}
    				// AdmpAuthObject holds a JSON string rather than a nested object, so it is
    				// parsed a second time before being wrapped in DomainSettings.
    				String adminAuthObjectStr = response.getString("AdmpAuthObject");
					JSONObject adminAuthObject = new JSONObject(adminAuthObjectStr);
					DomainSettings admpAuth = new DomainSettings(adminAuthObject);
					// Stores the domain, auth settings, user, login id and token in the
					// application and persists the session, all before any screen change.
					if (ticket != null) {
	    				AppUtil.saveDomainName(domainName);
	    				app.setAuthData((DomainSettings)admpAuth);
			    		app.setUserName(userName);
				    	app.setLoginId(String.valueOf(this.loginId));
				    	app.saveAuthToken(response);
				    	AppUtil.saveSession(app);
				    	response.put("LoginStatus", "true");
					}
    				if (PushNotificationUtil.isPushRegistered()) {
    					new EnrollDeviceTask(this.activity).executeTask();
    				}
    			}
    			else {
    				// A successful reply with none of the three markers still reaches updateViews,
    				// which routes it using the remaining fields.
    				this.tfaEnabledFlag = false;
    				Log.d("SigninTask", String.valueOf(false));
    			}
    		}
    		this.updateViews();
		}
		catch (Exception e) {
			Log.d("SigninTask"," Exception occurred while evaluating status :: "+e.getMessage());
			hideProgress();
			Toast.makeText(activity, R.string.admp_err_unable_to_contact, Toast.LENGTH_SHORT).show();
		}
    }

    public void showProgress() {
    	// Each call creates a new dialog and replaces the reference, so hideProgress can close
    	// only the latest one.
    	this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getResources().getString(R.string.admp_login_login_message));
        this.progressDialog.show();
    }

    public void hideProgress() {
    	// Any failure to dismiss is logged and ignored.
    	if(this.progressDialog!=null && this.progressDialog.isShowing()) {
    		try {
    			this.progressDialog.dismiss();
    		}
    		catch (Exception e) {
				Log.d("SigninTask"," Exception occurred :: "+e.getMessage());
    		}
    	}
    }

    public void updateViews () {
		Log.d("SigninTask"," updateViews started..");
		String loginStatus = "false";
		String currentClassName = this.activity.getClass().getCanonicalName();
		try {
			// A missing or unreadable LoginStatus counts as a failure.
			loginStatus = response.has("LoginStatus") ? response.getString("LoginStatus") : "false";
		}
		catch (JSONException exc) {
			Log.d("SigninTask"," Exception occurred :: "+exc.getMessage());
		}
		// The dialog is closed before routing, on success and on failure alike.
		this.hideProgress();
		if ("true".equalsIgnoreCase(loginStatus)) {
			try {
	    		boolean isAdmin = false;
	    		// An unenrolled admin counts only while tfaEnabledFlag holds. If isAdmin is true
	    		// but isEnrolled is absent, getBoolean throws; the catch below only logs it, and
	    		// the user stays on the current screen.
	    		if (response.has("isAdmin") && response.getBoolean("isAdmin") && !response.getBoolean("isEnrolled") && this.tfaEnabledFlag) {
	    			isAdmin = true;
	    		}
	    		// Example: {isAdmin:false, tFAEnabledModes:..., isEnrolled:false} opens the issue
	    		// screen.
	    		if (!isAdmin && response.has("tFAEnabledModes") && response.has("isEnrolled") && !response.getBoolean("isEnrolled")) {
	    			Intent intent = new Intent(this.activity, TFAIssue.class);
	        		this.activity.startActivity(intent);
	                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	                // The dialog is already dismissed; clearing the field keeps later hideProgress
	                // calls from touching it.
	                this.progressDialog = null;
	    		}
	    		else if (!isAdmin && this.nextTfaModeId != null) {
	    			// isEnrolled must be present here, or the catch swallows the whole routing
	    			// step.
	    			boolean isEnrolled = response.getBoolean("isEnrolled");
		    		String nextTFAModeName = response.has("nextTFAModeName") ? response.getString("nextTFAModeName") : "";
	    			// ModeUtil names the target activity class from the mode name and id.
	    			// Class.forName throws into the catch if that name is not a loadable class.
	    			String className = ModeUtil.getActivityClassForAuthenticator(nextTFAModeName, nextTfaModeId);
	    			Intent intent = new Intent(this.activity, Class.forName(className));
		    		intent.putExtra("username", response.getString("LoginName"));
		    		intent.putExtra("domainName", this.domainName);
		    		intent.putExtra("loginId", this.loginId);
		    		intent.putExtra("isAdmin", response.getBoolean("isAdmin"));
		    		intent.putExtra("isEnrolled", isEnrolled);
		    		intent.putExtra("sessionToken", sessionToken);
		    		// The extra props are added when the mode name is "TFA_DUO_AUTHENTICATOR" or
		    		// the id is 1; if the duoProps key is missing, the extra is null.
		    		if ("TFA_DUO_AUTHENTICATOR".equalsIgnoreCase(nextTFAModeName) || nextTfaModeId.longValue() == 1L) {
			    		String duoProps = response.has("duoProps") ? response.getString("duoProps") : null;
			    		intent.putExtra("duoProps", duoProps);
		    		}
		    		this.activity.startActivity(intent);
		            this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	                this.progressDialog = null;
	    		}
	    		else if (isAdmin || !response.has("tFAEnabledModes") || (response.has("isEnrolled") && !response.getBoolean("isEnrolled"))) {
	    			// Reached by an unenrolled admin while tfaEnabledFlag is set, by a reply
	    			// without a mode list, or by an unenrolled user who failed the earlier tests.
	    			// Only screens whose class name lacks "TFA" are cast to Login. A sign-in
	    			// started from a push notification opens the pending request instead and
	    			// returns, which leaves this activity open.
	    			if (!currentClassName.contains("TFA")) {
	    				Log.d("SigninTask","Sign in success Going to start new activity List ");
	    				Login loginActivity = (Login) this.activity;
	    				if (loginActivity.getPushLogin()) {
	    					PushNotificationUtil.deleteNotificationData(loginActivity.getPushCustomAttributes(), this.activity);
	    					ServiceRequest request = new ServiceRequest();
	    					request.setRequestId(loginActivity.getPushRequestId());
	    		            new RequestDetailsTask(this.activity, request).executeTask();
		    	    		return;
	    				}
	    			}
	    			AdmpApplication application = (AdmpApplication) this.activity.getApplication();
	    			// The build number fetch starts alongside the screen change and is not waited
	    			// on.
	    			new ProductBuildNumberTask(this.activity).executeTask();

	    			// consumeStartPage supplies the class name of the landing screen.
	    			Intent intent = new Intent(this.activity, Class.forName(application.consumeStartPage()));
					this.activity.startActivity(intent);
	                this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	                this.progressDialog = null;
	                // Closes a mode chooser left open by an earlier step, then closes this screen.
	                if(TFAOption.activity != null) {
	    				TFAOption.activity.finish();
	    			}
	    			this.activity.finish();
	    		}
	    		else {
	    			// Example: an admin who is enrolled, with modes listed and no pending step.
	    			// isAdmin is false because the admin is enrolled, the issue test fails on
	    			// isEnrolled, there is no pending step, and the home test fails, so the
	    			// chooser opens with the mode list.
	    			Intent intent = new Intent(this.activity, TFAOption.class);
		    		intent.putExtra("username", response.getString("LoginName"));
		    		intent.putExtra("domainName", this.domainName);
		    		intent.putExtra("loginId", response.getLong("LoginId"));
		    		intent.putExtra("tFAEnabledModes", response.getString("tFAEnabledModes"));
		    		intent.putExtra("isAdmin", response.getBoolean("isAdmin"));
		    		this.activity.startActivity(intent);
		            this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	                this.progressDialog = null;
	    		}
			}
			catch (Exception e) {
				Log.d("SigninTask"," Exception occurred :: "+e.getMessage());
			}
    	}
		else {
		    // Factor screens show the failure inline in their msg view. An empty message keeps the
		    // view's current text, but the view is still made visible.
		    if (currentClassName.contains("TFA")) {
		    	TextView msgView = this.activity.findViewById(R.id.msg);
		    	if (response.has("LoginStatusMessage")) {
		    		try {
		    			String errMsg = response.getString("LoginStatusMessage");
		    			if (!errMsg.equals("")) {
		    				msgView.setText(errMsg);
		    			}
		    		}
		    		catch (JSONException exc) {
		    			Log.d("SigninTask","Exception -- "+exc.getMessage());
		    		}
		    	}
		    	msgView.setVisibility(View.VISIBLE);
		    }
		    else {
		    	 // After whichever dialog is shown below, the user name and password fields are
		    	 // cleared.
		    	 String errMsg = "";
		    	 if (response.has("LoginStatusMessage")) {
		    		 try {
		    			 errMsg = response.getString("LoginStatusMessage");

		    		 }
		    		 catch (JSONException exc) {
		    			 Log.d("SigninTask","Exception -- "+exc.getMessage());
		    		 }
		    	 }
		    	 RobotoTextView resultTextView = this.activity.findViewById(R.id.loginErrorMsg);
		    	 
		        AlertDialog.Builder builder = null; 
	    		AlertDialog alertDialog = null;
	    		
		    	// Matches the message set by the permission check in executeTask.
		    	if("Permission issue".equalsIgnoreCase(errMsg)) {
		    		builder = AppUtil.createAlertBuilder(this.activity, this.activity.getResources().getString(R.string.admp_err_config_phone_perm_required));
	    			alertDialog = builder.create();
	    			alertDialog.show();
	    			android.widget.Button yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	    			final AlertDialog finalDialog = alertDialog;
		    		yesButton.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				finalDialog.dismiss();
		    			}
		    		});
		    	}
		    	else if ("admp.delegation.mobile.access_denied".equalsIgnoreCase(errMsg)) {
		    		// Known server message keys map to localized text; any other message is shown
		    		// as it is.
		    		builder = AppUtil.createAlertBuilder(this.activity, this.activity.getResources().getString(R.string.admp_delegation_mobile_access_denied));
	    			alertDialog = builder.create();
	    			alertDialog.show();
	    			android.widget.Button yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	    			final AlertDialog finalDialog = alertDialog;
		    		yesButton.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				finalDialog.dismiss();
		    			}
		    		});
		    	}
		    	else if ("admp.delegation.mobile.restapi_disabled".equalsIgnoreCase(errMsg)) {
		    		builder = AppUtil.createAlertBuilder(this.activity, this.activity.getResources().getString(R.string.admp_delegation_mobile_restapi_disabled));
	    			alertDialog = builder.create();
	    			alertDialog.show();
	    			android.widget.Button yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	    			final AlertDialog finalDialog = alertDialog;
		    		yesButton.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				finalDialog.dismiss();
		    			}
		    		});
		    	}
		    	else {
	    			builder = AppUtil.createAlertBuilder(this.activity, errMsg);
	    			alertDialog = builder.create();
	    			alertDialog.show();

	    			android.widget.Button yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	    			final AlertDialog finalDialog = alertDialog;
		    		yesButton.setOnClickListener(new View.OnClickListener() {
		    			public void onClick(View v) {
		    				// Only the generic error dialog retries, rerunning the login flow with
		    				// the activity's own intent before dismissing.
		    				new LoginAsyncTask(activity, activity.getIntent()).executeTask();
		    				finalDialog.dismiss();
		    			}
		    		});
		    	}
		    	((EditText)(this.activity.findViewById(R.id.userName))).setText("");
		        ((EditText)(this.activity.findViewById(R.id.passwordText))).setText("");
		    }
		}
	}
}
