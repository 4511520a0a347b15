/*
 * Asks the server for SAML sign-in settings, then starts the prepared login intent with them as
 * extras. On builds below 7240, executeTask skips the server call and proceeds straight to login;
 * otherwise it posts getSAMLConfigDetails and onTaskComplete reads the reply. An ERROR reply or
 * any exception shows a centered toast and stops a swipe refresh if one was given. A valid reply
 * copies the SAML flags, provider name and login URL into the intent and calls proceedToLogin.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.callback.TaskCallback;
import app.network.ApiHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The Class LoginAsyncTask.
 */
public class LoginAsyncTask implements TaskCallback
{

    private Activity activity;
    AsyncTask<String, String, String> task;
    TaskCallback listener;
    Intent intent;
    /**
     * Only the three-argument constructor sets this, and showConnectError stops its refreshing
     * only when it is present.
     */
    SwipeRefreshLayout refreshLayout = null;

    public LoginAsyncTask(Activity activity, Intent intent)
    {
        this.activity = activity;
        this.intent = intent;
        listener = this;
    }

    public LoginAsyncTask(Activity activity, Intent intent, SwipeRefreshLayout refreshLayout)
    {
        this.activity = activity;
        this.intent = intent;
        this.refreshLayout = refreshLayout;
        listener = this;
    }

    @Override
    public void onTaskComplete(String result)
    {
        Log.d("LoginAsyncTask", " onTaskComplete : Result :: " + result);
        try
        {
            JSONObject jsonResult = new JSONObject(result);
            // A cancelled post leads to no navigation and no error toast.
            if (!task.isCancelled())
            {
                if (jsonResult.has("ERROR"))
                {
                    showConnectError();
                    return;
                }
                // Each flag is true only when its key is present and true; a missing key leaves it
                // false.
                boolean isSAMLEnabled = false;
                if (jsonResult.has("isSAMLEnabled") && jsonResult.getBoolean("isSAMLEnabled"))
                {
                    isSAMLEnabled = true;
                }
                boolean isForceSAMLLogin = false;
                if (jsonResult.has("isForceSAMLLogin") && jsonResult.getBoolean("isForceSAMLLogin"))
                {
                    isForceSAMLLogin = true;
                }

                // Empty strings are sent when SAML is off.
                String iDPProviderName = "";
                String samlLoginURL = "";

                if (isSAMLEnabled)
                {
                    JSONObject jsonSAMLConfig = new JSONObject(
                            jsonResult.getString("samlConfigurations"));
                    // Every configured provider is visited and each overwrites the previous
                    // values, so the intent carries the values of the last key the iterator
                    // yields.
                    Iterator keys = jsonSAMLConfig.keys();
                    while (keys.hasNext())
                    {
                        String key = keys.next().toString();
                        JSONObject iDetails = jsonSAMLConfig.getJSONObject(key);
                        iDPProviderName = iDetails.getString("IDP_PROVIDER_NAME");
                        samlLoginURL = iDetails.getString("LOGIN_URL");
                    }

                }
                intent.putExtra("isSAMLEnabled", isSAMLEnabled);
                // The extra is keyed "isforceSAMLLogin", with a lowercase f, unlike the JSON key,
                // so receivers must read this spelling.
                intent.putExtra("isforceSAMLLogin", isForceSAMLLogin);
                intent.putExtra("iDPProviderName", iDPProviderName);
                intent.putExtra("samlLoginURL", samlLoginURL);
                proceedToLogin();
            }
        } catch (Exception e)
        {
            Log.d("LoginAsyncTask", " onTaskComplete : Exception occurred = " + e.getMessage());
            showConnectError();
        }
    }

    public void showConnectError()
    {
        // The toast is created with empty text, then given the localized message and centered on
        // screen.
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setText(activity.getResources().getString(R.string.admp_err_unable_to_contact));
        toast.show();
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCancelled()
    {

    }

    public void executeTask()
    {
        Log.d("LoginAsyncTask", " executeTask started..");
        AdmpApplication application = (AdmpApplication) activity.getApplication();
        int version = application.getBuildNumber();
        // Builds below 7240 start the intent unchanged, with no SAML extras.
        if (version < 7240)
        {
            proceedToLogin();
            return;
        }

        String url = ApiHelper.buildBaseUrl(activity) + "MobileAPI/MobileLogin";

        HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("methodToCall",
                "getSAMLConfigDetails");
        // Posts the query; its reply comes back to onTaskComplete through the listener.
        task = new PostRequestTask(queryParams, activity, null, listener, false, true).execute(new String[]{url});
    }

    public void proceedToLogin()
    {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // finishAffinity closes this activity and the activities below it in the current task that
        // share its affinity.
        activity.finishAffinity();
    }


	@Override
	public void onTaskStarted() {
	}
}
