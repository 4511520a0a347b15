/*
 * Loads the next page of users for the report shown in a UserList activity and redisplays the list
 * from the local database. In the background it posts paging, search and report parameters to the
 * server, feeds the JSON reply into the report's ADObject and stores the rows through
 * DatabaseHandler. It puts the outcome into a JSON object under "SUCCESS" as the string "true" or
 * "false". On the UI thread it advances the page, swaps a fresh cursor into the list adapter,
 * restores the scroll position and updates the count and header. The loading layout and the
 * activity's load-more flag are set before the run and reset after it.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdUser;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserList;
import com.calvodex.admp.adapters.CustomListCursorAdapter;
import com.calvodex.admp.utils.Utils;
import com.calvodex.admp.view.RobotoTextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreUserListAsyncTask extends AsyncTask<String, Integer, JSONObject> {

    private static final String TAG = "LOADMORE";
    Activity activity;
    UserList userList;
    DatabaseHandler dataBaseHandler = null;
    ProgressDialog progressDialog;
    AdmpApplication admpApplication;
    /**
     * When true, a page is requested from the server; when false, the background step does no
     * request and the list is only rebuilt from the database.
     */
    boolean needMoreUsers;

    /**
     * The activity must be a UserList and its application an AdmpApplication; otherwise the casts
     * throw ClassCastException here.
     */
    public LoadMoreUserListAsyncTask(Activity activity, boolean needMoreUsers) {
        this.activity = activity;
        this.userList = (UserList) activity;
        this.admpApplication = (AdmpApplication) activity.getApplication();
        this.needMoreUsers = needMoreUsers;
    }

    /**
     * Builds a form POST from ADObject paging state and UserList settings, sends it, and stores
     * the reply through DatabaseHandler. Any exception is caught and turns the result into
     * "SUCCESS" = "false".
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        Log.d(TAG, "Load more async task doin back ground started");
        JSONObject resultJson = new JSONObject();
        AndroidHttpClient httpClient = null;
        String reportId = userList.getReportId();

        // Assigned before the needMoreUsers branch, so onPostExecute can use the same handler even
        // when no request is made.
        dataBaseHandler = DatabaseHandler.getInstance(activity.getApplicationContext());

        if (needMoreUsers) {


            httpClient = Utils.getHTTPClient(activity);
            HttpPost httpPost = new HttpPost();
            JSONObject jsonObj = new JSONObject();
            String result = "SUCCESS";
            boolean status = true;

            try {

            /*       List users are fetching form server here*/

                /* If the list of users in s added to global user list this part not required*/
                ArrayList<AdUser> userlist = new ArrayList<AdUser>();
                if ("SUCCESS".equalsIgnoreCase(result)) {

                    ADObject adObject = ADObject.getADObjectForReport(reportId);

                    // The endpoint is the configured connection string followed by the path that
                    // the UserList activity supplies.
                    httpPost.setURI(new URI(Utils.getConnectionString(activity) + userList.getURL()));

                    List<NameValuePair> li = new ArrayList<NameValuePair>();
                    li.add(new BasicNameValuePair("domainName", adObject.getDomainName()));

                    // Only report lists, not the all-users list, send a generation id and report
                    // id. A missing generation id is looked up once in the database and cached on
                    // the activity. If the database has none, it stays null and is still sent.
                    if (!userList.isAllUsers()) {
                        if (userList.getGenerationId() == null) {
                            JSONObject genIdObj = dataBaseHandler.getGenerationId(reportId, adObject.getDomainName());
                            boolean isExists = genIdObj.getBoolean("isExists");
                            if (isExists) {
                                userList.setGenerationId(genIdObj.getString("generationId"));
                            }
                        }

                        li.add(new BasicNameValuePair("generationId", userList.getGenerationId()));
                        li.add(new BasicNameValuePair("reportId", reportId));
                    }
                    // FROM_INDEX comes from the ADObject, so the server returns the slice that
                    // follows the rows already loaded.
                    li.add(new BasicNameValuePair("FROM_INDEX", adObject.getLoadMoreStartIndex() + ""));
                    // A positive pending count is requested once as RANGE, and the page is
                    // realigned to the break point. For example, breakPoint 150 and range 50 give
                    // page (150 - 50) / 50 = 2. needMoreUsers is then cleared, so onPostExecute
                    // does not also increment the page.
                    if (userList.getEntriesNeedToLoadFromServer() > 0) {
                        li.add(new BasicNameValuePair("RANGE", userList.getEntriesNeedToLoadFromServer() + ""));
                        /* TODO :: This is a dircty to make page number*/
                        adObject.setPage((adObject.getBreakPoint() - adObject.getRange()) / adObject.getRange());
                        /* This case will be executed only once */
                        needMoreUsers = false;
                    } else {
                        li.add(new BasicNameValuePair("RANGE", adObject.getRange() + ""));
                    }
                    li.add(new BasicNameValuePair("searchText", adObject.getSearchPattern() + ""));
                    li.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));
                    // Sort column and order are sent only for the all-users list; report lists
                    // send generation and report ids instead.
                    if (userList.isAllUsers()) {
                        li.add(new BasicNameValuePair("SORT_COLUMN", adObject.getSortColumn()));
                        li.add(new BasicNameValuePair("ASCENDING", adObject.getSortOrder()));
                    }

                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(li, "UTF-8");
                    httpPost.setEntity(ent);

                    Log.d(TAG, "Refresh for domain name :"+adObject.getDomainName());

                /*  This request hit the server and return the response */
                    HttpResponse res = httpClient.execute(httpPost, admpApplication.getLocalContext());
                    StringBuilder s = Utils.getResponseString(res);

                    Log.d("ListView", " Result : " + s.toString());

                    // The report id is added to the parsed reply before adObject.init, so init
                    // receives it along with the server fields.
                    jsonObj = new JSONObject(s.toString());
                    jsonObj.put("reportId", reportId);

                /*TODO: Storing the user list in a json Object*/
                    JSONObject serverResult = jsonObj;

                    adObject.init(jsonObj);

                    /*Setting admpauth object */
                    if (serverResult.has("admpAuthobject")) {
                        // The auth object arrives as a JSON string nested inside the reply, so it
                        // is parsed a second time before it replaces the application's auth
                        // object.
                        String admpAuthobjectStr = serverResult.getString("admpAuthobject");
                        JSONObject json = new JSONObject(admpAuthobjectStr);
                        ADMPAuthObjectForMobile admpAuthObject = new ADMPAuthObjectForMobile(json);
                        admpApplication.setAdmpAuthObjectForMobile(admpAuthObject);
                    }

                    // Rows are written to the database only when init found data. An empty reply
                    // reports false, and onPostExecute then leaves the list unchanged.
                    if (adObject.isDataExists()) {
                        status = dataBaseHandler.refreshAdUserList(adObject, reportId);

                        Log.d(TAG, "load more refresh insertion: count " + adObject.getCount());

                    } else {
                        /*TODO: What's happen when refresh was not success ?  check this*/
                        Log.d(TAG, " Referesh returns empty data check it ");
                        status = false;
                    }

                    // result holds the literal "SUCCESS", so this writes "SUCCESS" = "true" or
                    // "false" as a string, which onPostExecute compares against "true".
                    resultJson.put(result, status + "");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Load more async task Exception :" + e.getMessage());
                try {
                    resultJson.put("SUCCESS", "false");
                } catch (JSONException e1) {
                    Log.d(TAG, " Load more async task json exceptioni" + e1.getMessage());
                    e1.printStackTrace();
                }

            } finally {
                if (httpClient != null) {
                    httpClient.close();
                }
            }

        } else {

            // Without a server fetch, success is reported so that onPostExecute still rebuilds the
            // list from what the database already holds.
            try {
                resultJson.put("SUCCESS", "true");
            } catch (JSONException e1) {
                Log.d(TAG, " Load more async task json exceptioni" + e1.getMessage());
                e1.printStackTrace();
            }

        }


        Log.d(TAG, "Load more async task doin back ground finshed");
        return resultJson;
    }

    /**
     * Runs on the UI thread before the background work: it clears the activity's load-more flag
     * and shows the loading layout. onPostExecute reverses both.
     */
    protected void onPreExecute() {
        UserList userList = ((UserList) activity);
        userList.setLoadMore(false);
        //Fetch loading layout from the activity
        RelativeLayout loadingLayout = (RelativeLayout) activity.findViewById(R.id.loadingDiv);
        loadingLayout.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    /**
     * Redisplays the list only when "SUCCESS" is "true". The loading layout is hidden and
     * load-more is re-enabled in every case, so a failed load still returns the screen to its idle
     * state.
     */
    @Override
    protected void onPostExecute(JSONObject result) {

        super.onPostExecute(result);

        String reportId = userList.getReportId();
        Cursor userCursor = null;
        ADObject adObject = ADObject.getADObjectForReport(reportId);

        // This is only true here if no one-off RANGE was requested, either in this run or because
        // the task was created with true, and the page was fetched and stored.
        if (needMoreUsers && "true".equals(result.optString("SUCCESS"))) {

            /* Increasing page number for next page */
            adObject.setIncrementPage();

        }
        try {
            // getString throws JSONException if the key is missing; that is caught below, and the
            // list is left as it was.
            if (result.getString("SUCCESS").equals("true") && dataBaseHandler != null) {
            /* Getiing all user from the database with including files which loded from server*/
                userCursor = dataBaseHandler.getAllAdUser(adObject, reportId);
                ListView listView = (ListView) activity.findViewById(android.R.id.list);

                UserList activity = (UserList) this.activity;
                CustomListCursorAdapter adapter = null;
                adapter = (CustomListCursorAdapter) activity.getListAdapter();

                // The adapter already on the activity is reused. A new one is built only when the
                // activity has none.
                if (adapter == null) {
                    adapter = new CustomListCursorAdapter(this.activity.getApplicationContext(), userCursor, this.activity);
                }

                // CursorAdapter.changeCursor closes the previous cursor, so the old query result
                // is released when the new one is installed.
                adapter.changeCursor(userCursor);
                adapter.notifyDataSetChanged();

                /* Restoring the list position after loading a new set */
                if (activity.isNewDivLoaded() && !adObject.loadPrevSet()) {
                    listView.setSelection(2);
                    activity.setIsNewDivLoaded(false);
                } else if (adObject.loadPrevSet()) {
                    // When the previous set was loaded, the view scrolls near the end of the new
                    // set. For example, maxDivSize 100 with 20 additional elements selects
                    // position 80. The flag is then cleared so the next load does not repeat this.
                    listView.setSelection(adObject.getMaxDivSize() - activity.getAdditionalElementsToLoad());
                    adObject.setLoadPrevSet(false);
                }

                int totalListCount = adObject.getCount();

                // The stored object count is keyed by generation id and is skipped for report id
                // "15".
                if (!reportId.equals("15")) {
                    dataBaseHandler.updateReportObjectsCount(userList.getGenerationId(), totalListCount);
                }

                userList.setTotalCountMessage(totalListCount);

                RobotoTextView headerName = (RobotoTextView) this.activity.findViewById(R.id.header_name);
                headerName.setText(adObject.getDomainName());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, " Load more async task OnPostExecute ");
        // The loading layout is hidden whether or not the load succeeded.
        RelativeLayout loadingLayout = (RelativeLayout) this.activity.findViewById(R.id.loadingDiv);
        loadingLayout.setVisibility(View.GONE);

        userList.setLoadMore(true);

    }

}
