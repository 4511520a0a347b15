/*
 * Checks that a server answers on a given host, port and protocol by posting a domain-list request
 * to its MobileLogin endpoint, then updates the Settings screen with the outcome. The background
 * step tries the given protocol first. If that fails for any reason other than a TLS handshake or
 * peer-verification error, it swaps between http and https and tries once more. The fields
 * machineName, port, protocol and errorCount carry the outcome from the background step to
 * onPostExecute. A non-null array means success. On failure, errorCount picks which error views
 * are shown, and the saved preferences are rolled back.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Settings;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes three string parameters, in this order: host, port and protocol. Yields a one-element
 * JSONArray on success and null on any failure.
 */
public class ValidServerTask extends AsyncTask<String,Void,JSONArray>
{
    private static final String TAG = "LoginActivity";;
    private Activity activity = null;
    /**
     * Created and shown in onPreExecute, then dismissed in onPostExecute; only the success branch
     * clears the reference afterwards.
     */
    protected ProgressDialog progressDialog = null;
    String machineName;
    String port;
    String protocol;
    /**
     * Set to 0 before a request, 4 for a malformed URI, an unparsable port or an unknown host, and
     * 1 for every other failure; onPostExecute shows the full error panel only for 4.
     */
    int errorCount;

    public ValidServerTask(Activity activity)
    {
        this.activity = activity;
    }
    @Override
    protected JSONArray doInBackground(String... params){
        Log.d(TAG, " DomainList Loading async task loading");
        JSONArray jsonArray = null;
        // Set only by the first attempt's TLS catches, and it stops the protocol-swap retry.
        boolean tlsFailed = false;

        // These reads sit outside the try, so fewer than three parameters throws instead of
        // setting errorCount.
        machineName = params[0];
        port = params[1];
        protocol = params[2];
	    AndroidHttpClient httpClient = null;
        AdmpApplication admpApplication = (AdmpApplication)activity.getApplication();
        try
	    {
            // Parsing inside the try turns a non-numeric port such as "80a" into errorCount 4
            // rather than a crash.
            int port_int = Integer.parseInt(port);
            errorCount = 0;
	        httpClient = Utils.getHTTPClient(activity);
	        HttpPost httpPost = new HttpPost();
            httpPost.setURI(new URI(protocol, null, machineName, port_int, "/MobileAPI/MobileLogin", null, null));
	        List  <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("methodToCall", "domainList"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Runs with the application's shared local context, so any state the application keeps
			// there applies to this request.
			HttpResponse response = httpClient.execute(httpPost, admpApplication.getLocalContext());
	        StringBuilder responseStr = Utils.getResponseString(response);
             Log.d(TAG, "Response " + responseStr.toString());
	        //parse the JSON Response
	        JSONObject responseObj = new JSONObject(responseStr.toString());

	        // The application receives the parsed object before it is wrapped, so its domain map
	        // updates even though only the array reaches onPostExecute.
	        admpApplication.setDomainNameVsDomainFlatName(responseObj);

            // A JSON parse failure above skips this step, so jsonArray stays null and the caller
            // sees a failure.
            jsonArray = new JSONArray();
            jsonArray.put(responseObj);
	    }
		catch (URISyntaxException e) {
            errorCount = 4;
		} catch (ClientProtocolException e) {
            errorCount = 1;
		} catch (SSLHandshakeException e) {
            errorCount = 1;
            tlsFailed = true;
		}catch (NumberFormatException e) {
            errorCount = 4;
		} catch (HttpHostConnectException e) {
            errorCount = 1;
		} catch (SSLPeerUnverifiedException e) {
            errorCount = 1;
            tlsFailed = true;
		} catch (UnknownHostException e) {
            errorCount = 4;
		} catch (JSONException e) {
            errorCount = 1;
		} catch (Exception e) {
            errorCount = 1;
		}

        finally
 	    {
 	    	if(httpClient != null)
 	    	{
 	    		httpClient.close();
 	    	}
 	    }

        // For example, "http" refused by HttpHostConnectException gives errorCount 1 and tlsFailed
        // false, so the request is retried over "https" on the same host and port.
        if(errorCount!=0 && !tlsFailed)
        {
            errorCount = 0;

            // try switching http to https or viceversa
            String switchedProtocol;
            if(protocol.equals("http"))
            {
                switchedProtocol = "https";
            }
            else
            {
                switchedProtocol = "http";
            }

            protocol = switchedProtocol;



            admpApplication = (AdmpApplication)activity.getApplication();
	        // Saves the swapped protocol before trying it; if the retry also fails, onPostExecute
	        // writes back the values last kept on Settings.
	        admpApplication.saveSettingsPreferences(machineName, port, protocol);

            try
            {
                int port_int = Integer.parseInt(port);

                httpClient = Utils.getHTTPClient(activity);
                HttpPost httpPost = new HttpPost();
                httpPost.setURI(new URI(protocol, null, machineName, port_int, "/MobileAPI/MobileLogin", null, null));
                List  <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("methodToCall", "domainList"));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Any failure here leaves jsonArray null and overwrites errorCount with the
                // retry's own code.
                HttpResponse response = httpClient.execute(httpPost);
                StringBuilder responseStr = Utils.getResponseString(response);
                Log.d(TAG, "Response " + responseStr.toString());
                //parse the JSON Response
                JSONObject responseObj = new JSONObject(responseStr.toString());


                admpApplication = (AdmpApplication)activity.getApplication();
                admpApplication.setDomainNameVsDomainFlatName(responseObj);
                jsonArray = new JSONArray();
                jsonArray.put(responseObj);
            }
            catch (URISyntaxException e) {
                errorCount = 4;
            } catch (ClientProtocolException e) {
                errorCount = 1;
            } catch (SSLHandshakeException e) {
                errorCount = 1;
            }catch (NumberFormatException e) {
                errorCount = 4;
            } catch (HttpHostConnectException e) {
                errorCount = 1;
            } catch (SSLPeerUnverifiedException e) {
                errorCount = 1;
            } catch (UnknownHostException e) {
                errorCount = 4;
            } catch (JSONException e) {
                errorCount = 1;
            } catch (Exception e) {
                errorCount = 1;
            }
            finally
            {
                if(httpClient != null)
                {
                    httpClient.close();
                }
            }

        }

        // Null unless one of the two attempts parsed a JSON object.
        return jsonArray;

    }

