/*
 * Reloads a user or computer report from the server and replaces the stored rows for that report
 * and domain. The type string given to the constructor picks which activity, adapter, save method
 * and follow-up refresh task are used, and each method switches on it again. executeTask reads the
 * report id, generation id and paging state, posts the request and keeps the running AsyncTask in
 * a static field. onTaskComplete parses and stores the reply through getTaskStatus, redraws from
 * the database, then clears the busy flag and dismisses the dialog. onCancelled either starts a
 * new refresh or shows an empty list.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.UserListActivity;
import com.calvodex.admp.view.RobotoTextView;
import app.adapters.ComputerListAdapter;
import app.adapters.UserCursorAdapter;
import app.database.DatabaseHelper;
import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.database.DirectoryUser;
import app.database.DomainSettings;
import app.callback.TaskCallback;
import app.network.ApiHelper;
import util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ReportResultsTask implements TaskCallback {

    Activity activity;
    UserListActivity userActivity;
    ComputerListActivity computerActivity;
    DirectoryListData reportData;
    String reportId;
    String listType;
    AdmpApplication app;
    ProgressDialog progressDialog;
    AsyncTask<String, String, String> task;
    TaskCallback listener;
    DatabaseHelper database = null;
    /**
     * Starts as an empty object and is replaced by the parsed reply in getTaskStatus.
     * onTaskComplete and the status methods read the reply from here.
     */
    JSONObject response = new JSONObject();
    /**
     * Set when parsing or storing the reply throws; onTaskComplete then shows the
     * unable-to-contact toast.
     */
    boolean hasError = false;
    Boolean refresh;
    Boolean keepExisting;

    /**
     * Fetches the report results from the server and fills the database again. Upon a successful
     * refresh, the list is redrawn.
     *
     * The list type ("user" or "computer") decides which activity is updated.
     */

    public ReportResultsTask(Activity parent,Boolean isRefresh,
                             Boolean keepExistingInList,
                             ProgressDialog pd,
                             String type) {

        activity = parent;
        listType = type;
        // A type other than "user" or "computer" leaves both activity fields null.
        switch(type) {
            case "user":
                userActivity = (UserListActivity)parent;
                break;
            case "computer":
                computerActivity = (ComputerListActivity)parent;
                break;
        }
        app = (AdmpApplication) parent.getApplication();
        refresh = isRefresh;
        keepExisting = keepExistingInList;
        progressDialog = pd;
        listener = this;
    }

    /**
     * The auth object is a JSON string nested in the reply. A failure here is logged and does not
     * stop the caller.
     */
    private void setAuthObject() {
        try {
            String jsonStr = response.getString("admpAuthobject");
            JSONObject obj=new JSONObject(jsonStr);
            DomainSettings domainSettings = new DomainSettings(obj);
            app.setAuthData(domainSettings);
        } catch(Exception ex){
            Log.d("GetReportResultsTask", " setAuthObject : Exception occurred while fetching result = "+ex.getMessage());
        }
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onCancelled() {
        // Uses reportId and reportData, which executeTask sets, so it relies on executeTask having
        // run first; any exception is logged by the catch below.
        database = DatabaseHelper.getInstance(activity.getApplicationContext());
        try {
            JSONObject response = database.getGenerationId(reportId,
                    reportData.getDomainName(), ((AdmpApplication) activity.getApplication()).getLoginId());

            // Perform these tasks only if generation id exists for the report, or for reports 15 and 210
            if (refresh && (response.getBoolean("isExists")  ||
                    reportId.equals("15") ||
                    reportId.equals("210"))) {
                // With a network connection, a new refresh task for the same list type is started.
                // Without one, the no-network panel replaces the top layout.
                if (AppUtil.isNetworkAvailable(activity)) {
                    switch (listType) {
                        case "user":
                            new RefreshObjectListTask(activity, Boolean.FALSE).execute();
                            break;
                        case "computer":
                            new RefreshComputerListTask(activity, false).execute();
                            break;
                    }
                } else {
                    String msg = activity.getResources().getString(R.string.admp_err_no_network_connection_message);
                    ((TextView) activity.findViewById(R.id.errorMessage)).setText(msg);
                    ((RelativeLayout) activity.findViewById(R.id.nonetworkconnection)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) activity.findViewById(R.id.toplay)).setVisibility(View.GONE);
                }
            }else{
                // Reached when there is no refresh, or no stored generation id outside reports 15
                // and 210; the list is shown empty with a total of 0.
                switch(listType) {
                    case "user":
                        userActivity.showEmptyView();
                        userActivity.updateTotalCount(0);
                        break;
                    case "computer":
                        computerActivity.showEmptyState();
                        computerActivity.updateTotalCount(0);
                        break;
                }

            }
        }catch(Exception ex){
            Log.d("GetReportResultsTask", " onCancelled : Exception occurred = "+ex.getMessage());
        }
    }
    @Override
    public void onTaskComplete(String result) {
        Log.d("GetReportResultsTask", " onTaskComplete : Result length :: "+(result == null ? 0 : result.length()));
        try {

            // The reply is parsed and stored before this cancel check; getTaskStatus also checks
            // for cancellation right after parsing.
            boolean status = getTaskStatus(result);
            if( !task.isCancelled() ) {

                // status is true only when the save method returned true, so the list is redrawn
                // only after rows were stored.
                if(status == true && database != null) {
                    DirectoryListData fillerData = DirectoryListData.lookup(reportId);
                    ListView list = (ListView) activity.findViewById(android.R.id.list);
                    // The list scrolls to the top because the stored rows were replaced from
                    // offset 0, not appended.
                    list.setSelection(0);

                    int count = fillerData.getCount();
                    Cursor cursor_local = null;
                    ArrayList selected = null;
                    ResourceCursorAdapter adapter = null;
                    switch(listType) {
                        case "computer":
                            // Computer lists drive the selection bar from the report's selected
                            // users, and user lists below use its selected objects.
                            cursor_local = database.getComputerPage(fillerData, reportId);
                            adapter = (ComputerListAdapter) computerActivity.getListAdapter();
                            adapter.changeCursor(cursor_local);
                            adapter.notifyDataSetChanged();
                            computerActivity.resetPageMultiplier();
                            computerActivity.refreshDomainHeader();
                            computerActivity.updateTotalCount(count);
                            setHeaderName(fillerData);
                            selected = fillerData.getSelectedUsers();
                            updateSelection(selected);
                            break;
                        case "user":
                            cursor_local = database.getUserPage(fillerData, reportId);
                            adapter = (UserCursorAdapter) userActivity.getListAdapter();
                            adapter.changeCursor(cursor_local);
                            adapter.notifyDataSetChanged();
                            userActivity.resetPageMultiplier();
                            userActivity.setupDomainHeader();
                            userActivity.updateTotalCount(count);
                            setHeaderName(fillerData);
                            // Report 15 has no generation id record, which matches the insert
                            // skipped in getUserReportTaskStatus, so its count is not updated.
                            if (!reportId.equals("15")) {
                                database.updateGenerationCount(userActivity.getGenerationId(), count);
                            }
                            selected = fillerData.getSelectedObjects();
                            updateSelection(selected);
                            break;

                    }
                } else if (hasError){
                    Toast msg = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, 0);
                    msg.setText(activity.getResources().getString(R.string.admp_err_unable_to_contact));
                    msg.show();

                }
            }

            // getJSONArray throws JSONException when UsersList is absent or is not an array, so
            // such a reply lands in the catch below and shows the toast. An empty UsersList array
            // shows the empty state with a count of 0 for either list type.
            if(response != null && response.getJSONArray("UsersList") != null ){
             if((response.getJSONArray("UsersList").length() == 0)){
                    Log.d( "result","printed");
                    switch(listType) {
                        case "user":
                            userActivity.showEmptyView();
                            userActivity.updateTotalCount(0);
                            break;
                        case "computer":
                            computerActivity.showEmptyState();
                            computerActivity.updateTotalCount(0);
                            break;
                    }
                }

            }

        } catch(Exception ex){
            Log.d("GetReportResultsTask", " onTaskComplete : Exception occurred = "+ex.getMessage());
            Toast msg = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.setText(activity.getResources().getString(R.string.admp_err_unable_to_contact));
            msg.show();

        } finally {
            // Runs on every path, so the activity's busy flag is cleared even when parsing or
            // redrawing failed.
            switch (listType) {
                case "user":
                    userActivity.setLoadBlocked(false);
                    break;
                case "computer":
                    computerActivity.setRefreshStarted(false);
                    break;
            }
            if(progressDialog!=null && progressDialog.isShowing()){
                // Any exception from dismiss is logged and dropped, so it does not escape the
                // callback.
                try{
                    progressDialog.dismiss();
                }catch (Exception ex){
                    Log.d("GetReportResultsTask", "Exception occurred :: " + ex.getMessage());
                }
            }
        }
    }

    public void  executeTask() {

        Log.d("GetReportResultsTask", " executeTask started");

        String require_path = "";
        String object_type = "";
        String generationId = "";
        switch (listType) {
            case "user":
                reportId = userActivity.getReportId();
                object_type = userActivity.getObjectType();
                generationId = userActivity.getGenerationId();
                break;
            case "computer":
                reportId = computerActivity.getReportId();
                object_type = computerActivity.getListType();
                generationId = computerActivity.getGenerationId();
                break;
        }
        reportData = DirectoryListData.lookup(reportId);
        database = DatabaseHelper.getInstance(activity.getApplicationContext());
        int buildNumber = ((AdmpApplication) activity.getApplication()).getBuildNumber();
        require_path = ApiHelper.buildBaseUrl(activity);
        require_path+=object_type;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("domainName", reportData.getDomainName());
        // && binds tighter than ||, so this reads as "user list not in version-15 mode, or
        // computer list not in special view". Only those lists send the generation id and the
        // report id here.
        if (userActivity != null && !userActivity.isVersion15() || computerActivity != null && !computerActivity.isSpecialView()){
           // Add generation id to API
            params.put("generationId", generationId);
            params.put("reportId", reportId);
            // Reports 1 and 201 are limited to 7 days on builds 7163 and later.
            if ( buildNumber >= 7163 && ("1".equals(reportId) || "201".equals(reportId))) {
                params.put("noOfDays", "7");
            }
        }
        // The refresh flag is sent as the string "true" or "false".
        params.put("refresh",refresh?"true":"false");
        params.put("RANGE", ""+reportData.getPageSize());
        // FROM_INDEX comes from computeStartRow, and RANGE asks for one page.
        params.put("FROM_INDEX", ""+reportData.computeStartRow());
        params.put("searchText", ""+reportData.getSearchValue());
        params.put("SORT_COLUMN", reportData.getSortAttribute());
        params.put("ASCENDING", reportData.getSortOrder());
        // Version-15 and special-view lists get the report id only from build 7163 on. Together
        // with the branch above, the report id is put at most once.
        if ((userActivity != null && userActivity.isVersion15() ||
            computerActivity != null && computerActivity.isSpecialView())
                && buildNumber >= 7163) {
            params.put("reportId", reportId);
        }

        ApiHelper.putAuthToken(params, activity);
        task = new PostRequestTask(params,activity,null, listener, true, true).execute(require_path);

        // Storing the running task in these static fields keeps it reachable from
        // RefreshObjectListTask and RefreshComputerListTask after this method returns.
        switch (listType) {
            case "user":
                RefreshObjectListTask.task = task;
                break;
            case "computer":
                RefreshComputerListTask.task = task;
                break;
        }
    }

    public boolean getComputerTaskStatus() {
        boolean status = false;
        try {

            // The current selection is read before parseResponse and put back afterwards when
            // keepExisting is true, so a refresh can keep what the user had selected.
            ArrayList<DirectoryUser> selected = reportData.getSelectedUsers();
            // Report 210 gets no generation id record.
            if(!reportId.equals("210")) {
                database = DatabaseHelper.getInstance(activity.getApplicationContext());
                database.insertGenerationId(reportId,
                        computerActivity.getGenerationId(),
                        reportData.getDomainName(),
                        ((AdmpApplication) activity.getApplication()).getLoginId());
            }
            reportData.parseResponse(response);
            if(response.has("admpAuthobject")){
                setAuthObject();
            }
            if(keepExisting) reportData.setSelectedUsers(selected);
            // The stored rows are rebuilt from offset 0. Existing rows for this domain and report
            // are deleted before saving, so only the fetched page remains. An empty reply still
            // deletes the rows, which leaves the list empty and status false.
            database.setOffset(0);
            if(reportData.hasObjects()) {
                database.deleteDomainRows(reportData.getDomainName(), reportId);
                status = database.saveComputers(reportData, reportId);
                Log.d("GetReportResultsTask", "Refresh insertion insertion: count " + reportData.getCount());
            } else {
                Log.d("GetReportResultsTask", " Referesh returns empty data check it ");
                database.deleteDomainRows(reportData.getDomainName(), reportId);
            }
        }catch (Exception e) {
            hasError = true;
            Log.d("GetReportResultsTask", " getComputerTaskStatus : Exception occurred while fetching result = "+e.getMessage());
        }
        return status;
    }

    /**
     * Returns false for a null result, for a cancelled task, or when anything throws; only the
     * throwing case sets hasError.
     */
    public boolean getTaskStatus(String result) {

        boolean status = false;
        if(result != null){
            try {
                response = new JSONObject(result);
                // A cancelled task returns here after the reply is parsed into response but before
                // anything is stored.
                if( task.isCancelled() ) return status;

                switch (listType) {
                    case "user":
                        status = getUserReportTaskStatus();
                        break;
                    case "computer":
                        status = getComputerTaskStatus();
                        break;
                }
            }catch (Exception e) {
                hasError = true;
                Log.d("GetReportResultsTask", " getTaskStatus : Exception occurred while fetching result = "+e.getMessage());
            }
        }
        return status;
    }

    /**
     * Follows getComputerTaskStatus, but skips the generation id for report 15, saves users
     * instead of computers and puts the updated data back into the DirectoryListData cache.
     */
    public boolean getUserReportTaskStatus() {
        boolean status = false;
        try {
            ArrayList<DirectoryEntry> extraObjectSet = reportData.getSelectedObjects();
            if (!reportId.equals("15")) {
                database = DatabaseHelper.getInstance(activity.getApplicationContext());
                database.insertGenerationId(reportId,
                        userActivity.getGenerationId(),
                        reportData.getDomainName(),
                        ((AdmpApplication) activity.getApplication()).getLoginId());
            }
            reportData.parseResponse(response);
            if (response.has("admpAuthobject")) {
                setAuthObject();
            }
            if (keepExisting) reportData.setSelectedObjects(extraObjectSet);
            // The updated data goes back into the cache under the report id, so the lookup in
            // onTaskComplete sees it.
            DirectoryListData.putCache(reportId, reportData);

            // Reset the offset count to 0
            database.setOffset(0);
            if (reportData.hasObjects()) {
                // First remove all the rows from database
                database.deleteDomainRows(reportData.getDomainName(), reportId);
                // Now save all the rows which has been fetched just now
                status = database.saveUsers(reportData, reportId);
                Log.d("GetReportResultsTask", "Refresh insertion insertion: count " + reportData.getCount());
            } else {
                Log.d("GetReportResultsTask", " Referesh returns empty data check it ");
                database.deleteDomainRows(reportData.getDomainName(), reportId);
            }

        }catch (Exception e) {
            hasError = true;
            Log.d("GetReportResultsTask", " getUserReportTaskStatus : Exception occurred while fetching result = " + e.getMessage());
        }
        return status;
    }


    public void setHeaderName(DirectoryListData resultJSONObject) {
        RobotoTextView domainName = (RobotoTextView)activity.findViewById(R.id.header_name);
        domainName.setText(resultJSONObject.getDomainName());
    }

    /**
     * The selection bar replaces the top layout whenever anything is selected. With 3 items the
     * text reads "3 " followed by the selected label. A null or empty list restores the top
     * layout.
     */
    public void updateSelection(ArrayList selected) {

        RelativeLayout domainView = (RelativeLayout) activity.findViewById(R.id.backcontainer);
        RelativeLayout defaultView = (RelativeLayout) activity.findViewById(R.id.toplay);

        if(selected!= null && selected.size() > 0){

            String message = activity.getResources().getString(R.string.admp_common_selected);
            TextView selview = (TextView) activity.findViewById(R.id.seltext);
            selview.setText(selected.size() + " " + message);
            domainView.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);

        } else {
            defaultView.setVisibility(View.VISIBLE);
            domainView.setVisibility(View.GONE);
        }
    }
}
