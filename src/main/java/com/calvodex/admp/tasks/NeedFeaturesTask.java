/*
 * Sends a feature request from a form to a fixed web endpoint as a URL-encoded POST and reports
 * the outcome to the calling screen. The caller executes it with five strings. doInBackground
 * builds the form pairs, getQuery encodes them, and readFromStream or readFromErrorStream collects
 * the reply, which is only logged. The worker returns the word success or failed, and
 * onPostExecute uses it to dismiss the dialog shown by onPreExecute, clear the form and show a
 * toast. The activity passed to the constructor must be a NeedFeatures instance for the success
 * path to work.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.NeedFeatures;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NeedFeaturesTask extends AsyncTask<String, Void, String> {
	
	
	/**
	 * Copies of the five inputs, written and read only on the worker thread in doInBackground.
	 */
	String featureInBrief;
	String subject;
	String name;
	String email;
	String phone;
	private static final String TAG = "NeedFeaturesTask";
	Activity activity;
	ProgressDialog progressDialog;

	public NeedFeaturesTask(Activity subActivity) {
		activity = subActivity;
	}

	@Override
	protected String doInBackground(String... params) {

		// Callers must pass at least five values in this order: brief text, description, name,
		// email, phone. They are read before the try block, so a shorter array throws instead of
		// producing failed.
		featureInBrief = params[0];
		subject = params[1];
		name = params[2];
		email = params[3];
		phone = params[4];
		
		// response is only logged. status is assigned on every path below, so the returned word is
		// always success or failed.
		String response = null;
		String status;
		
		String urlString = "https://www.vendor.example/cgi-bin/mailcopy?ad-manager";

		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection aConn = null;
		try {
			URL u = new URL(urlString);

			aConn = (HttpURLConnection) u.openConnection();
			aConn.setDoOutput(true);
			aConn.setDoInput(true);
			aConn.setUseCaches(false);
			aConn.setRequestMethod("POST");
			
			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The brief text is always sent, while the four optional fields are added only when
			// non-null and non-empty, so a blank phone leaves out the tel pair entirely.
			nameValuePairs.add(new BasicNameValuePair("support", featureInBrief));

			if(subject!=null 	&& !subject.equals(""))
				nameValuePairs.add(new BasicNameValuePair("feature-description", subject));

			if(name!=null 	&& !name.equals(""))
				nameValuePairs.add(new BasicNameValuePair("from-name", name));
			
			if(email!=null 	&& !email.equals(""))
				nameValuePairs.add(new BasicNameValuePair("emailID", email));
			
			if(phone!=null 	&& !phone.equals(""))
				nameValuePairs.add(new BasicNameValuePair("tel", phone));
			
			// Fixed form fields sent with every request. The email is appended to the next-url
			// value before getQuery encodes that whole value.
			nameValuePairs.add(new BasicNameValuePair("Submit", "Submit"));
			nameValuePairs.add(new BasicNameValuePair("next-url", "https://www.vendor.example/products/ad-manager/need-features-thanks.html?email="+email));
			nameValuePairs.add(new BasicNameValuePair("subject", "Feature Request"));
			nameValuePairs.add(new BasicNameValuePair("timezone", "tzo"));
			nameValuePairs.add(new BasicNameValuePair("pageURL", "https://www.vendor.example/products/ad-manager/need-features.html?ADManagement"));
			nameValuePairs.add(new BasicNameValuePair("forum_id", "96"));
			nameValuePairs.add(new BasicNameValuePair("productname", "ADManager Plus"));
			nameValuePairs.add(new BasicNameValuePair("to", "support@vendor.example"));
			nameValuePairs.add(new BasicNameValuePair("user-detail", "1"));
			// The body is written as UTF-8, matching the charset getQuery encodes with, and
			// closing the writer also closes out.
			out = aConn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			writer.write(getQuery(nameValuePairs));
			writer.flush();
			writer.close();
			aConn.connect();
			int responseCode = aConn.getResponseCode();
			Log.d(TAG, "Response Code:" + responseCode);

			// Any code below 400 counts as success, so 200 or 302 gives success, while 404 or 500
			// reads the error body and gives failed.
			if (responseCode < 400) {
				status = "success";
				in = aConn.getInputStream();
				try {
					response = readFromStream(in);
				} catch (Exception e) {
					status = "failed";
					response = readFromErrorStream(aConn);
					e.printStackTrace();
				}
			} else {
				status = "failed";
				response = readFromErrorStream(aConn);
			}

		} catch (Exception e) {
			status = "failed";
			e.printStackTrace();
		} finally {
			// The closeStream overloads ignore null, so streams that were never opened are
			// skipped.
			closeStream(in);
			closeStream(out);

		}
		Log.d(TAG, "Response:" + response);
		return status;
	}

	/** 
	 * Returns the encoded form URL string
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
	{
		// Joins each pair as name=value with & between them, encoding both sides with URLEncoder.
		// For example, support "a b" followed by Submit gives support=a+b&Submit=Submit.
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params)
		{
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}


	/**
	 * Reads the whole stream line by line with the platform default charset. readLine drops line
	 * terminators, so a body of ab, newline, cd comes back as abcd.
	 */
	private String readFromStream(InputStream is) throws Exception {
		StringBuilder streamString = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String nextLine = "";
		while ((nextLine = br.readLine()) != null) {
			streamString.append(nextLine);
		}
		return streamString.toString();
	}

	/**
	 * Returns the connection's error body, or null if no error stream is available or reading it
	 * throws. The stream is closed either way.
	 */
	private String readFromErrorStream(HttpURLConnection c) {
		String response = null;
		InputStream es = null;
		try {
			es = c.getErrorStream();
			response = readFromStream(es);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(es);
		}
		return response;
	}

	/**
	 * Failures while closing are logged rather than rethrown, so cleanup in a finally block cannot
	 * replace the computed status.
	 */
	private void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void closeStream(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog=new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(R.string.request_submission));
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d(TAG, "in post execute Result:" + result);
		// The dialog is dismissed only while it is still showing, and a failing dismiss is logged
		// so the toast is still shown.
		if (progressDialog!=null && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		// On success the activity is cast to NeedFeatures and its inputs are cleared before the
		// confirmation toast.
		if(result.equals("success"))
		{
			NeedFeatures needFeatures =	  (NeedFeatures) activity;
			needFeatures.clearInputs();
			Toast.makeText(activity.getApplicationContext(), R.string.submission_successful, Toast.LENGTH_LONG).show();
		}	
		else if(result.equals("failed"))
			Toast.makeText(activity.getApplicationContext(), R.string.submission_unsuccessful, Toast.LENGTH_LONG).show();
	}


	


}
