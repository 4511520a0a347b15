/*
 * Runs one management action on selected directory objects, or on all objects of a report, and
 * opens the Viewresult screen when the reply arrives. The action ids 1 to 5 map to the enable,
 * disable, unlock, delete and reset-password endpoints. executeTask looks up the report's
 * DirectoryListData, builds action parameters from it and serializes the selected objects as a
 * JSON array, encoded on newer builds. It then adds auth and bulk fields and posts to the action's
 * endpoint with a progress message. onTaskComplete stores the reply array as the report's raw
 * objects and, for a delete, removes confirmed objects locally. It then finishes the current
 * activity and starts Viewresult.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Viewresult;

import app.callback.TaskCallback;
import app.database.DatabaseHelper;
import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.network.ApiHelper;
import util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MgmtActionAsyncTask implements TaskCallback {

    private Activity activity;
    private int actionId;
    AsyncTask<String, String, String> task;
    /**
     * The bulk constructor leaves this empty, so buildInputJson sends an empty array and no object
     * identifiers reach the result screen.
     */
    ArrayList<DirectoryEntry> objects = new ArrayList<>();
    TaskCallback listener;
    boolean doAllObjects = false;
    String generationId;
    String reportId;
    String domainName;
    DirectoryListData domain;
    /**
     * Stays empty unless exactly one object was acted on.
     */
    String objectGuid = "";

    public MgmtActionAsyncTask(Activity activity, int actionId, String reportId, ArrayList<DirectoryEntry> objects) {
        this.activity = activity;
        this.actionId = actionId;
        this.reportId = reportId;
        this.objects = objects;
        listener = this;
    }

    public MgmtActionAsyncTask(Activity activity, int actionId, boolean doAllObjects, String reportId, String generationId) {
        this.activity = activity;
        this.actionId = actionId;
        this.doAllObjects = doAllObjects;
        this.reportId = reportId;
        this.generationId = generationId;
        listener = this;
    }

    /**
     * Enable and disable send isEnable and, when the data is ready, the expiry choice from
     * getPageEnd; an "EndOf" choice also sends expireTime from getGroupName. Password reset reads
     * its fields from the same data. Unlock, delete and any other id send no action fields.
     */
    private HashMap buildParams(DirectoryListData listData) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (actionId == 1) {
            params.put("isEnable", "true");
            if (listData.isReady()) {
                params.put("accountExpires", listData.getPageEnd());
                if ("EndOf".equalsIgnoreCase(listData.getPageEnd())) {
                    params.put("expireTime", listData.getGroupName());
                }
            }
        } else if (actionId == 2) {
            params.put("isEnable", "false");
            if (listData.isReady()) {
                params.put("accountExpires", listData.getPageEnd());
                if ("EndOf".equalsIgnoreCase(listData.getPageEnd())) {
                    params.put("expireTime", listData.getGroupName());
                }
            }
        } else if (actionId == 5) {
            try {
                String password;
                int version = ((AdmpApplication)activity.getApplication()).getBuildNumber();
                // From build 7220 the password type is sent, and the password only when that type
                // is "password"; older builds always send the password. The password is the UTF-8
                // bytes of getPageCookie, Base64-encoded.
                if (version >= 7220) {
                    String passwordType = listData.getFilter();
                    if(passwordType!=null) {
                        params.put("passwordType", passwordType);
                        if (passwordType.equalsIgnoreCase("password")) {
                            // Base64.DEFAULT adds line breaks to longer output.
                            password = new String(android.util.Base64.encode(listData.getPageCookie().getBytes("UTF-8"), android.util.Base64.DEFAULT));
                            params.put("pwd", password);
                        }
                    }
                }else{
                    password = new String(android.util.Base64.encode(listData.getPageCookie().getBytes("UTF-8"), android.util.Base64.DEFAULT));
                    params.put("pwd", password);
                }
                if (listData.getSearchFilter() != null) {
                    params.put("mustChangePassword", listData.getSearchFilter());
                }
            } catch (Exception e) {

            }
        }
        return params;
    }

    /**
     * The first JSONException ends the loop, so the array holds only the objects before the
     * failing one; an empty list yields "[]".
     */
    private String buildInputJson(ArrayList<DirectoryEntry> objects) {
        JSONArray inputArray = new JSONArray();
        for (DirectoryEntry object : objects) {
            try {
                JSONObject inputObject = new JSONObject();
                inputObject.put("sAMAccountName", object.getSamAccountName());
                inputObject.put("userPrincipalName", object.getEmail());
                inputObject.put("objectSID", object.getSidString());
                inputObject.put("objectGUID", object.getObjectGuid());
                inputObject.put("distinguishedName", object.getDistinguishedName());
                inputArray.put(inputObject);
            } catch (JSONException ex) {
                Log.d("MgmtActionAsyncTask", "Exception occurred :: " + ex.getMessage());
                break;
            }
        }
        return inputArray.toString();
    }

    /**
     * A parse error partway through returns the objects read so far.
     */
    private ArrayList<JSONObject> toJsonObjectList(JSONArray inputArray) {
        ArrayList<JSONObject> rawObjects = new ArrayList<JSONObject>();
        try {
            int knt = inputArray.length();
            for (int i = 0; i < knt; ++i) {
                rawObjects.add(inputArray.getJSONObject(i));
            }
        } catch (JSONException ex) {
            Log.d("MgmtActionAsyncTask", "Exception occurred :: " + ex.getMessage());
        }
        return rawObjects;
    }

    /**
     * Ids outside 1 to 5 return the bare base URL.
     */
    private String buildUrl() {
        String managementUrl = ApiHelper.buildBaseUrl(activity);
        switch (actionId) {
            case 1:
                managementUrl = managementUrl + "MobileAPI/EnableUser";
                break;
            case 2:
                managementUrl = managementUrl + "MobileAPI/DisableUser";
                break;
            case 3:
                managementUrl = managementUrl + "MobileAPI/UnlockUser";
                break;
            case 4:
                managementUrl = managementUrl + "MobileAPI/DeleteUser";
                break;
            case 5:
                managementUrl = managementUrl + "MobileAPI/ResetPwd";
                break;
            default:
                break;
        }
        return managementUrl;
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onTaskComplete(String result) {
        Log.d("MgmtActionAsyncTask", " onTaskComplete : Result :: " + result);
        try {
            // A null result means no reply came back. A toast is shown and the current screen
            // stays open.
            if (result == null) {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.admp_err_mgmt_unable_to_contact), Toast.LENGTH_LONG).show();
                return;
            }
            // A reply that is not a JSON array throws JSONException, which is caught below and
            // shows the same toast.
            JSONArray jsonResults = new JSONArray(result);
            ArrayList<JSONObject> rawObjects = toJsonObjectList(jsonResults);
            // Raw objects are stored on the data looked up in executeTask, then read back through
            // lookup by reportId.
            domain.setRawObjects(rawObjects);
            DatabaseHelper db = DatabaseHelper.getInstance(activity.getApplicationContext());
            rawObjects = DirectoryListData.lookup(reportId).getRawObjects();
            // Only deletes touch the local database, and only for objects whose status is "1". A
            // JSON error stops the remaining deletions but still opens the result screen.
            if ((4 == actionId)) {
                try {
                    for (JSONObject object : rawObjects) {
                        if (object.has("status")) {
                            if ("1".equals(object.getString("status"))) {
                                String objectId = object.getString("objectGUID");
                                db.deleteObjectByGuid(objectId, reportId);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    Log.d("MgmtActionAsyncTask", "Exception occurred :: " + ex.getMessage());
                }
            }
            activity.finish();
            String objectSid = "";
            String objectDistinguishedName = "";
            // Identifiers are passed only for a single object; otherwise they go as empty strings.
            if (objects.size() == 1) {
                objectGuid = objects.get(0).getObjectGuid();
                objectSid = objects.get(0).getSidString();
                objectDistinguishedName = objects.get(0).getDistinguishedName();
            }
            Intent intent = new Intent(activity, Viewresult.class);
            // The parent stays the user details screen when the intent came from there; otherwise
            // this activity's class name is recorded instead.
            String parentActivity = activity.getIntent().getStringExtra("parentActivity");
            if (parentActivity == null
                    || !parentActivity.contains("com.calvodex.admp.activities.UserDetails"))
                parentActivity = activity.getClass().getName();// Set current activity name as parent activity
            intent.putExtra("parentActivity", parentActivity);
            intent.putExtra("actionID", actionId);
            intent.putExtra("reportId", reportId);
            intent.putExtra("objectGUID", objectGuid);
            intent.putExtra("objectSID", objectSid);
            intent.putExtra("distinguishedName", objectDistinguishedName);
            intent.putExtra("domainName", domainName);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (JSONException e) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.admp_err_mgmt_unable_to_contact), Toast.LENGTH_LONG).show();
            Log.d("MgmtActionAsyncTask", " onTaskComplete : Exception occurred = " + e.getMessage());
        }
    }

    public void executeTask() {
        Log.d("MgmtActionAsyncTask", " executeTask started..");
        AdmpApplication app = (AdmpApplication) activity.getApplication();
        String message = getProgressMessage();
        String url = buildUrl();
        domain = DirectoryListData.lookup(reportId);
        domainName = domain.getDomainName();
        HashMap<String, String> params = buildParams(domain);
        params.put("domainName", domainName);
        String inputString = buildInputJson(objects);
        int version = app.getBuildNumber();
        // From build 7060 the input JSON is encoded through AppUtil and isEncoded tells the server
        // so.
        if(version>= 7060){
            params.put("isEncoded","true");
            inputString = AppUtil.encodeInput(inputString);
        }
        params.put("inputFormat", inputString);

        ApiHelper.putAuthToken(params,activity);

        // Bulk runs add the generation id, report id and search text to the request.
        if (doAllObjects) {
            params.put("doAllObjects", "true");
            params.put("generationId", generationId);
            params.put("reportId", reportId);
            params.put("searchText", "" + domain.getSearchValue());
        }
        task = new PostRequestTask(params, activity, message, listener, true).execute(new String[]{url});
    }

    /**
     * Chooses the localized progress text shown while the action's post runs.
     */
    public String getProgressMessage() {
        int id;
        switch (actionId) {
            case 1:
                id = R.string.admp_msg_enable_user_progress;
                break;
            case 2:
                id = R.string.admp_msg_disable_user_progress;
                break;
            case 3:
                id = R.string.admp_msg_unlock_user_progress;
                break;
            case 4:
                id = R.string.admp_msg_delete_user_progress;
                break;
            case 5:
                id = R.string.admp_msg_reset_user_progress;
                break;
            default:
                id = 0;
                break;
        }
        return activity.getResources().getString(id);
    }
}
