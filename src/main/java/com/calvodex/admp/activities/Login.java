/*
 * Runs the sign-in screen. onCreate binds the views, copies the SAML settings from the launching
 * intent into static fields, and lets updateLoginView choose between the built-in fields and an
 * embedded identity-provider WebView. If a stored auth token exists, it signs in with
 * AuthTokenSigninTask. Otherwise handleAuthOrSettings loads the domain list, or opens Settings
 * when no server is configured. In the WebView, the client intercepts the result and status URLs,
 * turns them into a JSONObject, and passes it to submitSaml, which starts a SigninTask.
 */
package com.calvodex.admp.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.BaseActivity;

import app.task.AuthTokenSigninTask;
import app.task.DomainListTask;
import app.task.LoginAsyncTask;
import app.task.SigninTask;

import com.calvodex.admp.listener.ExitAppClickListener;
import com.calvodex.admp.listener.LoginActionListener;
import com.calvodex.admp.listener.SettingsClickListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

import util.AppUtil;

import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * This class features the fields available to login into the application.
 * It sets up the UI components defined in the 'login_page.xml' layout, for the built-in and the SAML (identity provider) login.
 */
public class Login extends BaseActivity implements AdapterView.OnItemSelectedListener{
	
	
	/**
	 * Set to this in onCreate. Dialogs, tasks and listeners use it, so it is null before onCreate
	 * runs.
	 */
	Activity activityContext=null;
	EditText userNameField;
	EditText passwordField;
	Button signInButton=null,providerIconButton;
	TextView settingsLink=null,hdtLoginLink,builtInHdtLink,providerNameText;
	SwipeRefreshLayout refreshLayout;
	public RelativeLayout loginFieldsLayout,logonToFieldsLayout,idpLoginView;
	public LinearLayout toggleLoginView,idpViewLayout,builtInHdtView,hdtView;
	/**
	 * Static and set in onCreate, so submitSaml hands the most recently created Login instance to
	 * SigninTask.
	 */
	public static Activity currentActivity;
	/**
	 * These four statics are overwritten from intent extras on each onCreate, before
	 * updateLoginView and configureWebView read them.
	 */
	public static Boolean isSamlEnabled = false;
	public static Boolean isForceSamlLogin = false;
	public static String samlLoginUrl="";
	public static String providerName="";
	public WebView idpWebView;
	ProgressDialog progressDialog;

	/**
	 * The default domain title saved in onCreate. onNothingSelected saves the same literal.
	 */
	String authTitle = "ADManager Plus Authentication";


	/**
	 * Static, so the double-press exit timing carries over when the activity is recreated.
	 */
	private static long lastBackPressTime;

