/*
 * Fetches the server's build number with a silent POST to servlet/GetProductVersion and stores it
 * in the application, where PostRequestTask checks it before adding the Authorization header. The
 * object acts as its own callback. When it was built with an intent, it then starts LoginAsyncTask
 * with that intent, so login runs only after the build number is known.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;

import app.callback.TaskCallback;
import app.network.ApiHelper;

import org.json.JSONObject;

public class ProductBuildNumberTask implements TaskCallback {
    AsyncTask<String, String, String> task;
    Activity activity;
    TaskCallback callback;
    Integer buildNumber;
    Intent intent = null;

    public ProductBuildNumberTask(Activity activity) {
        this.activity = activity;
        callback = this;
    }

    public ProductBuildNumberTask(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
        callback = this;
    }

    @Override
    public void onTaskComplete(String result) {
        Log.d("ProductBuildNumberTask", " onTaskComplete : Result :: "+ result);
        try {
            // A result that does not parse, or a BUILD_NUMBER that is not an integer string, ends
            // in the catch. In that case nothing is stored and login is not started.
            JSONObject response = new JSONObject(result);

            buildNumber = Integer.parseInt(response.getString("BUILD_NUMBER"));
            AdmpApplication application = (AdmpApplication) activity
                    .getApplication();
            application.setBuildNumber(buildNumber);
            if (intent != null) {
                new LoginAsyncTask(activity, intent).executeTask();
            }
        } catch (Exception e) {
            Log.d("ProductBuildNumberTask", " onTaskComplete : Exception occurred = "+ e.getMessage());
        }
    }

    @Override
    public void onCancelled() {
    }

    public void executeTask() {
        Log.d("ProductBuildNumberTask", " executeTask started..");
        String masterUrl = ApiHelper.buildBaseUrl(activity);
        String url = masterUrl + "servlet/GetProductVersion";
        String progressMsg = null;
        // Null params and silent=true mean no request fields and no progress dialog; no
        // Authorization header is requested.
        task = new PostRequestTask(null, activity, progressMsg, callback, false, true).execute(url);
    }

	@Override
	public void onTaskStarted() {
	}
}