    /**
     * Builds the dialog with the verification message but leaves showing it to the caller.
     */
    public ProgressDialog getProgressDialog()
	{
		ProgressDialog progress = new ProgressDialog(activity);
		String message =  activity.getResources().getString(R.string.server_name_verification);
		progress.setMessage(message);
		return progress;
	}

    /**
     * Runs on the UI thread before doInBackground, so the dialog is visible during both attempts.
     */
    protected void onPreExecute() {
        Log.d(TAG, "SignInTask OnPreExecute");
        super.onPreExecute();

        progressDialog = getProgressDialog();
        progressDialog.show();

    }

    /**
     * Runs on the UI thread with doInBackground's result; protocol here may be the swapped one.
     */
    protected void onPostExecute(JSONArray jsonArray) {

        Log.d(TAG, " OnPost Execute DomainListAsyncTask started: jsonArray" + jsonArray);
        // Dismissal errors are caught and printed so the result still reaches the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
          try
          {
            progressDialog.dismiss();
          }
  		  catch(Exception e)
  		  {
  			e.printStackTrace();
  		  }
  		}

        // Needs the activity given to the constructor to be a Settings instance; any other
        // activity throws ClassCastException here.
        Settings settings = (Settings)activity;
        String urlString = settings.urlView.getText().toString();

        // An empty URL field forces errorCount to 4 whatever the request did, but it only takes
        // effect on the failure branch.
        if(urlString==null)
        {
            errorCount = 4;
        }
        else
        {
            if(urlString.equals(""))
            {
                errorCount = 4;
            }

        }

