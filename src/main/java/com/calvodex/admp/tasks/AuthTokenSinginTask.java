/*
 * Signs in with a saved auth token. onPreExecute shows a progress dialog. doInBackground posts the
 * token to the server's GetAuthObject endpoint. If the reply says the token was found, it stores
 * the returned auth object and a default domain in the application and in preferences. The result
 * passes from the background step to the UI step as the string "true" or "false". onPostExecute
 * then either starts the activity the application names for a successful login, or shows the login
 * status layout and clears the user name and password fields.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AuthTokenSinginTask extends AsyncTask<String, Void, String> {
	
	private static final String TAG = "LoginActivity";
	protected ProgressDialog progressDialog = null;
	protected Activity activity = null;
	/**
	 * Sent as the AuthToken form field. It is set only through the constructor.
	 */
	private String authToken = "";
	
	public AuthTokenSinginTask(Activity activity,String authToken) {
		this.activity = activity;
		this.authToken = authToken;
	}
	
	public ProgressDialog getProgressDialog(){
		ProgressDialog progDialog = new ProgressDialog(activity);
		progDialog.setMessage(activity.getResources().getString(R.string.admp_android_common_signin_message));
		return progDialog;
	}
	
	@Override
	protected void onPreExecute() {
		Log.d(TAG, "AuthToken SignInTask OnPreExecute");
		super.onPreExecute();
		progressDialog = getProgressDialog();
		progressDialog.show();
	}
		
	@Override
	protected String doInBackground(String... params) {
		Log.d(TAG, "Authtoken SiginTask with auth token doing background started");
		// Becomes "true" only when the reply reports the token as found and also carries
		// admpAuthObjectString. Every other path, including any exception, returns "false".
		String loginResult = "false";
		AndroidHttpClient httpClient=null;
		try {
			httpClient= Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			// The path is appended directly to the connection string from Utils, with no separator
			// added here.
			httpPost.setURI(new URI(Utils.getConnectionString(activity)+"MobileAPI/GetAuthObject"));
			
			List<NameValuePair> li = new ArrayList<NameValuePair>();
			li.add(new BasicNameValuePair("AuthToken", authToken));
			httpPost.setEntity(new UrlEncodedFormEntity(li,"UTF-8"));
			AdmpApplication admpApplication=(AdmpApplication)activity.getApplication();
			// Runs with the HTTP context held by the application, the same one the other tasks
			// pass through getLocalContext.
			HttpResponse httpRes = httpClient.execute(httpPost,admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			JSONObject jsonObj = new JSONObject(s.toString());
			// A missing isAuthtokenFound key counts as not found. A non-string value fails the
			// cast, lands in the catch below and yields "false".
			String isAuthtokenFound = "false";
			if(jsonObj.has("isAuthtokenFound")){
				isAuthtokenFound = (String)jsonObj.get("isAuthtokenFound"); 
			}
			if(isAuthtokenFound.equals("true")){
				if(jsonObj.has("admpAuthObjectString")){

					String admpAuthObjectString=jsonObj.getString("admpAuthObjectString");
					ADMPAuthObjectForMobile admpAuthObjectForMobile = new ADMPAuthObjectForMobile(new JSONObject(admpAuthObjectString));
					String defaultDomainName = admpAuthObjectForMobile.getDefaultDomainName();
					admpApplication.setAdmpAuthObjectForMobile(admpAuthObjectForMobile);
					ArrayList<String> domainList = admpApplication.getDomainList();
					// Example: if the default domain is "ADManager Plus Authentication" or null
					// and the domain list is ["corp.local", "lab.local"], the default becomes
					// "corp.local". If the list is empty, it becomes null.
					if("ADManager Plus Authentication".equals(defaultDomainName) || defaultDomainName == null){
						if(domainList.size() > 0){
							defaultDomainName = domainList.get(0);
						}else{ //No domains Added
							defaultDomainName=null;
						}
					}
					// The chosen domain is set for all reports before the application is saved to
					// preferences, so the saved state includes it.
					Utils.setDomainNameForAllReports(defaultDomainName);
					Utils.setAdmpApplicationInPreference(admpApplication);
					loginResult=String.valueOf(true);
				}
			}else{
				loginResult = "false";
				SharedPreferences pref = admpApplication.getSharedPreferences("AdmpApps", 0); // 0 - for private mode
				String url = pref.getString("url", null);
				String port = pref.getString("port", null);
				String protocol = pref.getString("protocol", null);
				// The domain list is fetched again only when all three saved settings are non-null
				// and non-empty. Otherwise nothing more happens here.
				if(url!=null && !"".equals(url) && port!=null && !"".equals(port) && protocol!=null && !"".equals(protocol)){
					if(Utils.isNetWorkConnectivityAvailable(activity)){
						DomainListAsyncTask domainListAsyncTask = new DomainListAsyncTask(activity);
						domainListAsyncTask.execute(url,port,protocol);
					}else{
						String message = activity.getResources().getString(R.string.no_network_connection_message);
						TextView txtView = (TextView) activity.findViewById(R.id.errorMessage);
						txtView.setText(message);
						RelativeLayout pingStatusLayout =  (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
						pingStatusLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			Log.d(TAG, "AuthToken SiginTask with auth token doing background finished");
		} catch (Exception e) {
			e.printStackTrace();
			loginResult = "false";
			Log.d(TAG," Exception occurred while getting AdmpAuthObject in AuthTokenSigninTask ");
		} finally{
			// The client is closed on every path, including after an exception.
			if(httpClient!=null){
				httpClient.close();
			}
		}
		return loginResult;
	}
	
	@Override
	protected void onPostExecute(String loginResult) {
		Log.d(TAG, "AuthToken SingInTask OnPostExecute Task Started");
		// A failure to dismiss is only printed, so the result handling below still runs.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The comparison ignores case and matches the "true" produced by String.valueOf(true).
		if("true".equalsIgnoreCase(loginResult)){
			Log.d(TAG,"Authtoken sigin task status success Going to start new activity List ");
			AdmpApplication admpApplication=(AdmpApplication)activity.getApplication();
			try{
				ProductBuildNumberTask prodBuildNumTask = new ProductBuildNumberTask(activity);
				// The build-number task stores the number when it ends, off the UI thread, while
				// the next activity starts.
				prodBuildNumTask.execute();
				// The target class is looked up by the name the application returns. If that
				// lookup or the start fails, the exception is printed and the activity still
				// finishes below.
				Intent intent = new Intent(activity, Class.forName(admpApplication.getActivityOnLoginSuccess()));
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}catch(Exception e){
				e.printStackTrace();	
			}
			progressDialog=null;
			// finish runs even when starting the next activity threw, so the login screen closes
			// either way.
			activity.finish();
		}else{
			// On failure the status layout is shown and both credential fields are emptied, ready
			// for a fresh entry.
			RelativeLayout loginStatusLayout = (RelativeLayout) activity.findViewById(R.id.loginStatusLayout);
			loginStatusLayout.setVisibility(View.VISIBLE);
			EditText userNameText = (EditText) activity.findViewById(R.id.userName);
			userNameText.setText("");
			EditText passwordText = (EditText) activity.findViewById(R.id.passwordText);
			passwordText.setText("");
			Log.d(TAG, "AuthToken SingInTask OnPostExecute Task Finished");
		}
	}


}
