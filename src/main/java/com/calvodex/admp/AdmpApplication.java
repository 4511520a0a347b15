/*
 * Holds process-wide session state for the app: an auth token, parsed domain settings, a login
 * flag, a one-shot start page and an HTTP context bound to a cookie store. Some values live only
 * in fields, while others (login id, user name, server settings, build number, auth token) are
 * read from or written to preferences through AppUtil. clearSession removes the stored token and
 * auth object, nulls the in-memory token and swaps in a fresh cookie store. Domain queries
 * (getDomainNames, isUserInDomain, hasValidAuth) work from the DomainSettings object installed
 * with setAuthData.
 */
package com.calvodex.admp;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import util.AppUtil;

import java.util.ArrayList;
import java.util.Properties;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;


import androidx.work.Configuration;

import app.database.DomainSettings;

import zennonix.crash.AnalyticsTracker;

public class AdmpApplication extends Application implements Configuration.Provider {
	private String authToken = "";
	/**
	 * Class name of the activity to open next; consumeStartPage hands it out and then resets it to
	 * HomePage.
	 */
	private String startPage = "com.calvodex.admp.activities.HomePage";
	private JSONObject authJson = new JSONObject();
	private BasicCookieStore cookieStore = new BasicCookieStore();
	private HttpContext httpContext = new BasicHttpContext();
	
	ArrayList domainNames = null;
	DomainSettings authData = null;
	private Integer buildNumber = 0;
	private boolean loggedIn = false;
	
	private Activity currentActivity = null; 
		
	public AdmpApplication() {
		// Binds the cookie store to the shared HTTP context, so requests made with httpContext
		// read and write its cookies.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}
	
	public void clearSession(){
		SharedPreferences appprefs = getSharedPreferences("AdmpApps", MODE_PRIVATE);
		SharedPreferences.Editor edit = appprefs.edit(); 
		edit.remove("AuthToken");
		edit.remove("AdmpAuthObjectForMobile");
		
		// commit writes synchronously, so the token and auth object are gone from disk before the
		// in-memory token is cleared.
		edit.commit();
		setAuthToken(null);
		
		// clean cookie store
		setCookieStore(new BasicCookieStore());
	}
	
	/**
	 * Returns the pending start page and resets it to HomePage, so a page set via setStartPage is
	 * served only once.
	 */
	public String consumeStartPage() {
		String oldStartPage = startPage;
		startPage = "com.calvodex.admp.activities.HomePage";
		return oldStartPage;
	}

	public DomainSettings getAuthData() {
		return authData;
	}

	public String getAuthToken() {
		return authToken;
	}

	/**
	 * Reads the build number from preferences rather than from the buildNumber field; an empty
	 * stored value is treated as "0", so this returns 0 until setBuildNumber has saved one.
	 */
	public Integer getBuildNumber() {
		String strBuildNumber = AppUtil.getPreference(this, "buildNumber");
		strBuildNumber = strBuildNumber.isEmpty() ? "0" : AppUtil.getPreference(this, "buildNumber");
		return Integer.valueOf(strBuildNumber);
	}
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Rebuilds the list on every call: it is empty when no auth data is set, otherwise it holds
	 * each domain entry's DOMAIN_NAME property in list order; each entry must be a Properties or
	 * the cast throws.
	 */
	public ArrayList getDomainNames() {
		domainNames = new ArrayList(); 
		
		if(authData != null){
		int length = authData.getDomainList().size();
		ArrayList domainList = authData.getDomainList();
		for(int i=0; i< length; i++){
			Properties domain = (Properties) domainList.get(i);
			domainNames.add(domain.getProperty("DOMAIN_NAME"));
		}
		}
		
		return domainNames;
	}

	public JSONObject getAuthJson() {
		return authJson;
	}

	public String getLoginId() {
		return AppUtil.getPreference(this, "loginId");
	}

	public String getUserName() {
		return AppUtil.getPreference(this, "userName");
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Throws "NullAuthObject" when no auth data is set; otherwise returns true only if the
	 * domain's action id list exists and contains sid, a match made with equals, so the entries
	 * must be Long values.
	 */
	public boolean isUserInDomain(Long sid, String domain) throws Exception{
		if(authData != null ){
			ArrayList objectIdList = authData.getActionIds(domain);			
				if(objectIdList!=null){
					if(objectIdList.contains(sid)){
						return true;
					}
				}
		}else{
			throw new Exception("NullAuthObject");
		}
		return false;
	}

	/**
	 * Reads authData directly, so it must be called only after setAuthData has supplied a non-null
	 * object.
	 */
	public boolean hasValidAuth(){
		if(authData.isWorkFlowUser()){
			return true;
		}else{
			return false;
		}
	}
	
	public void loadAuthToken() {
		this.authToken = AppUtil.getPreference(this, "AuthToken");
		Log.d("AdmpApplication", " Preference loaded authtoken");
	}

	/**
	 * Reads AuthTicket from the response and stores it both in preferences and in the field; if
	 * the key is missing the JSONException is caught and both are left unchanged.
	 */
	public void saveAuthToken(JSONObject js) {
		try {
			AppUtil.savePreference(this, "AuthToken", js.getString("AuthTicket"));
			this.authToken = js.getString("AuthTicket");
			Log.d("AdmpApplication", " AuthToken saved in preference ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override 
	public void onCreate() {
		super.onCreate();
		// The default FirebaseApp (settings in strings_push.xml) that push registration asks for.
		com.google.firebase.FirebaseApp.initializeApp(this);
		// Analytics tracking starts after Firebase is initialized.
		AnalyticsTracker.INSTANCE.start(this);
	}

	/** WorkManager, which runs the analytics SDK's stats sync, starts from this on its first use. */
	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}

	public void saveServerSettings(String url, String port, String protocol) {
		AppUtil.savePreference(this, "url", url);
		AppUtil.savePreference(this, "port", port);
		AppUtil.savePreference(this, "protocol", protocol);
	}
	
	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public void setAuthData(DomainSettings authData) {
		this.authData = authData;		
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public void setCookieStore(BasicCookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}
	
	/**
	 * Persists the value as a string, which is what getBuildNumber parses back.
	 */
	public void setBuildNumber(Integer buildNumber) {
		this.buildNumber = buildNumber;
		AppUtil.savePreference(this, "buildNumber", String.valueOf(buildNumber));
	}
	
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void setAuthJson(JSONObject authJson) {
		this.authJson = authJson;
	}

	public void setLoginId(String loginId) {
		AppUtil.savePreference(this, "loginId", loginId);
	}

	public void setUserName(String userName) {
		AppUtil.savePreference(this, "userName", userName);
	}
}