	/**
	 * Set only when the intent carries PUSH_LOGIN=true. Otherwise the getters return false and
	 * empty strings.
	 */
	private Boolean isPushLogin = false;
	private String pushRequestId = "";
	private String pushCustomAttributes = "";
	
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}
	
	
	private void clearWebCache(){
		
		// Does nothing until onCreate has bound the WebView.
		if (idpWebView!=null){

			AppUtil.clearWebViewData(getApplicationContext(),idpWebView);

		}
	}

	/**
	 * configureWebView calls this before each load, and onPageFinished hides it. Each call
	 * replaces the field with a new dialog.
	 */
	private void showLoadingDialog() {
		progressDialog = new ProgressDialog(activityContext);
		progressDialog.setMessage(activityContext.getResources().getString(R.string.admp_login_refreh_status_message));
		progressDialog.show();
	}

	private void hideLoadingDialog() {
		// Skips the dismiss when no dialog exists or it is already hidden. A failing dismiss is
		// logged and not rethrown.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Log.d("LoginActivity", " stopLoading : Exception occurred = " + e.getMessage());
			}
		}
	}

	public  String getPushCustomAttributes(){
		return  pushCustomAttributes;
	}
	
	
	/**
	 * Closes the application errror message part of statuslayout in Login page
	 * @param view
	 */
	public void closeErrorMsg(View view){
		((RelativeLayout)activityContext.findViewById( R.id.loginStatusLayout )).setVisibility(View.INVISIBLE);
	}

	/**
	 * Closes the text beginning with no network connection in login page 
	 * @param view
	 */
	public void closeNetworkConnectionText(View view){
		((RelativeLayout)activityContext.findViewById( R.id.nonetworkconnection )).setVisibility(View.GONE);
	}
	
	public  String getPushRequestId() {
		return pushRequestId;
	}
    
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Focus is read before dispatch, so the check below applies only if an EditText had focus
	    // when the touch started.
	    View view = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(ev);
	    if (view instanceof EditText) {
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts raw screen coordinates into the view's parent coordinates. Example: rawX
	        // 40, left 20, screen x 50 gives x = 40 + 20 − 50 = 10. That is less than left (20),
	        // so the touch is outside.
	        float x = ev.getRawX() + w.getLeft() - scrcoords[0];
	        float y = ev.getRawY() + w.getTop() - scrcoords[1];

	        // Hides the keyboard only when the finger lifts outside the focused field's bounds.
	        // Touches inside the field leave it open.
	        if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) { 
	            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	        }
	    }
	    return ret;
	}

	public void configureWebView(WebView idpWebView){
		showLoadingDialog();
		idpWebView.getSettings().setUserAgentString("ADMPAndroid");
		idpWebView.getSettings().setJavaScriptEnabled(true);
		idpWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		idpWebView.getSettings().setDomStorageEnabled(true);
		idpWebView.getSettings().setAllowFileAccessFromFileURLs(true);

		// setMixedContentMode exists only from API 21, so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			idpWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		}

		// Wide viewport, overview mode and initial scale 1 together fit the whole provider page to
		// the screen width. Pinch zoom stays available without on-screen buttons.
		idpWebView.getSettings().setUseWideViewPort(true);
		idpWebView.getSettings().setLoadWithOverviewMode(true);
		idpWebView.setInitialScale(1); 
		idpWebView.getSettings().setBuiltInZoomControls(true);
		idpWebView.getSettings().setDisplayZoomControls(false);
		idpWebView.loadUrl(samlLoginUrl);
		idpWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

				Log.d("WebView", "JavaScript error: " + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		});

		idpWebView.setWebViewClient(new WebViewClient() {


			@Override
			public void onPageFinished(WebView idpWebView, String url) {
				Log.d( "LoginActivity", "onPageFinished: " );
				super.onPageFinished(idpWebView, url);
				// Runs on every finished page, including each redirect, so the loading dialog
				// closes after the last page.
				hideLoadingDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				Log.d( "LoginActivity", "onPageStarted: " );

				super.onPageStarted(view, url, favicon);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Errors are only logged. The page and the dialog are left as they are.
				Log.d( "LoginActivity", "onReceivedError: "+description + " " +failingUrl+ " Error Code : " + errorCode + "" );
			}

			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override

			public void onReceivedError(WebView idpWebView, WebResourceRequest req, WebResourceError rerr) {

				Log.d( "LoginActivity", "onReceivedError: "+ rerr.getDescription().toString() );
				// Redirect to deprecated method, so you can use it in all SDK versions

				onReceivedError(idpWebView, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());

			}

			@Override

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Log.d( "LoginActivity", "onReceivedSslError: "+ error.getPrimaryError() );

				// With a handler present, any primary error other than -1 cancels the load, so the
				// page does not show.
				if (handler != null && error.getPrimaryError() != -1) {

					handler.cancel(); // Abort the load on SSL certificate errors

				}


			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {


				Log.d( "LoginActivity", "shouldOverrideUrlLoading: "+ url );
				// A result URL has its prefix removed, is URL-decoded, and has "sec_response="
				// stripped to leave JSON. Example:
				// "android::/result?sec_response=%7B%22LoginName%22%3A%22a%22%7D" becomes
				// {"LoginName":"a"}. If parsing fails, the exception is logged and the method
				// falls through to super.
				if(url.contains("android::/result")){

					try {

						String decodedUrl = URLDecoder.decode(url.replace("android::/result?",""),"UTF-8");
						String samlData=decodedUrl.replace("sec_response=","");

						JSONObject jobResponse = new JSONObject(samlData);
						submitSaml(jobResponse);
						return true;

					} catch (Exception e) {

						Log.d("TAG",  " Exception occured:  "+ e.getMessage());
					}

				}else if(url.contains("android::/estatus?")){

					try {

						String decodedUrl = URLDecoder.decode(url.replace("android::/estatus?",""),"UTF-8");

							JSONObject submitLaterResponse = new JSONObject();
							// If there is no errorMessage, an empty JSONObject is still submitted.
							// With "errorMessage=Denied", the result is
							// {"LoginStatus":false,"LoginStatusMessage":"Denied"}.
							if(decodedUrl.contains("errorMessage")) {
								String  loginStatusMsg=  decodedUrl.replace("errorMessage=","");
								submitLaterResponse.put("LoginStatus",false);
								submitLaterResponse.put("LoginStatusMessage",loginStatusMsg);
							}
							submitSaml(submitLaterResponse);
							return true;

					} catch (Exception e) {

						Log.d("TAG",  " Exception occured:  "+e.getMessage());
					}

				}else {

					try {
						URL urlString = new URL(url);
						String host = urlString.getHost();
						// Privacy and login-help pages on the same host open in an external
						// browser. Every other URL is reloaded inside this WebView after its
						// cache, history and form data are cleared.
						if (url.contains(host+"/privacy") || url.contains(host+"/help/login")) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
							return true;
						} else {
							view.clearCache(true);
							view.clearHistory();
							view.clearFormData();

							view.loadUrl(url);
							return true;
						}
					} catch (Exception e) {

						Log.d("TAG",  " Exception occured:  "+e.getMessage());

					}
				}
				// Reached only when one of the branches above throws.
				return super.shouldOverrideUrlLoading(view, url);

			}

		});

	}

	public Boolean getPushLogin(){
		return isPushLogin;
	}

	/**
	 * Calls Authentication or Settings activity based on whether AD instance was added or not.
	 */
	public void handleAuthOrSettings() {

		String dmURL=AppUtil.getPreference(this,"url");
		String dmPort=AppUtil.getPreference(this,"port");
		String dmProtocol=AppUtil.getPreference(this,"protocol");
		boolean dmSettingsPresent = false;
		// Server settings count as present only when url, port and protocol are all non-null and
		// non-empty. If any one is missing, Settings opens.
		if(dmURL != null && !"".equals(dmURL) && dmPort != null && !"".equals(dmPort) && dmProtocol != null && !"".equals(dmProtocol)){
			dmSettingsPresent=true;
		}

		/*
		 * Server settings present: load the domain list
		 */
		if(dmSettingsPresent){ 
			
			// Without a network, the domain list is not requested and the no-network banner is
			// shown instead.
			if(AppUtil.isNetworkAvailable(activityContext)) {
				new DomainListTask(activityContext).executeTask();
			}else {
				RelativeLayout noNetowrkConnection = (RelativeLayout)activityContext.findViewById( R.id.nonetworkconnection );
				noNetowrkConnection.setVisibility( View.VISIBLE );
			 }
		}
		else{

			this.startActivity(new Intent(Login.this,Settings.class));
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

		}
	}


	public void updateLoginView(){

		if (isSamlEnabled) {

			providerNameText.setText(providerName);

			String drawableId;


			// The icon resource name comes from the provider name. For example, "Xyz" becomes
			// "icnxyz", while "Custom SAML" in any case maps to "icncustomsaml". getIdentifier
			// returns 0 when no such drawable exists.
			if("Custom SAML".equalsIgnoreCase(providerName)){

				drawableId = "icncustomsaml";

			}else{

				drawableId = "icn" + (providerName.toLowerCase());

			}

			int imageResource = getResources().getIdentifier(drawableId, "drawable", getPackageName());
			providerIconButton.setBackgroundResource(imageResource);

			// When SAML is forced, the provider page loads at once and the logon-to fields are
			// hidden. Otherwise the built-in fields stay, with the provider button beside them.
			if(isForceSamlLogin){

				configureWebView(idpWebView);
				idpLoginView.setVisibility(View.VISIBLE);
				logonToFieldsLayout.setVisibility(View.GONE);
				toggleLoginView.setVisibility(View.VISIBLE);
				builtInHdtView.setVisibility(View.VISIBLE);

			}else{

				loginFieldsLayout.setVisibility(View.VISIBLE);
				toggleLoginView.setVisibility(View.VISIBLE);
				idpViewLayout.setVisibility(View.VISIBLE);
				builtInHdtView.setVisibility(View.GONE);
				hdtView.setVisibility(View.GONE);

			}
		}else{

			loginFieldsLayout.setVisibility(View.VISIBLE);
			toggleLoginView.setVisibility(View.GONE);
		}
	}


	public void submitSaml(JSONObject resultJsonObj) {
		try{
			clearWebCache();

            // A missing key yields null rather than an exception, so SigninTask receives null for
            // an absent domain or login name.
            String domain = (resultJsonObj.has("domainName")) ? resultJsonObj.getString("domainName") : null;
            String loginName = (resultJsonObj.has("LoginName")) ? resultJsonObj.getString("LoginName") : null;

			SigninTask signinTask = new SigninTask(resultJsonObj,domain,loginName,currentActivity);
			signinTask.executeTask();

		} catch (Exception e) {

			Log.d("LoginActivity"," submitSAML : Exception occurred = "+e.getMessage());
		}
	}

	@Override
	public void onBackPressed(){

		Toast toast = Toast.makeText(getBaseContext(), activityContext.getResources().getString(R.string.admp_msg_exit_press_back_again), Toast.LENGTH_SHORT);

		// Two presses within 2000 ms exit the app. Example: a press at 10000 shows the toast, and
		// a second at 11500 passes the test because 12000 > 11500. The timestamp is updated on
		// every press.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {

			toast.cancel();
			ExitAppClickListener exitApp=new ExitAppClickListener(this);
			exitApp.onClick(null);

		} else {
			
			toast.show();
		}

		lastBackPressTime = System.currentTimeMillis();
	}

	/*
     * Sets up the login page. If an auth token was saved earlier it signs in with it,
     * else it loads the domain list or opens the settings.
     */
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView( R.layout.login_page );
		currentActivity = this;
		this.activityContext=this;
		refreshLayout=(SwipeRefreshLayout)findViewById(R.id.loginPage);
		loginFieldsLayout = findViewById(R.id.loginFields);
		logonToFieldsLayout = findViewById(R.id.logonToFields);
		idpViewLayout =  findViewById(R.id.iDPView);
		userNameField = (EditText) findViewById(R.id.userName);
		passwordField = (EditText) findViewById(R.id.passwordText);
		signInButton = (Button) findViewById(R.id.signIn);
		settingsLink = (TextView) findViewById(R.id.settingslink);
		hdtLoginLink = (TextView) findViewById(R.id.HDTLogin);
		builtInHdtLink =  findViewById(R.id.builtInHDT);
		builtInHdtView = findViewById(R.id.builtInHDTView);
		hdtView = findViewById(R.id.HDTView);
		idpLoginView = (RelativeLayout) findViewById(R.id.iDPLoginView);
		providerIconButton = (Button) findViewById(R.id.providerIcon);
		providerNameText = (TextView) findViewById(R.id.providerName);
		idpWebView = (WebView) findViewById(R.id.idpWebView);
		toggleLoginView=(LinearLayout)findViewById(R.id.toggleLoginView);
		refreshLayout.setColorSchemeResources(R.color.admpgreen);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reruns LoginAsyncTask with the intent this activity was launched
				// with.
				new LoginAsyncTask(activityContext, getIntent(), refreshLayout).executeTask();
			}
		});

		clearWebCache();
		// The alpha byte is zero, so the WebView background is fully transparent.
		idpWebView.setBackgroundColor(0x00FFFFFF);

		final Intent intent = getIntent();

		// An exit request ends the activity before any extras are read or tasks start.
		if(intent.getBooleanExtra("EXIT_APP",false)){
			
			finish();
			return;
		}

		AdmpApplication app = (AdmpApplication) activityContext.getApplication();

		// These must be read before updateLoginView, which decides the layout from them.
		isSamlEnabled = intent.getBooleanExtra("isSAMLEnabled", false);
		isForceSamlLogin = intent.getBooleanExtra("isforceSAMLLogin", false);
		providerName = intent.getStringExtra("iDPProviderName");
		samlLoginUrl = intent.getStringExtra("samlLoginURL");

		updateLoginView();


		// Delete all notification on instance change
		if(intent.getBooleanExtra("instanceChanged", false) ) {
			
			// The notification data is cleared right away. The OK button only removes the extra
			// from the intent.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getResources().getString(R.string.admp_alert_message));
			alertDialog.setMessage(getResources().getString(R.string.admp_all_notification_cleared)).setCancelable(false).setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,final int id) {
					intent.removeExtra("instanceChanged");
				}
			});

			AlertDialog alert = alertDialog.create();
			alert.show();

			PushNotificationUtil.clearNotificationData(this);

		}		

		/* 
		 * while login from push notification, keep the request id and custom attributes
		 */
		if(intent.getBooleanExtra("PUSH_LOGIN", false)){

			isPushLogin = true;
			pushRequestId = intent.getStringExtra("WF_REQUEST_ID");
			pushCustomAttributes = intent.getStringExtra("CUSTOM_ATTRIBUTES");
		}

		AppUtil.saveDomainName(authTitle);

		/*
		 *Hides the error message in the login page.
		 */
		RelativeLayout errmsg=(RelativeLayout)findViewById(R.id.loginStatusLayout);
		errmsg.setVisibility(View.INVISIBLE);

		// The keyboard's editor action and the sign-in button share the same listener type, so
		// both submit in the same way.
		passwordField.setOnEditorActionListener(new LoginActionListener(activityContext));
		passwordField.setLongClickable(true);
		signInButton.setOnClickListener(new LoginActionListener(activityContext));
		settingsLink.setOnClickListener(new SettingsClickListener(activityContext));

		hdtLoginLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switches from the provider page back to the built-in fields.
				loginFieldsLayout.setVisibility(View.VISIBLE);
				idpViewLayout.setVisibility(View.VISIBLE);
				idpLoginView.setVisibility(View.GONE);
				builtInHdtView.setVisibility(View.GONE);
				hdtView.setVisibility(View.GONE);
			}
		});


		builtInHdtLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Like the link above, but it also hides the logon-to fields.
				loginFieldsLayout.setVisibility(View.VISIBLE);
				idpViewLayout.setVisibility(View.VISIBLE);
				logonToFieldsLayout.setVisibility(View.GONE);
				idpLoginView.setVisibility(View.GONE);
				builtInHdtView.setVisibility(View.GONE);
				hdtView.setVisibility(View.GONE);
			}
		});


		providerIconButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				idpLoginView.setVisibility(View.VISIBLE);
				// The WebView is reconfigured on every tap, so the login URL loads again each
				// time.
				configureWebView(idpWebView);
				if (isForceSamlLogin) {
					builtInHdtView.setVisibility(View.VISIBLE);
					hdtView.setVisibility(View.GONE);
				} else {
					hdtView.setVisibility(View.VISIBLE);
					builtInHdtView.setVisibility(View.GONE);
				}
				loginFieldsLayout.setVisibility(View.GONE);
				idpViewLayout.setVisibility(View.GONE);
			}
		});


		idpWebView.setOnTouchListener(new View.OnTouchListener() {
			private float startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Swipe refresh is turned off while the WebView can still scroll up or the finger
				// moves upward. Example: startY 100, currentY 160 and the page at its top give
				// deltaY 60, so refresh is enabled. Returning false lets the WebView still receive
				// the event.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startY = event.getY();
						refreshLayout.setEnabled(false);
						break;
					case MotionEvent.ACTION_UP:
						refreshLayout.setEnabled(true);
						break;
					case MotionEvent.ACTION_MOVE:
						float currentY = event.getY();
						float deltaY = currentY - startY;
						if (idpWebView.canScrollVertically(-1) || deltaY <= 0) {
							refreshLayout.setEnabled(false);
						} else {
							refreshLayout.setEnabled(true);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						refreshLayout.setEnabled(true);
						break;
				}
				return false;
			}
		});



		// The token must be loaded before getAuthToken is read. A non-empty token skips both the
		// domain list and the settings check.
		app.loadAuthToken();

		String authToken = app.getAuthToken();
		Log.d("LoginActivity", " Auth token earlier one  found: " + (authToken != null && !"".equals(authToken)));


		if(authToken != null && !"".equals(authToken)){
			AuthTokenSigninTask signinTask = new AuthTokenSigninTask(activityContext,authToken);
			signinTask.executeTask();
		}else{

			handleAuthOrSettings();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {
	    // An item was selected. You can retrieve the selected item using
	    // parent.getItemAtPosition(pos)

		String authTitle = (String)arg0.getItemAtPosition(position);
		Log.d("LoginActivity"," Selected domain in Login from Spinner ");

		if(authTitle != null){

			AdmpApplication app = (AdmpApplication)activityContext.getApplication();

			// Stores the spinner's selected title as the domain name. A null item changes nothing.
			AppUtil.saveDomainName(authTitle);

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		AdmpApplication app = (AdmpApplication)activityContext.getApplication();
		AppUtil.saveDomainName("ADManager Plus Authentication");

	}


	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
