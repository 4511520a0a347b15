/*
 * Fetches the signed-in user's login id. executeTask posts only the auth token to
 * RestAPI/GetAuthInfo with a "Loading" message. onTaskComplete parses the reply and stores LoginId
 * on the application object.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import app.callback.TaskCallback;
import app.network.ApiHelper;
import com.calvodex.admp.AdmpApplication;

import java.util.HashMap;

import org.json.JSONObject;

public class GetAuthInfoTask implements TaskCallback{
	private Activity activity;
	AsyncTask<String, String, String> task ;
	TaskCallback callback;

	public GetAuthInfoTask(Activity activity ) {
		this.activity = activity;
		callback = this;
	}
	@Override
	public void onTaskStarted() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onTaskComplete(String result) {

		Log.d("GetAuthInfoTask", " onTaskComplete GetAuthInfo started: Result" + result);
		try{
			JSONObject res = new JSONObject(result);
			// If the reply has no LoginId, the default "0L" is stored. If the reply is not valid
			// JSON, nothing is stored and the failure is only logged.
			String userId = "0L";
			if(res.has("LoginId")) {
				userId = res.getString("LoginId");
			}
			AdmpApplication application = (AdmpApplication) activity.getApplication();
			application.setLoginId(userId);
		}catch(Exception e){
			Log.d("GetAuthInfoTask", " Exception occurred :: "+e.getMessage());
		}

	}

	public void executeTask() {
		Log.d("GetAuthInfoTask", " executeTask - async task loading");
		HashMap<String, String> dataMap = new HashMap<String, String>();
		ApiHelper.putAuthToken(dataMap, activity);
		String urlString = ApiHelper.buildBaseUrl(activity) + "RestAPI/GetAuthInfo";

		// Uses the five-argument PostRequestTask constructor, unlike the six-argument form the
		// other tasks use.
		PostRequestTask aTask = new PostRequestTask(dataMap, activity, "Loading", callback, true);
		task = aTask.execute(urlString);
	}
}
