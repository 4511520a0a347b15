/*
 * Fetches one page of up to 100 directory groups for a session from the server and sends the
 * result where the mode says. executeTask builds the POST parameters from the session's
 * DirectoryListData and starts a PostRequestTask that reports back to this object. It then
 * advances the session's batch. onTaskComplete uses parseGroups to turn the response into
 * GroupItem objects, which keep any selection recorded in the session's workflow list, and stores
 * the server's total count. It then either opens AddGroupList or updates the list on the current
 * AddGroupList screen. The activity must be a GroupMembership in mode 0 and an AddGroupList in
 * every other mode, because the code casts to those types.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.AddGroupList;
import com.calvodex.admp.activities.GroupMembership;

import app.callback.TaskCallback;
import app.database.DirectoryListData;
import app.database.GroupItem;
import app.network.ApiHelper;
import util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupListTask implements TaskCallback {

    Activity activity;

    /**
     * Set only by executeTask. onTaskComplete checks its cancelled state, so the response of a
     * cancelled request is dropped with no change to the screen or the session data.
     */
    AsyncTask<String, String, String> task;

    /**
     * Filled from the response's "count" in parseGroups. If "GroupList" is missing, "count" is
     * never read and the previous value, 0 at first, is stored as the group count.
     */
    int totalCount = 0;
    /**
     * Cleared and refilled on each parseGroups call. The same list object is then handed to
     * DirectoryListData and the activity.
     */
    ArrayList<GroupItem> groups = new ArrayList<GroupItem>();

    String searchText = "";
    String sessionKey;

    int taskId = 0;

    /**
     *    // 0 - stores the groups as Add List and opens AddGroupList
     *    // 1 - stores the groups as Add List and shows them
     *    // 2 - stores the groups as history list and shows them
     *    // 3 - appends the groups to the shown list while scrolling
     */
    int mode;
    TaskCallback callback;

    /**
     * Becomes true only in mode 3, just before the request starts. It is passed as the last
     * argument of PostRequestTask.
     */
    boolean loading = false;

    JSONObject response;
    AdmpApplication app;
    public AddGroupListTask(Activity activity, int mode, String searchText, int taskId, String sessionKey) {
        this.activity = activity;
        app = (AdmpApplication)activity.getApplication();
        this.mode = mode;
        this.searchText = searchText;
        this.taskId = taskId;
        this.sessionKey = sessionKey;
        // Makes PostRequestTask deliver its result to this object's onTaskComplete.
        this.callback = this;

    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onCancelled() {
    }
    @Override
    public void onTaskComplete(String result) {
        Log.d("AddGroupListTask", " onTaskComplete started: result "+result);
        try {
            // The JSONObject constructor throws on a null or non-JSON result. The catch at the end
            // of this method then ends the method with no visible change.
            if(!task.isCancelled()) {
                response = new JSONObject(result);
                // A failed request leaves the shown list as it is and says so.
                if (response.has("ERROR")) {
                    Toast.makeText(activity, R.string.admp_err_unable_to_contact, Toast.LENGTH_SHORT).show();
                    // A failed scroll load resets the paging flag and hides the inline spinner.
                    // Without this, the list could not ask for a page again.
                    if (mode == 3) {
                        ((AddGroupList) activity).canLoadMore = true;
                        ((RelativeLayout) activity.findViewById(R.id.grouploadingDiv)).setVisibility(View.GONE);
                    }
                    return;
                }
                // Must run before the count is shown below, because parseGroups stores the count
                // that getGroupCount returns.
                parseGroups(response);
                DirectoryListData addGroupListData = DirectoryListData.lookup(sessionKey);

                // Mode 0 replaces the session's pending list with this page and empties its
                // history list. It then swaps the GroupMembership screen for AddGroupList, passing
                // the task id and the report id.
                if (mode == 0) {
                    addGroupListData.setPendingRequests(groups);
                    addGroupListData.setHistoryRequests(new ArrayList<GroupItem>());
                    activity.finish();
                    Intent addGroupContent = new Intent(activity, AddGroupList.class);
                    addGroupContent.putExtra("taskId", taskId);
                    addGroupContent.putExtra("reportId", ((GroupMembership)activity).getReportId());
                    activity.startActivity(addGroupContent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {

                    AddGroupList selectGroupActivity = (AddGroupList) activity;
                    // Shows the server's total count, which parseGroups has just stored.
                    selectGroupActivity.totalCountView.setText(activity.getResources().getString(R.string.admp_common_total_count)+addGroupListData.getGroupCount());
                    if(mode == 2) {
                        addGroupListData.setHistoryRequests(groups);
                        selectGroupActivity.showGroups(groups);
                    }else if(mode == 1){

                        // A new search in mode 1 empties the history list, so only the fresh
                        // pending page is shown.
                        addGroupListData.setHistoryRequests(new ArrayList<GroupItem>());
                        addGroupListData.setPendingRequests(groups);
                        selectGroupActivity.showGroups(addGroupListData.getPendingRequests());
                    }else if(mode == 3) {
                        Log.d("AddGroupListTask","group list size :: "+groups.size());
                        // Reopens paging after a page arrives. It resets the threshold and the
                        // last item count to these fixed values, and the new groups are appended
                        // below the existing ones, not put in their place.
                        selectGroupActivity.canLoadMore = true;
                        selectGroupActivity.loadThreshold = 3;
                        selectGroupActivity.lastItemCount = 0;
                        selectGroupActivity.appendGroups(groups);
                        ((RelativeLayout)activity.findViewById(R.id.grouploadingDiv)).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure lands here and the screen is left as it was. This includes JSON errors
            // and casts to the wrong activity type.
            Log.d("AddGroupListTask", " onTaskComplete : Exception occurred :: "+e.getMessage());

        }
    }

    /**
     * send request to server for list of Groups and process the respose
     */
    public void executeTask() {
        Log.d("AddGroupListTask","executeTask started :: List groups started");
        String loadingMessage = activity.getResources().getString(R.string.admp_login_refreh_status_message);

        AdmpApplication application = (AdmpApplication)activity.getApplication();
        // Only servers that report build 7163 or later get an actionId, chosen by report type. A
        // report that is neither a user nor a computer report sends no actionId.
        int appBuildNumber = application.getBuildNumber();

        DirectoryListData addGroupListData = DirectoryListData.lookup(sessionKey);
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("domainName",addGroupListData.getDomainName());
        // The page size is fixed at 100. FROM_INDEX is the session's current batch value, so each
        // call depends on the nextBatch calls made before it.
        requestParams.put("RANGE", "100");
        requestParams.put("FROM_INDEX", "" + addGroupListData.getBatch());
        requestParams.put("searchText", searchText);
        requestParams.put("refresh","false");
        ApiHelper.putAuthToken(requestParams,activity);
        if(appBuildNumber >= 7163){
            if(AppUtil.isUserReport(sessionKey)){
                requestParams.put("actionId","1019");
            } else if(AppUtil.isComputerReport(sessionKey)){
                requestParams.put("actionId","1034");
            }
        }
        // Task id 3 also asks the server for primary groups.
        if(taskId == 3){
            requestParams.put("isPrimaryGroup", "true");
        }
        // Only scroll loads (mode 3) show the inline spinner. onTaskComplete hides it again on
        // both success and error.
        if(mode == 3) {
            loading = true;
            ((RelativeLayout) activity.findViewById(R.id.grouploadingDiv)).setVisibility(View.VISIBLE);
        }
        String requestUrl = ApiHelper.buildBaseUrl(activity) + "MobileAPI/ADGroupList";

        task = new PostRequestTask(requestParams, activity, loadingMessage, callback,true,loading).execute(requestUrl);
        // Runs as soon as the request is started, not when its response arrives, and whether or
        // not the request succeeds.
        addGroupListData.nextBatch();
    }

    /**
     * parse the json response into the group list and store the total count in DirectoryListData
     * @param response JSONObject
     */
    public void parseGroups(JSONObject response){
        DirectoryListData addGroupListData = DirectoryListData.lookup(sessionKey);
        JSONArray jsonArray = null;
        String name, distinguishedName, sidString,scope;
        // Always true, because the field is set when it is declared. A previous page's items are
        // removed here before the new ones are added.
        if(groups != null) {
            groups.clear();
        }
        try {
            // Both reads share one try block. If "GroupList" is missing, jsonArray stays null, no
            // groups are added, and setGroupCount still runs with the current totalCount.
            jsonArray = response.getJSONArray("GroupList");
            totalCount = response.getInt("count");
        } catch (JSONException e) {
            Log.d("AddGroupListTask","Exception occurred :: "+e.getMessage());
        }

        if (jsonArray != null) {
            // Each item needs all four keys. An item missing any of them is skipped by the inner
            // catch, and the rest of the page is still read.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    name = jsonArray.getJSONObject(i).getString("GROUP_NAME");
                    distinguishedName = jsonArray.getJSONObject(i).getString("DISTINGUISHED_NAME");
                    sidString = jsonArray.getJSONObject(i).getString("SID_STRING");
                    scope = jsonArray.getJSONObject(i).getString("GROUP_SCOPE");
                    boolean selected = false;
                    // Keeps the selection state by matching on the name against the session's
                    // workflow list, and the first match wins. For example, if that list holds a
                    // selected "Sales", a returned "Sales" is created selected. A name with no
                    // match starts unselected.
                    for (int j = 0; j < addGroupListData.getWorkflowRequests().size(); j++) {

                        if (name.equals(((GroupItem) addGroupListData.getWorkflowRequests().get(j)).getName())) {
                            selected = ((GroupItem) addGroupListData.getWorkflowRequests().get(j)).isSelected();
                            break;
                        }

                    }
                    // Each item is stamped with this task's id.
                    groups.add(new GroupItem(name, distinguishedName, sidString,scope, selected, taskId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every call, even when the response had no usable group array.
        addGroupListData.setGroupCount(totalCount);
        Log.d("AddGroupListTask", "Count :: "+totalCount);
    }
}
