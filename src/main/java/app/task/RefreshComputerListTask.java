/*
 * Starts a refresh of the computer list in ComputerListActivity. It shows a progress dialog, looks
 * up the report session and the stored generation id for the session's domain and the login id,
 * then hands off to ReportResultsTask or GenerateReportTask, passing the dialog along. Its
 * TaskCallback methods are empty; the chained tasks handle the results. Both constructors cast the
 * activity, so it must be a ComputerListActivity.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;

import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.DirectoryListData;

import org.json.JSONObject;

public class RefreshComputerListTask implements TaskCallback {
    static AsyncTask<String, String, String> task;
    Activity activity;
    boolean forceRefresh = false, includeDeleted = false;
    AdmpApplication application;
    ComputerListActivity listActivity;
    DatabaseHelper webService = null;
    ProgressDialog progressDialog;
    String instanceId;
    DirectoryListData session;


    public RefreshComputerListTask(Activity activity, boolean forceRefresh) {
        this.activity = activity;
        this.listActivity = (ComputerListActivity) activity;
        this.application = (AdmpApplication) activity.getApplication();
        this.forceRefresh = forceRefresh;
    }

    public RefreshComputerListTask(Activity activity, boolean forceRefresh, boolean includeDeleted) {
        this.activity = activity;
        this.listActivity = (ComputerListActivity) activity;
        this.application = (AdmpApplication) activity.getApplication();
        this.forceRefresh = forceRefresh;
        this.includeDeleted = includeDeleted;
    }

    public void execute() {
        Log.d("RefreshComputerList", " executeTask started");
        // The dialog is shown first so it can be passed to whichever task runs next.
        showProgress();
        this.instanceId = listActivity.getReportId();
        // The session's domain name must be read for getGenerationId before session.reset() runs
        // on the following lines.
        session = DirectoryListData.lookup(instanceId);
        webService = DatabaseHelper.getInstance(activity.getApplicationContext());
        JSONObject userDetails = webService.getGenerationId(instanceId, session.getDomainName(), ((AdmpApplication) activity.getApplication()).getLoginId());
        session.reset();
        // In the special view, results are always fetched directly without consulting the stored
        // generation id.
        if (!listActivity.isSpecialView()) {
            try {
                // If a generation id exists and forceRefresh is false, the stored id is set and
                // the results are fetched. If no id exists or forceRefresh is true, a new report
                // is generated instead.
                if (userDetails.getBoolean("isExists") && !forceRefresh) {
                    if (userDetails.getBoolean("isExists")) {
                        listActivity.setGenerationId(userDetails.getString("generationId"));
                        new ReportResultsTask(activity, forceRefresh, includeDeleted, progressDialog, "computer").executeTask();
                    }
                } else {
                    new GenerateReportTask(activity, forceRefresh, "computer", application, includeDeleted, instanceId, progressDialog).executeTask();
                }
            } catch (Exception e) {
                Log.d("RefreshComputerList", " executeTask : Exception occurred while fetching generationId = " + e.getMessage());
            }
        } else {
            new ReportResultsTask(activity, forceRefresh, includeDeleted, progressDialog, "computer").executeTask();
        }
    }

    public void showProgress() {
        listActivity.setRefreshStarted(true);
        String refreshMsg = activity.getResources().getString(R.string.admp_login_refreh_status_message);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(refreshMsg);
        // setCanceledOnTouchOutside(false) stops a touch outside the dialog from closing it while
        // the refresh runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onTaskComplete(String result) {

    }

    @Override
    public void onCancelled() {

    }
}
