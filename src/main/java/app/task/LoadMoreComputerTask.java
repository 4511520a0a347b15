/*
 * Fetches the next page of a computer report from the server, stores it through DatabaseHelper and
 * redraws the list of the owning ComputerListActivity. executeTask either posts a request through
 * PostRequestTask, which reports back to onTaskComplete on this object, or, when built without
 * refresh, redraws straight from stored rows. onTaskComplete parses the reply into the
 * DirectoryListData looked up by report id, saves it, records in hasMore whether the save
 * succeeded, and then calls updateView from its finally block. The loading overlay and the
 * activity's can-load-more flag are set before the request and reset in updateView.
 */
package app.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.view.RobotoTextView;
import app.adapters.ComputerListAdapter;
import app.database.DatabaseHelper;
import app.database.DirectoryListData;
import app.database.DomainSettings;
import app.callback.TaskCallback;
import app.network.ApiHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreComputerTask implements TaskCallback {

    Activity activity;
    ComputerListActivity computerActivity;
    DirectoryListData reportData;
    AdmpApplication app;
    boolean refresh;
    AsyncTask<String, String, String> task;
    TaskCallback listener;
    DatabaseHelper database = null;
    /**
     * Starts true and is set from the save result in onTaskComplete; updateView advances the page
     * and redraws the rows only while it is true.
     */
    boolean hasMore =  true;

    /**
     * Loads the next page of computers from the server into the database and redraws the list.
     */

    public LoadMoreComputerTask(Activity parent,boolean isRefresh) {
        activity = parent;
        // The parent must be a ComputerListActivity, since it is cast to that type here.
        computerActivity = (ComputerListActivity) parent;
        app = (AdmpApplication) parent.getApplication();
        refresh = isRefresh;
        // The task registers itself as the callback handed to PostRequestTask, so the server reply
        // arrives in onTaskComplete.
        listener = this;
    }

    /**
     * Tells the activity it cannot load more before showing the overlay, so no second page is
     * asked for while this request runs.
     */
    private void showLoading() {
        ((ComputerListActivity)activity).setCanLoadMore(false);
        ((RelativeLayout)activity.findViewById(R.id.loadingDiv)).setVisibility(View.VISIBLE);
    }

    private void updateView() {

        // The page index moves forward only after a fetched and stored page. executeTask clears
        // refresh when a custom load offset is used, so that case does not advance here.
        if(refresh && hasMore){
            reportData.incrementPageIndex();
        }
        if (hasMore && database != null) {
            // Rows are read back from the database for the current page state, so the list shows
            // what was stored rather than the raw reply.
            Cursor cursor_local = database.getComputerPage(reportData, computerActivity.getReportId());
            ListView list = (ListView) activity.findViewById(android.R.id.list);
            ResourceCursorAdapter adapter = (ComputerListAdapter) computerActivity.getListAdapter();
            if(adapter == null){
                adapter = new ComputerListAdapter(activity.getApplicationContext(), cursor_local,activity);
            }
            adapter.changeCursor(cursor_local);
            adapter.notifyDataSetChanged();
            // After a normal load-more the list jumps to row 2. When the report data is marked
            // pending it jumps instead to getDefaultTimeout() minus the page size, e.g. 100 - 25 =
            // row 75. The pending mark is then cleared, so later loads take the first case.
            if (computerActivity.isLoadingMore() && !reportData.isPending()) {
                list.setSelection(2);
                computerActivity.setLoadingMore(false);
            } else if(reportData.isPending()){
                list.setSelection(reportData.getDefaultTimeout()  - computerActivity.getPageSize());
                reportData.setPending(false);
            }
            int count = reportData.getCount();

            // The total comes from the parsed report data, not from the cursor.
            computerActivity.updateTotalCount(count);
            ((RobotoTextView) activity.findViewById(R.id.header_name)).setText(reportData.getDomainName());
        }

        ((RelativeLayout)activity.findViewById(R.id.loadingDiv)).setVisibility(View.GONE);
        computerActivity.setCanLoadMore(true);
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onCancelled() {
        return;
    }

    @Override
    public void onTaskComplete(String result) {
        Log.d("LoadMoreComputerTask", " onTaskComplete : Result length :: "+(result == null ? 0 : result.length()));
        try {
            // A reply that is not valid JSON throws here; hasMore then keeps its earlier value and
            // the finally block still redraws.
            JSONObject response = new JSONObject(result);

            reportData.parseResponse(response);
            // The auth object arrives as a JSON string inside the reply and is parsed a second
            // time before it is stored on the application.
            if(response.has("admpAuthobject")){
                String jsonStr = response.getString("admpAuthobject");
                JSONObject obj=new JSONObject(jsonStr);
                DomainSettings domainSettings = new DomainSettings(obj);
                app.setAuthData(domainSettings);
            }
            // A reply with an ERROR key, or with no objects, ends paging by setting hasMore to
            // false.
            if(!response.has("ERROR") && reportData.hasObjects()) {
                hasMore = database.saveComputers(reportData, computerActivity.getReportId());
                Log.d("LoadMoreComputerTask", "load more refresh insertion: count " + reportData.getCount());
            } else {
                Log.d("LoadMoreComputerTask", " Referesh returns empty data check it ");
                hasMore = false;
            }

        }catch (JSONException ex){
            Log.d("LoadMoreComputerTask", " onTaskComplete : Exception occurred = "+ex.getMessage());
        } finally {
            updateView();
        }
    }

    public void  executeTask() {

        Log.d("LoadMoreComputerTask", "executeTask started");

        int buildNumber = ((AdmpApplication) this.activity.getApplication()).getBuildNumber();
        database = DatabaseHelper.getInstance(this.activity.getApplicationContext());
        // Only a refresh sends a request; otherwise the else branch redraws from stored data.
        if(refresh) {
            try {

                showLoading();
                String use_url = ApiHelper.buildBaseUrl(activity);
                use_url += computerActivity.getListType();
                reportData = DirectoryListData.lookup(computerActivity.getReportId());
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("domainName", reportData.getDomainName());
                // Special views send no generation id, and they send the report id only to servers
                // with build number 7163 or later.
                if (computerActivity.isSpecialView()) {
                    // Do not add genID
                    if (buildNumber >= 7163) {
                        params.put("reportId", computerActivity.getReportId());
                    }
                }
                if (!computerActivity.isSpecialView()) {
                    // A missing generation id is looked up in the local database by report, domain
                    // and login id. If none is stored it stays null and is sent as null.
                    if (computerActivity.getGenerationId() == null) {
                        JSONObject response = database.getGenerationId(computerActivity.getReportId(),
                                reportData.getDomainName(), ((AdmpApplication) activity.getApplication()).getLoginId());
                        if (response.getBoolean("isExists")) {
                            computerActivity.setGenerationId(response.getString("generationId"));
                        }
                    }
                    params.put("generationId", computerActivity.getGenerationId());
                    params.put("reportId", computerActivity.getReportId());

                    // Report 201 is limited to 7 days on builds 7163 and later.
                    if (computerActivity.getReportId().equals("201") && buildNumber >= 7163) {
                        params.put("noOfDays", "7");
                    }
                }
                params.put("FROM_INDEX", ""+reportData.getNextRow());
                // A positive load offset asks for that many rows at once and sets the page index
                // directly. With timeout 100 and page size 25 it becomes (100 - 25) / 25 = 3.
                // Clearing refresh keeps updateView from incrementing it again.
                if(computerActivity.getLoadOffset() > 0) {
                    params.put("RANGE", ""+computerActivity.getLoadOffset());
                    reportData.setPageIndex((reportData.getTimeout() - reportData.getPageSize())/reportData.getPageSize());
                    refresh = false;
                } else {
                    params.put("RANGE",""+ reportData.getPageSize());
                }
                params.put("searchText", ""+reportData.getSearchValue());
                params.put("SORT_COLUMN", reportData.getSortAttribute());
                params.put("ASCENDING", reportData.getSortOrder());
                ApiHelper.putAuthToken(params, activity);

                Log.d("LoadMoreComputerTask", "Refresh for domain name :"+ reportData.getDomainName());
                task = new PostRequestTask(params, activity,null, listener, true, true).execute(use_url);
            } catch(Exception ex) {
                // When anything above throws, no request is sent and hasMore is cleared.
                hasMore = false;
                Log.d("LoadMoreComputerTask", " executeTask : Exception occurred :: "+ex.getMessage());
            }
        }else{
            // Without refresh, hasMore is forced true so that updateView redraws from the database
            // without advancing the page.
            hasMore = true;
            reportData = DirectoryListData.lookup(computerActivity.getReportId());
            updateView();
        }
    }
}
