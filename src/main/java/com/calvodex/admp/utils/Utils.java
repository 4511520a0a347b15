/*
 * Gathers static helpers shared by the activities. Several read or write the private
 * SharedPreferences file "AdmpApps". Auth state is saved and restored there under AuthToken and
 * AdmpAuthObjectForMobile, and the stored protocol, url and port feed the connection string and
 * the HTTP client setup. Two fixed arrays list the user and computer report ids. Lookup methods
 * map those ids to activity class names and action ids, and one method pushes a domain name to
 * every listed report.
 */
package com.calvodex.admp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.widget.Toast;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Utils {

	private static Typeface robotoMedium;

	public static Typeface getTypeFace(Context ctx){
		// The font is loaded once and reused for the life of the process, and later calls ignore
		// their context.
		if(robotoMedium == null){
			robotoMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeui.ttf");
		}

		return robotoMedium;
	}

	public static StringBuilder getResponseString(HttpResponse httpRes){

		InputStream inputS;
		StringBuilder str = new StringBuilder();

		// Lines are joined with no separator, so a body "a\nb" gives "ab". A missing entity or a
		// read error returns whatever was read so far, possibly nothing.
		HttpEntity entity = httpRes.getEntity();
		if(entity != null){
			try {
				inputS = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputS));
				String s = br.readLine();
				while(s != null){
					str.append(s);
					s = br.readLine();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return str;

	}

	public static void setAdmpApplicationInPreference(AdmpApplication admpApplication){
		SharedPreferences sharedPref = admpApplication.getSharedPreferences("AdmpApps", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		String authToken = admpApplication.getAuthToken();
		editor.putString("AuthToken", authToken);
		// The auth object must already be set, because it is serialized directly; commit writes
		// synchronously before returning.
		editor.putString("AdmpAuthObjectForMobile", admpApplication.getAdmpAuthObjectForMobile().toJSONStringForMobile());
		editor.commit();
	}

	public static void initAdmpApplication(AdmpApplication admpApplication){
		SharedPreferences sharedPref = admpApplication.getSharedPreferences("AdmpApps", Context.MODE_PRIVATE);
		String authToken = sharedPref.getString("AuthToken", null);
		String admpAuthObjectForMobile = sharedPref.getString("AdmpAuthObjectForMobile", null);
		// The token is restored before parsing, so it is set even when the stored auth object is
		// missing or unparsable. Such failures are only printed and leave the old auth object in
		// place.
		admpApplication.setAuthToken(authToken);
		try {
			admpApplication.setAdmpAuthObjectForMobile(new ADMPAuthObjectForMobile(new JSONObject(admpAuthObjectForMobile)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getConnectionString(Activity callingActivity){
		SharedPreferences sharedPreferences = ((AdmpApplication)callingActivity.getApplication()).getSharedPreferences("AdmpApps",Context.MODE_PRIVATE);
		String url = sharedPreferences.getString("url", null);
		String port = sharedPreferences.getString("port", null);
		String protocol = sharedPreferences.getString("protocol", null);

		String connectionString = protocol+"://"+url+":"+port+"/";
		return connectionString;
	}

	public static AndroidHttpClient getHTTPClient(Activity callingActivity){

		AndroidHttpClient httpClient =  AndroidHttpClient.newInstance("ADMPAndroid");
		HttpParams myParams = httpClient.getParams();
		// Connect and read timeouts are both 30 seconds, given in milliseconds.
		HttpConnectionParams.setConnectionTimeout(myParams, 30000);
		HttpConnectionParams.setSoTimeout(myParams, 30000);

		SharedPreferences sharedPreferences = ((AdmpApplication)callingActivity.getApplication()).getSharedPreferences("AdmpApps",Context.MODE_PRIVATE);
		String protocol = sharedPreferences.getString("protocol",null);

		// The protocol preference must be stored, because a missing value makes this call throw
		// NullPointerException.
		if(protocol.equals("https")){
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);

				// Registers the scheme with default port 443 for https URLs that give no port. On
				// any failure the exception is printed and the client is returned without this
				// registration.
				Scheme sch = new Scheme("https", new CustomHttpClient(trustStore),443);
				httpClient.getConnectionManager().getSchemeRegistry().register(sch);
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			}
		}
		// The caller owns the client and must close it when done.
		return httpClient;
	}

	public static boolean isNetWorkConnectivityAvailable(Activity callingActivity){
		ConnectivityManager cm = (ConnectivityManager) callingActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network of any type is in the CONNECTED state.
		NetworkInfo[] info =  cm.getAllNetworkInfo();
		if(info != null){
			for(int i=0; i< info.length ; i++){
				NetworkInfo.State state = info[i].getState();
				if(state == NetworkInfo.State.CONNECTED){
					return true;
				}
			}
		}
		return false;
	}

	public static String enCodeString(String string){

		try {
			// Form-encodes the text, so "a b&c" becomes "a+b%26c"; every Java platform supports
			// UTF-8, so the null return is not reached in practice.
			return URLEncoder.encode(string,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getStringResourceByName(Activity callingActivity, String aString) {
		String packageName = null;
		try{
			AdmpApplication application = (AdmpApplication)callingActivity.getApplication();
			packageName = application.getPackageName();
			int resId = application.getResources().getIdentifier(aString, "string", packageName);
			// Falls back to the given name when no such string resource exists
			if (resId != 0) {
				aString = application.getString(resId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return aString;
	}

	/**
	 * The getters return these same arrays, not copies, so a caller that writes into one changes
	 * what every lookup below sees.
	 */
	static String[] userReportIds =  {"15","3",
		"1","5",
		"2"};

	static String[] computerReportIds =  {"210",
		"203",
		"201"};


	public static String[] getUserReportIds() {
		return userReportIds;
	}

	public static String[] getComputerReportIds() {
		return computerReportIds;
	}

	public static String getClassNameMapping(String reportId) {

		// The table is rebuilt on every call; an unknown id returns null, and a null id makes
		// Hashtable throw NullPointerException.
		Hashtable<String,String> classNameMapping = new Hashtable<String,String>();

		classNameMapping.put("15", "com.calvodex.admp.activities.AllUsersList");
		classNameMapping.put("1", "com.calvodex.admp.activities.InactiveUserList");
		classNameMapping.put("5", "com.calvodex.admp.activities.PasswordExpiredUserList");
		classNameMapping.put("2", "com.calvodex.admp.activities.DisabledUserList");
		classNameMapping.put("3", "com.calvodex.admp.activities.LockedUserList");

		classNameMapping.put("210", "com.calvodex.admp.activities.AllComputersList");
		classNameMapping.put("203", "com.calvodex.admp.activities.DisabledComputerList");
		classNameMapping.put("201", "com.calvodex.admp.activities.InactiveComputerList");

		return classNameMapping.get(reportId);
	}

	public static void setDomainNameForAllReports(String domainName) {
		// Covers all five user ids and three computer ids, so every listed report gets the same
		// domain.
		for(String reportId : getUserReportIds()) {
			ADObject.getADObjectForReport(reportId).setDomainName(domainName);
		}
		for(String reportId : getComputerReportIds()) {
			ADObject.getADObjectForReport(reportId).setDomainName(domainName);
		}
	}

	public static boolean isUserReport(String reportId) {
		// Linear membership test: "3" is a user report and "210" is not.
		return Arrays.asList(getUserReportIds()).contains(reportId);
	}

	public static boolean isComputerReport(String reportId) {
		return Arrays.asList(getComputerReportIds()).contains(reportId);
	}

	public static Long getActionIdForReport(String reportId) {

		// Returns a boxed Long that is null for unknown ids, so unboxing needs a null check;
		// "203", for example, maps to 3633.
		Hashtable<String,Long> reportActionMap = new Hashtable<String,Long>();

		reportActionMap.put("15", 3003L);
		reportActionMap.put("1",  3061L);
		reportActionMap.put("2",  3031L);
		reportActionMap.put("3",  3032L);
		reportActionMap.put("5",  3131L);

		reportActionMap.put("210", 3603L);
		reportActionMap.put("201", 3632L);
		reportActionMap.put("203", 3633L);

		return reportActionMap.get(reportId);
	}

	public static Bitmap hexToImage(String hexImageString){

		Bitmap imageBitmap = null;
		try{
			// Each pair of hex digits becomes one byte: "ff" gives (15 << 4) + 15 = 255, stored as
			// byte -1. An odd length or a null input throws inside the try and yields null, as
			// does data that BitmapFactory cannot decode.
			int len = hexImageString.length();
			byte[] data = new byte[len / 2];
			for (int i = 0; i < len; i += 2) {
				data[i / 2] = (byte) ((Character.digit(hexImageString.charAt(i), 16) << 4) + Character
						.digit(hexImageString.charAt(i + 1), 16));
			}

			imageBitmap = BitmapFactory.decodeByteArray(data, 0,
					data.length);
		}
		catch (Exception e) {
			e.printStackTrace();
		} 

		return imageBitmap;
	}

	public static AlertDialog.Builder alertBuilder(final Activity callingActivity, String message) {
		// Returns an unshown builder whose Cancel button has an empty listener, so pressing it
		// only closes the dialog; callers may add buttons before calling show().
		AlertDialog.Builder al = new AlertDialog.Builder(callingActivity);
		al .setIcon(R.drawable.warningicon)
				.setTitle(callingActivity.getResources().getString(R.string.warning))
				.setMessage(message)
				.setNegativeButton(callingActivity.getResources().getString(R.string.cancel), 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return al;
	}
	
	public static void requestLogin(final Activity callingActivity){
		AdmpApplication application = (AdmpApplication) callingActivity.getApplication();
		// Records the caller's class name in the application before Login starts, and finishes the
		// caller at the end.
		application.setActivityOnLoginSuccess(callingActivity.getClass().getName());
		Intent login = new Intent(callingActivity, Login.class);
		callingActivity.startActivity(login);
		// The slide transition applies to the Login start just made, and the toast uses the
		// application context so it stays up after the caller finishes.
		callingActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		Toast.makeText(callingActivity.getApplicationContext(), callingActivity.getResources()
				.getString(R.string.admp_android_login_null_authtoken),
				Toast.LENGTH_LONG).show();
		callingActivity.finish();
	}
}
