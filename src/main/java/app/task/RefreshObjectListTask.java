/*
 * Starts a refresh of the user list in UserListActivity. It shows a progress dialog, looks up the
 * report session and the stored generation id for the session's domain and the login id, then
 * starts ReportResultsTask or GenerateReportTask with that dialog. Its TaskCallback methods are
 * empty, since the chained tasks do the follow-up work. Both constructors cast the activity, so it
 * must be a UserListActivity.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserListActivity;

import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.DirectoryListData;

import org.json.JSONObject;

public class RefreshObjectListTask implements TaskCallback {
    static AsyncTask<String, String, String> task;
    Activity activity;
    /**
     * forceRefresh is a Boolean with no default, so a null value throws when it is unboxed in
     * execute. includeAll defaults to false.
     */
    Boolean forceRefresh, includeAll = false;
    AdmpApplication application;
    UserListActivity listActivity;
    DatabaseHelper webService = null;
    ProgressDialog progressDialog;
    String instanceId;
    DirectoryListData session;

    public RefreshObjectListTask(Activity activity, Boolean forceRefresh) {
        this.activity = activity;
        this.listActivity = (UserListActivity) activity;
        this.application = (AdmpApplication) activity.getApplication();
        this.forceRefresh = forceRefresh;
    }

    public RefreshObjectListTask(Activity activity, Boolean forceRefresh, Boolean includeAll) {
        this.activity = activity;
        this.listActivity = (UserListActivity) activity;
        this.application = (AdmpApplication) activity.getApplication();
        this.forceRefresh = forceRefresh;
        this.includeAll = includeAll;
    }

    public void execute() {
        Log.d("RefreshObjectList", " executeTask started");
        // The dialog is created before the lookups so the chained task receives it.
        showProgress();
        this.instanceId = listActivity.getReportId();
        // The session's domain name feeds getGenerationId, so it must be read before
        // session.reset() clears the session.
        session = DirectoryListData.lookup(instanceId);
        webService = DatabaseHelper.getInstance(activity.getApplicationContext());
        JSONObject userDetails = webService.getGenerationId(instanceId, session.getDomainName(), ((AdmpApplication) activity.getApplication()).getLoginId());
        session.reset();
        // When isVersion15 is true, results are fetched directly and the stored generation id is
        // skipped.
        if (!listActivity.isVersion15()) {
            try {
                // A stored id with forceRefresh false leads to ReportResultsTask with that id. A
                // missing id or forceRefresh true leads to GenerateReportTask for the "user"
                // report.
                if (userDetails.getBoolean("isExists") && !forceRefresh) {
                    if (userDetails.getBoolean("isExists")) {
                        listActivity.setGenerationId(userDetails.getString("generationId"));
                        new ReportResultsTask(activity, forceRefresh, includeAll, progressDialog, "user").executeTask();
                    }
                } else {
                    new GenerateReportTask(activity, forceRefresh, "user", application, includeAll, instanceId, progressDialog).executeTask();
                }
            } catch (Exception e) {
                Log.d("RefreshObjectList", " executeTask : Exception occurred while fetching generationId = " + e.getMessage());
            }
        } else {
            new ReportResultsTask(activity, forceRefresh, includeAll, progressDialog, "user").executeTask();
        }
    }

    public void showProgress() {
        // The list is marked as blocked before the dialog appears.
        listActivity.setLoadBlocked(true);
        String refreshMsg = activity.getResources().getString(R.string.admp_login_refreh_status_message);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(refreshMsg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onCancelled() {

    }


    @Override
    public void onTaskComplete(String result) {

    }

}
