/*
 * Sends one add, remove or primary group change for the directory objects the user picked, then
 * shows a result for each object. executeTask copies the selected entries from the session's
 * DirectoryListData into pendingUsers and turns them into a JSON array string with
 * buildInputFormat. It posts that string with the group names, the object type and the auth token.
 * onTaskComplete turns the returned JSON array into ResultItem rows and stores them in
 * DirectoryListData. It then opens GroupResult, or shows an error dialog when no row could be
 * built. The activity must be a GroupMembership for the results screen to open.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.GroupMembership;
import com.calvodex.admp.activities.GroupResult;

import app.callback.TaskCallback;
import app.database.DirectoryListData;
import app.database.GroupEntry;
import app.database.ResultItem;
import app.network.ApiHelper;
import util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRemoveGroupTask implements TaskCallback {

    private Activity activity;

    /**
     * Stores the running request, which nothing else in this class reads.
     */
    AsyncTask<String, String, String> task;
    /*
     selectedUsers holds the loaded objects
     pendingUsers holds the selected ones that are sent to the server
  */
    ArrayList<GroupEntry> selectedUsers = new ArrayList<GroupEntry>();
    JSONArray responseArray = null;
    ArrayList<ResultItem> results = new ArrayList<ResultItem>();
    /**
     * Filled by executeTask and never cleared, so entries add up across calls on one instance.
     */
    ArrayList<GroupEntry> pendingUsers = new ArrayList<GroupEntry>();
    private int mode = 0;
    AdmpApplication app;

    /**
     * Passed to the server exactly as given, together with the selected objects.
     */
    String addGroup, removeGroup, primaryGroup;
    String sessionKey;

    TaskCallback callback;
    public AddRemoveGroupTask(Activity activity,String addGroup, String removeGroup,String primaryGroup,String sessionKey) {
        this.activity = activity;
        this.addGroup = addGroup;
        this.removeGroup = removeGroup;

        app = (AdmpApplication)activity.getApplication();
        this.primaryGroup = primaryGroup;
        this.sessionKey = sessionKey;

        this.callback = this;
    }

    @Override
    public void onTaskStarted(){

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onTaskComplete(String result) {
        Log.d("AddRemoveGroupTask"," onTaskComplete : Result :: "+result);
        try {
            // A result that is not a JSON array throws here. This includes a null result or an
            // error object. The outer catch only logs it, so no screen or dialog appears.
            responseArray = new JSONArray(result);
            // A new list on each response, so results from an earlier call are not mixed in.
            results = new ArrayList<ResultItem>();
            if (responseArray != null && responseArray.length() > 0) {
                for (int i = 0; i < responseArray.length(); i++) {
                    try {
                        String status;
                        // The status is decided by comparing the server's statusMessage with the
                        // app's own success string. Any other message, even one that reports
                        // success in other words, is labelled an error, while the raw message is
                        // kept as the third field.
                        if (activity.getResources().getString(R.string.admp_msg_common_successfully_modified).equals(responseArray.getJSONObject(i).getString("statusMessage"))) {
                            status = activity.getResources().getString(R.string.admp_common_success);
                        } else {
                            status = activity.getResources().getString(R.string.admp_err_error_occured);
                        }

                        String name = responseArray.getJSONObject(i).getString("sAMAccountName");
                        String statusMessage = responseArray.getJSONObject(i).getString("statusMessage");

                        results.add(new ResultItem(name, status, statusMessage));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            DirectoryListData addRemoveGroupData = DirectoryListData.lookup(sessionKey);
            // Stored even when empty, so the session always holds this call's results and not
            // older ones.
            addRemoveGroupData.setGroupResults(results);
            if (results != null && results.size() > 0) {
                activity.finish();
                Intent resultintent = new Intent(activity, GroupResult.class);
                // Casts the activity, so it must be a GroupMembership to pass on the report id.
                resultintent.putExtra("reportId", ((GroupMembership)activity).getReportId());
                activity.startActivity(resultintent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                // No usable rows means the user only sees a dialog that cannot be dismissed by
                // touching outside it. The OK handler is empty, so pressing OK just closes it and
                // the user stays on the current screen.
                AlertDialog.Builder diolog = new AlertDialog.Builder(activity);
                diolog.setTitle(activity.getResources().getString(R.string.admp_err_error_occured));
                diolog.setMessage(activity.getResources().getString(R.string.admp_msg_common_try_later))
                        .setCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {


                            }
                        });

                AlertDialog alert = diolog.create();
                alert.show();
            }
        } catch (Exception e) {
            Log.d("AddRemoveGroupTask", " onTaskComplete : Exception occurred :: "+e.getMessage());
        }
    }

    public void executeTask() {
        Log.d("AddRemoveGroupTask"," executeTask started");
        DirectoryListData addRemoveGroupData = DirectoryListData.lookup(sessionKey);
        String domainName = addRemoveGroupData.getDomainName();
        // The session's group entries. Only those marked selected are sent.
        selectedUsers = addRemoveGroupData.getGroups();

        if(selectedUsers != null && selectedUsers.size() > 0){
            for(int i=0;i<selectedUsers.size();i++){
                if(selectedUsers.get(i).isSelected()){

                    String mobileName = selectedUsers.get(i).getSamAccountName();
                    String displayName = selectedUsers.get(i).getOuName();
                    boolean selected = selectedUsers.get(i).isSelected();
                    String upn = selectedUsers.get(i).getUserPrincipalName();
                    String sid = selectedUsers.get(i).getObjectSid();
                    String guid = selectedUsers.get(i).getObjectGuid();
                    String dn = selectedUsers.get(i).getDistinguishedName();
                    String name = selectedUsers.get(i).getName();

                    // Builds a fresh GroupEntry from the fields of each selected entry. Its
                    // constructor takes them in this order.
                    pendingUsers.add(new GroupEntry(mobileName, displayName, selected, upn, sid, guid, dn, name));
                }
            }
        }


        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("domainName",domainName);
        requestParams.put("inputFormat", buildInputFormat(pendingUsers));
        requestParams.put("addGroup", addGroup);
        requestParams.put("removeGroup",removeGroup);
        requestParams.put("primaryGroup",primaryGroup);
        // Same report-type test as buildInputFormat. A report that is neither a user nor a
        // computer report sends "-".
        requestParams.put("objectType", AppUtil.isUserReport(sessionKey) ? "user": AppUtil.isComputerReport(sessionKey) ? "computer": "-");
        ApiHelper.putAuthToken(requestParams,activity);

        String progMsg = activity.getResources().getString(R.string.admp_msg_common_loading);
        String requestUrl = ApiHelper.buildBaseUrl(activity) + "MobileAPI/AddRemoveGroups";

        task = new PostRequestTask(requestParams, activity, progMsg, callback,true).execute(requestUrl);
    }

    /*
            * taking the selected objects and return JsonArray as String*/
    private String buildInputFormat(ArrayList<GroupEntry> groups) {
        org.json.JSONArray inputFormatArray = new org.json.JSONArray();
        try {
            for (GroupEntry groupEntry : groups) {
                org.json.JSONObject userObject = new org.json.JSONObject();
                String email = "";
                if(AppUtil.isUserReport(sessionKey)){
                    email = groupEntry.getSamAccountName();
                    userObject.put("sAMAccountName", email);
                }else if(AppUtil.isComputerReport(sessionKey)){
                    email = groupEntry.getName();
                    userObject.put("sAMAccountName", email);
                }
                userObject.put("userPrincipalName", groupEntry.getUserPrincipalName());
                userObject.put("objectSID", groupEntry.getObjectSid());
                userObject.put("objectGUID", groupEntry.getObjectGuid());
                userObject.put("distinguishedName", groupEntry.getDistinguishedName());
                userObject.put("name", groupEntry.getName());

                inputFormatArray.put(userObject);
            }
        } catch (JSONException jsonException) {
            Log.d("AddRemoveGroupTask","Exception occurred :: "+jsonException.getMessage());
        }
        return inputFormatArray.toString();
    }
}
