/*
 * Runs one user-management action (enable, disable, unlock, delete or password reset) on the
 * server, either for a chosen list of users or for all objects of a report generation. A progress
 * dialog is shown first. The background step posts action-specific and common form fields to the
 * action's endpoint and stores the returned JSON array on the report's ADObject. On success,
 * onPostExecute removes deleted users from the local database, finishes the current activity and
 * opens Viewresult with the action and user identifiers. On failure it shows a toast.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdUser;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Viewresult;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MgmtActionAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Action ids pick the progress text, the endpoint path and the extra form fields, and are
     * passed to Viewresult as "actionID".
     */
    public static final int ENABLE_USER = 1;
    public static final int DISABLE_USER = 2;
    public static final int UNLOCK_USER = 3;
    public static final int DELETE_USER = 4;
    public static final int RESET_USER = 5;
    private static final String TAG = "LoginActivity";
    String domainName;
    private Activity activity = null;
    /**
     * When true, the request asks the server to act on every object of the generation identified
     * by generationId, reportId and the current search text, instead of only the listed users.
     */
    boolean doAllObjects = false;
    String objectGUID = "";
    String generationId;

    /*
     * Users selected for the action.
     * IF you want to add another action implement the same here
     * */
    ArrayList<AdUser> selectedAdUserList = new ArrayList<AdUser>();
    /**
     * Holds the user list given to the first constructor. The second constructor leaves it as this
     * empty list, so the serialized input becomes "[]" and no single-user identifiers are sent to
     * Viewresult.
     */
    private int actionId = ENABLE_USER;
    protected ProgressDialog progressDialog = null;
    String reportId;

    /**
     * Builds a new dialog each call, with a message chosen from actionId. An id outside the five
     * constants leaves resId at 0, which is not a valid string resource.
     */
    public ProgressDialog getProgressDialog() {

        ProgressDialog progressDialog = new ProgressDialog(this.activity);
        int resId = 0;
        switch (this.actionId) {

            case ENABLE_USER:
                resId = R.string.enable_user_progress;
                break;
            case DISABLE_USER:
                resId = R.string.disable_user_progress;
                break;
            case UNLOCK_USER:
                resId = R.string.unlock_user_progress;
                break;
            case DELETE_USER:
                resId = R.string.delete_user_progress;
                break;
            case RESET_USER:
                resId = R.string.reset_user_progress;
                break;
        }
        progressDialog.setMessage(this.activity.getResources().getString(resId));

        return progressDialog;
    }

    /**
     * For acting on specific users. If selectedUserList is null, the size() call in doInBackground
     * throws inside its try, and the task reports false.
     */
    public MgmtActionAsyncTask(Activity activity, int actionId, String reportId, ArrayList<AdUser> selectedUserList) {
        this.activity = activity;
        this.actionId = actionId;
        this.reportId = reportId;
        this.selectedAdUserList = selectedUserList;

    }

    /**
     * For acting on all objects of a report generation. No user list is given here.
     */
    public MgmtActionAsyncTask(Activity activity, int actionId, boolean doAll, String reportId, String generationId) {
        this.activity = activity;
        this.actionId = actionId;
        this.doAllObjects = doAll;
        this.reportId = reportId;
        this.generationId = generationId;

    }

    /**
     * Runs on the UI thread; the dialog shown here is dismissed at the end of onPostExecute.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        /*
        * If we want to add the progress dialog inside the each action just add a if case*/
        progressDialog = getProgressDialog();

        progressDialog.show();
    }

    /**
     * Sends the POST and parses the reply as a JSON array of per-user results. Any exception is
     * caught, the result is false, and the client is closed in every case.
     */
    @Override
    protected Boolean doInBackground(Void... parms) {
        Log.d(TAG, "MgmtActionAsync Task started : parms[0]");
        Boolean result = false;
        AndroidHttpClient httpclient = null;
        try {

            httpclient = Utils.getHTTPClient(this.activity);
            HttpPost httppost = new HttpPost();
            URI uri = getURI();
            httppost.setURI(uri);

            AdmpApplication admpApplication = (AdmpApplication) this.activity.getApplication();
            /*
            * Add action specific input here*/

            ADObject adObject = ADObject.getADObjectForReport(reportId);
            domainName = adObject.getDomainName();

            Log.d(TAG, " MgmtActionAsynctask selected user list size :" + selectedAdUserList.size() + selectedAdUserList.toString());

            // getActionSpecificInput always returns a new mutable list, so the common fields below
            // are appended after the action's own fields.
            List<NameValuePair> additionalInput = getActionSpecificInput(adObject);

            List<NameValuePair> li = additionalInput.size() > 0 ? additionalInput : new ArrayList<NameValuePair>();

            li.add(new BasicNameValuePair("domainName", domainName));
            // The selected users are sent as one JSON array string of their directory identifiers.
            li.add(new BasicNameValuePair("inputFormat", getInputFormat(selectedAdUserList)));

            li.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));

            // Bulk mode adds the generation, report and search text so the server can select the
            // targets itself.
            if (doAllObjects) {
                li.add(new BasicNameValuePair("doAllObjects", "true"));
                li.add(new BasicNameValuePair("generationId", generationId));
                li.add(new BasicNameValuePair("reportId", reportId));
                li.add(new BasicNameValuePair("searchText", adObject.getSearchPattern() + ""));
            }
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(li, "UTF-8");

            httppost.setEntity(ent);

            Log.d(TAG, "MgmtTask Input Details: isEnable true"+" domainName:"+domainName+" inputFormat :"+getInputFormat(selectedAdUserList));
            HttpResponse httpRes = httpclient.execute(httppost, admpApplication.getLocalContext());


            StringBuilder s = Utils.getResponseString(httpRes);

            Log.d(TAG, "MgmtTask AysncTask Response " + s.toString());

            JSONArray jsonArr = null;
            // A reply that is not a JSON array throws here, so the task reports false even if the
            // server answered.
            jsonArr = new JSONArray(s.toString());
            ArrayList<JSONObject> resultList = getListOfJson(jsonArr);

            // The per-user results are kept on the shared ADObject, where onPostExecute reads them
            // back by report id.
            adObject.setActionAppliedUsersList(resultList);

            result = true;

        } catch (Exception e) {
            result = false;
            e.printStackTrace();

        } finally {
            if (httpclient != null) {
                httpclient.close();
            }
        }
        Log.d(TAG, "MgmtActionAsync Task finished : result " + result);
        return result;
    }

    /**
     * Enable and disable send "isEnable"; reset sends the new password and must-change flag from
     * the ADObject. Unlock and delete add nothing, so the list comes back empty.
     */
    private List<NameValuePair> getActionSpecificInput(ADObject object) {
        List<NameValuePair> inputList = new ArrayList<NameValuePair>();
        if (this.actionId == ENABLE_USER) {
            inputList.add(new BasicNameValuePair("isEnable", "true"));
        } else if (this.actionId == DISABLE_USER) {
            inputList.add(new BasicNameValuePair("isEnable", "false"));
        } else if (this.actionId == RESET_USER) {
            inputList.add(new BasicNameValuePair("pwd", object.getResetPasswordValue()));
            inputList.add(new BasicNameValuePair("mustChangePassword", object.getPwdMustChangeValue()));

        }

        return inputList;
    }

    /**
     * Maps actionId to its MobileAPI path under the connection string. An unknown id or a
     * URISyntaxException leaves the result null.
     */
    private URI getURI() {

        URI uri = null;
        String connectionString = Utils.getConnectionString(this.activity);
        try {
            if (this.actionId == ENABLE_USER) {
                uri = new URI(connectionString + "MobileAPI/EnableUser");
            } else if (this.actionId == DISABLE_USER) {
                uri = new URI(connectionString + "MobileAPI/DisableUser");
            } else if (this.actionId == UNLOCK_USER) {
                uri = new URI(connectionString + "MobileAPI/UnlockUser");
            } else if (this.actionId == DELETE_USER) {
                uri = new URI(connectionString + "MobileAPI/DeleteUser");
            } else if (this.actionId == RESET_USER) {
                uri = new URI(connectionString + "MobileAPI/ResetPwd");
            }

        } catch (URISyntaxException s) {
            s.printStackTrace();
        }

        return uri;
    }

    /**
     * Copies the array into a list. If an element is not an object, the exception ends the loop,
     * and the objects read before it are returned.
     */
    private ArrayList<JSONObject> getListOfJson(JSONArray jsonArr) {
        ArrayList<JSONObject> arr = new ArrayList<JSONObject>();
        try {
            int JsonArrLength = jsonArr.length();

            for (int j = 0; j < JsonArrLength; j++) {
                arr.add(jsonArr.getJSONObject(j));

            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return arr;
    }


    /**
     * Each user becomes an object with five identifier fields. By org.json rules a null value
     * leaves that key out. On a JSONException the users added so far are still returned.
     */
    private String getInputFormat(ArrayList<AdUser> selectedAdUserList) {

        JSONArray inputArr = new JSONArray();

        try {
            int userListLength = selectedAdUserList.size();
            for (int j = 0; j < userListLength; j++) {
                JSONObject aduser = new JSONObject();
                AdUser user = selectedAdUserList.get(j);
                aduser.put("sAMAccountName", user.getsAMAccountName());
                aduser.put("userPrincipalName", user.getUserPrincipalName());
                aduser.put("objectSID", user.getObjectSID());
                aduser.put("objectGUID", user.getObjectGUID());
                aduser.put("distinguishedName", user.getDistinguishedName());

                inputArr.put(aduser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inputArr.toString();
    }

    /**
     * Uses the results stored by doInBackground. The dialog is dismissed on both the success and
     * the failure path.
     */
    @Override
    protected void onPostExecute(Boolean result) {

        if (result) {

            /*
            Handling delete user action*/

            DatabaseHandler dbHandler = DatabaseHandler.getInstance(this.activity.getApplicationContext());
            AdmpApplication app = (AdmpApplication) activity.getApplication();
            ADObject adObject = ADObject.getADObjectForReport(reportId);
            ArrayList<JSONObject> actionlist = adObject.getActionAppliedUsersList();

            // Only a delete changes the local database: each result with status "1" removes the
            // row with that objectGUID for this report. A result with a status but no objectGUID
            // throws, which ends the loop for the remaining entries.
            if (this.actionId == DELETE_USER) {
                try {
                    for (JSONObject jsObj : actionlist) {
                        if (jsObj.has("status")) {
                            String status = jsObj.getString("status");

                            if ("1".equals(status)) {
                              /*
                              * delete from database*/
                                String objGuId = jsObj.getString("objectGUID");
                                dbHandler.deleteUser(objGuId, reportId);
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            /*
            * Activity finishes here
            * need to add finish for all action*/

            this.activity.finish();

            /*
            * Starting ViewResult activity here */
            String objectSID = "";
            String distingushedName = "";
            // Identifiers are passed on only when exactly one user was selected; otherwise
            // Viewresult receives empty strings.
            if (selectedAdUserList.size() == 1) {
                this.objectGUID = selectedAdUserList.get(0).getObjectGUID();
                objectSID = selectedAdUserList.get(0).getObjectSID();
                distingushedName = selectedAdUserList.get(0).getDistinguishedName();
            }
            Intent showViewResult = new Intent(this.activity, Viewresult.class);

            String parentActivity = this.activity.getIntent().getStringExtra("parentActivity");

            // A parent of UserDetails is forwarded unchanged; otherwise the current activity's
            // class becomes the parent.
            if(parentActivity != null && parentActivity.contains("com.calvodex.admp.activities.UserDetails")) {
                showViewResult.putExtra("parentActivity", parentActivity);
            } else {
                showViewResult.putExtra("parentActivity", this.activity.getClass().getName());
            }
            showViewResult.putExtra("actionID", this.actionId);
            showViewResult.putExtra("reportId", this.reportId);
            showViewResult.putExtra("objectGUID", this.objectGUID);
            showViewResult.putExtra("objectSID", objectSID);
            showViewResult.putExtra("distinguishedName", distingushedName);
            showViewResult.putExtra("domainName", domainName);

            this.activity.startActivity(showViewResult);

            this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else {

            // A false result from doInBackground, from any caught exception, leads only to this
            // message, and the activity stays open.
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.unable_to_contact), Toast.LENGTH_LONG).show();

        }

        // Dismissal runs only while the dialog is still showing, and any exception from it is
        // caught so that super.onPostExecute still runs.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onPostExecute(result);
    }
}
