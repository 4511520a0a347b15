/*
 * Requests the next page of workflow requests from the MobileAPI/WFRequestList endpoint and shows
 * the stored result in a RequestList activity. executeTask builds the paging, sort and filter
 * parameters from the WorkflowManager singleton and posts them through PostRequestTask, with this
 * object as the callback. onTaskComplete parses the reply into that same manager, saves it with
 * DatabaseHelper and rebinds the list adapter to a fresh cursor. The loading overlay and the
 * activity's can-load-more flag are turned on in executeTask and reset in onTaskComplete on both
 * the normal and the exception path.
 */
package app.task;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestList;
import app.adapters.RequestListAdapter;
import app.database.DatabaseHelper;
import app.database.WorkflowManager;
import app.callback.TaskCallback;
import app.network.ApiHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LoadMoreRequestListTask implements TaskCallback {

    private Activity activity;
    AsyncTask<String, String, String> task;
    TaskCallback listener;
    DatabaseHelper database = null;
    AdmpApplication app;

    /**
     * The parent must be a RequestList activity, since later calls cast it to that type.
     */
    public LoadMoreRequestListTask(Activity parent, AdmpApplication admpApplication) {
        activity = parent;
        app = admpApplication;
        listener = this;
    }

    public void setLoadingVisibility(int visibility) {
        ((RelativeLayout)activity.findViewById(R.id.loadingDiv)).setVisibility(visibility);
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
        Log.d("LoadMoreRequestListTask", " onTaskComplete : Result length :: "+(result == null ? 0 : result.length()));
        boolean success = false;
        try {
            // A null or non-JSON result throws here and is handled by the catch at the end, which
            // only restores the loader state.
            JSONObject response = new JSONObject(result);

            WorkflowManager manager = WorkflowManager.getInstance();
            manager.parseResponse(response);
            // Only a reply that carries requests is saved. Otherwise success stays false and the
            // list is left as it was.
            if(manager.hasRequests()) {
                success = database.saveRequests(manager);
            } else {
                Log.d("LoadMoreRequestListTask", " Referesh returns empty data check it ");
            }
            // The page moves forward only after a stored page, so an empty reply or a failed save
            // is asked for again on the next load.
            if (success) {
                manager.incrementPage();
            }
            RequestList rl = (RequestList)activity;
            if (success && database != null) {
                // The cursor is read back from the database using the manager's current state, not
                // built from the reply.
                Cursor cursor_local = database.getRequests(manager);
                ResourceCursorAdapter adapter = (RequestListAdapter) rl.getListAdapter();
                if(adapter == null){
                    adapter = new RequestListAdapter(activity.getApplicationContext(), cursor_local,activity, app);
                }

                adapter.changeCursor(cursor_local);
                adapter.notifyDataSetChanged();
                // The footer text is the resource string, a space and the count, for example the
                // label followed by " 40".
                int count = manager.getRequestCount();
                String msg = activity.getResources().getString(R.string.admp_workflow_total_requests);
                ((TextView) activity.findViewById(R.id.totalcountmessage)).setText(msg + " " + count);
            }
            // These run when nothing above threw. After an exception the catch block below hides the
            // loader and enables load-more again.
            setLoadingVisibility(View.GONE);
            rl.setCanLoadMore(true);

        }catch(Exception ex){
            Log.d("LoadMoreRequestListTask", " onTaskComplete : Exception occurred = "+ex.getMessage());
            setLoadingVisibility(View.GONE);
            ((RequestList)activity).setCanLoadMore(true);
        }
    }

    public void  executeTask() {

        Log.d("LoadMoreRequestListTask", " executeTask started..");

        ((RequestList)activity).setCanLoadMore(false);
        setLoadingVisibility(View.VISIBLE);
        String use_url = ApiHelper.buildBaseUrl(activity);
        use_url += "MobileAPI/WFRequestList";
        database = DatabaseHelper.getInstance(activity.getApplicationContext());
        // setNavigation(true) is called before the parameters are built, so IS_NAVIGATION is sent
        // as "true".
        WorkflowManager manager = WorkflowManager.getInstance();
        manager.setNavigation(true);
        HashMap<String, String> params = new HashMap<String, String>();
        // FROM_INDEX and END_INDEX bound the page. Both come from the manager's current page,
        // which onTaskComplete advances only after a successful save.
        params.put("FROM_INDEX", String.valueOf(manager.getNextRowStart()));
        params.put("END_INDEX", String.valueOf(manager.getPageEndClamped()));
        params.put("ATTRIBUTE_ID", manager.getAttributeId());
        params.put("SEARCH_FILTER", manager.getRequestType());
        params.put("ASCENDING", String.valueOf(manager.isAscending()));
        params.put("IS_NAVIGATION", String.valueOf(manager.isNavigation()));
        params.put("REQUEST_ID", manager.getSearchText());

        ApiHelper.putAuthToken(params, activity);
        // The request runs asynchronously and its reply comes back through listener, which is this
        // object.
        task = new PostRequestTask(params, activity,null, listener, true, true).execute(use_url);
    }
}