        // Success: the host, port and protocol that answered become both the saved preferences and
        // Settings' fallback values.
        if(jsonArray != null)
        {

            AdmpApplication admpApplication = (AdmpApplication)activity.getApplication();
		    admpApplication.saveSettingsPreferences(machineName, port, protocol);

            // These fields are what the failure branch restores, so they always hold the last
            // combination that answered.
            settings.savedHost = machineName;
            settings.savedHttp = protocol;
            settings.savedPort = port;
            settings.urlwrong = 0;
            settings.urlView.setTextColor(Color.parseColor("#000000"));
            settings.portText.setTextColor(Color.parseColor("#000000"));
            settings.errorTitle.setVisibility(View.INVISIBLE);
            settings.errorText1.setVisibility(View.INVISIBLE);
            settings.errorText2.setVisibility(View.INVISIBLE);
            settings.errorText3.setVisibility(View.INVISIBLE);
            settings.errorText4.setVisibility(View.INVISIBLE);
            settings.errorText14.setVisibility(View.INVISIBLE);
            settings.errorText21.setVisibility(View.INVISIBLE);
            settings.errorText1a.setVisibility(View.INVISIBLE);
            settings.imageTitle.setVisibility(View.INVISIBLE);
            settings.bulletImage1.setVisibility(View.INVISIBLE);
            settings.bulletImage2.setVisibility(View.INVISIBLE);
            settings.bulletImage3.setVisibility(View.INVISIBLE);
            settings.bulletImage4.setVisibility(View.INVISIBLE);
            settings.errorRelativeLayout1.setVisibility(View.INVISIBLE);
            settings.errorRelativeLayout2.setVisibility(View.INVISIBLE);
            settings.errorRelativeLayout3.setVisibility(View.INVISIBLE);
            settings.errorRelativeLayout4.setVisibility(View.INVISIBLE);

            String message =  activity.getResources().getString(R.string.server_name_verified);

            Toast toast = Toast.makeText(settings,message,Toast.LENGTH_SHORT);
		    toast.setGravity(Gravity.CENTER, 0, 0);
		    toast.show();

            // Clears the reference only here; the failure branch keeps the dismissed dialog.
            progressDialog = null;
        }
        else
        {
            // Undoes any protocol swap that doInBackground saved before its retry, using the last
            // values that answered.
            AdmpApplication admpApplication = (AdmpApplication)activity.getApplication();
            admpApplication.saveSettingsPreferences(settings.savedHost, settings.savedPort, settings.savedHttp);
            // Code 4 shows the title, four messages, bullets and layouts, turns the URL and port
            // text red and sets urlwrong to 1; the 14, 21 and 1a texts stay hidden.
            if(errorCount == 4)
            {
                settings.errorTitle.setVisibility(View.VISIBLE);
                settings.errorText1.setVisibility(View.VISIBLE);
                settings.errorText2.setVisibility(View.VISIBLE);
                settings.errorText3.setVisibility(View.VISIBLE);
                settings.errorText4.setVisibility(View.VISIBLE);
                settings.urlwrong = 1;
                settings.errorText14.setVisibility(View.INVISIBLE);
                settings.errorText21.setVisibility(View.INVISIBLE);
                settings.errorText1a.setVisibility(View.INVISIBLE);
                settings.imageTitle.setVisibility(View.VISIBLE);
                settings.bulletImage1.setVisibility(View.VISIBLE);
                settings.bulletImage2.setVisibility(View.VISIBLE);
                settings.bulletImage3.setVisibility(View.VISIBLE);
                settings.bulletImage4.setVisibility(View.VISIBLE);
                settings.errorRelativeLayout1.setVisibility(View.VISIBLE);
                settings.errorRelativeLayout2.setVisibility(View.VISIBLE);
                settings.errorRelativeLayout3.setVisibility(View.VISIBLE);
                settings.errorRelativeLayout4.setVisibility(View.VISIBLE);
                settings.portText.setTextColor(Color.parseColor("#ff0000"));
                settings.urlView.setTextColor(Color.parseColor("#ff0000"));
            }
            else
            {
                // Any failure coded other than 4 hides every error view, shows the same toast as
                // the success branch and sets urlwrong back to 0.
                String message =  activity.getResources().getString(R.string.server_name_verified);

                Toast toast = Toast.makeText(settings,message,Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();

                settings.errorTitle.setVisibility(View.INVISIBLE);
                settings.errorText1.setVisibility(View.INVISIBLE);
                settings.errorText2.setVisibility(View.INVISIBLE);
                settings.errorText3.setVisibility(View.INVISIBLE);
                settings.errorText4.setVisibility(View.INVISIBLE);
                settings.errorText14.setVisibility(View.INVISIBLE);
                settings.errorText21.setVisibility(View.INVISIBLE);
                settings.errorText1a.setVisibility(View.INVISIBLE);
                settings.imageTitle.setVisibility(View.INVISIBLE);
                settings.bulletImage1.setVisibility(View.INVISIBLE);
                settings.bulletImage2.setVisibility(View.INVISIBLE);
                settings.bulletImage3.setVisibility(View.INVISIBLE);
                settings.bulletImage4.setVisibility(View.INVISIBLE);
                settings.errorRelativeLayout1.setVisibility(View.INVISIBLE);
                settings.errorRelativeLayout2.setVisibility(View.INVISIBLE);
                settings.errorRelativeLayout3.setVisibility(View.INVISIBLE);
                settings.errorRelativeLayout4.setVisibility(View.INVISIBLE);
                settings.urlwrong = 0;
                settings.urlView.setTextColor(Color.parseColor("#000000"));
                settings.portText.setTextColor(Color.parseColor("#000000"));
            }


        }
    }
}
