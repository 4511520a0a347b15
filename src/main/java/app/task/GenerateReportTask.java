/*
 * Starts server-side generation of a directory report, then hands off to status polling. The
 * constructor stores most of its settings in public static fields, so every instance shares them
 * and the most recent constructor call wins. executeTask posts reportId, domain and auth token to
 * MobileAPI/GenerateReport and publishes the resulting AsyncTask to the refresh task for the list
 * type. onTaskComplete gives any returned generationId to the user or computer list activity, then
 * starts DynamicStatusTask with the same type and dialog.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.DirectoryListData;
import app.network.ApiHelper;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.UserListActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class GenerateReportTask implements TaskCallback {
	Activity activity;
	UserListActivity userActivity;
	ComputerListActivity computerActivity;
	TaskCallback callback;
	AdmpApplication app;
	AsyncTask<String, String, String> task;

	/**
	 * These are static, so they outlive any one instance, each new full constructor call
	 * overwrites them, and other classes can read them.
	 */
	public static Boolean refresh, keepExisting;
	public static boolean firstPoll = true;
	public static String reportType, reportId;
	public static DatabaseHelper dbHelper;
	public static ProgressDialog progressDialog;
	public static long pollDelay;
	public static DirectoryListData report;

	/**
	 * Sets no instance fields and leaves every static field as the last full constructor left it.
	 */
	public GenerateReportTask() {
	}

	public GenerateReportTask(Activity activity, Boolean isRefresh, String type,
							  AdmpApplication application, Boolean keepExistingInList,
							  String reportId2, ProgressDialog progressDialog1) {
		this.activity = activity;
		// Only "computer" and "user" set a typed activity reference, and the cast throws if the
		// activity is not the matching list class. Any other type leaves both references null.
		switch (type) {
		case "computer":
			computerActivity = (ComputerListActivity) activity;
			break;
		case "user":
			userActivity = (UserListActivity) activity;
			break;
		}
		app = application;
		refresh = isRefresh;
		keepExisting = keepExistingInList;
		reportType = type;
		reportId = reportId2;
		progressDialog = progressDialog1;
		callback = this;
		// The database helper is obtained from the application context, not from the activity
		// itself.
		dbHelper = DatabaseHelper.getInstance(activity.getApplicationContext());
	}

	@Override
	public void onTaskStarted() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onTaskComplete(String result) {
		Log.d("GenerateReportAsyncTask", " onTaskComplete : Result :: "
				+ result);

		try {
			JSONObject res = new JSONObject(result);

			// A reply without generationId leaves the activity's current generation id untouched.
			if (res.has("generationId")) {
				String id = res.getString("generationId");

				switch (reportType) {
				case "computer":
					computerActivity.setGenerationId(id);
					break;
				case "user":
					userActivity.setGenerationId(id);
					break;
				}
			}

			// Runs even when no id was returned; a parse failure skips it, is logged and closes the
			// progress dialog.
			new DynamicStatusTask(activity, reportType, progressDialog).executeTask();

		} catch (Exception e) {
			Log.d("GenerateReportAsyncTask",
					" onTaskComplete : Exception occurred = " + e.getMessage());
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	public void executeTask() {
		Log.d("GenerateReportAsyncTask", " executeTask started");
		String urlString;
		HashMap<String, String> dataMap;

		urlString = ApiHelper.buildBaseUrl(activity) + "MobileAPI/GenerateReport";

		// The looked-up report supplies the domain name sent with the request.
		report = DirectoryListData.lookup(reportId);

		dataMap = new HashMap<String, String>();
		dataMap.put("reportId", reportId);
		dataMap.put("domainName", report.getDomainName());

		// Only reports "1" and "201" send noOfDays=7; every other report is sent without a day
		// count.
		if (reportId.equals("1") || reportId.equals("201")) {
			dataMap.put("noOfDays", "7");
		}

		ApiHelper.putAuthToken(dataMap, activity);

		PostRequestTask aTask = new PostRequestTask(dataMap, activity, null,
				callback, true, true);
		task = aTask.execute(urlString);

		// Stores the running AsyncTask in the static task field of the matching refresh class so
		// that class can reach this request. Other report types store it nowhere.
		switch (reportType) {
		case "computer":
			RefreshComputerListTask.task = task;
			break;
		case "user":
			RefreshObjectListTask.task = task;
			break;
		}
	}
}
