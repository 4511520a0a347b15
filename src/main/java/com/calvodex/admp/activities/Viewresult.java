/*
 * Shows the result of a directory action as a list and lets the user go back to the right screen.
 * onCreate reads the report id, parent screen and object identity from the intent. It takes the
 * rows from the DirectoryListData cached for that report and titles the screen from the action id.
 * The list is filled by LoginResultAdapter, and a total count is shown. Back either reloads the
 * details of the user or computer it came from, or clears the cached report list and returns to
 * that report's screen.
 */
package com.calvodex.admp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.LoginResultAdapter;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.task.UserDetailsTask;

import app.task.ComputerDetailsTask;

import app.database.DirectoryEntry;
import app.database.DirectoryUser;
import app.database.DirectoryListData;

import app.login.BaseActivity;

import com.calvodex.admp.listener.BackClickListener;

import util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Viewresult extends BaseActivity {

    /**
     * All but parentActivity, reportId and backButton start as empty strings, but onCreate
     * overwrites them with the intent's extras, which are null when absent.
     */
    String parentActivity, reportId, objectGUID = "", objectSID = "", distinguishedName = "", domainName = "";
    Button backButton;

    /**
     * Uses INVISIBLE, not GONE, so the banner still takes up its space in the layout.
     */
    public void closeNetworkConnectionText(View view) {
        ((RelativeLayout) findViewById(R.id.nonetworkconnection)).setVisibility(View.INVISIBLE);
    }


    // adjusting the keyboard by touching outside the view
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch so the keyboard check runs only when an EditText was
        // focused as the touch began.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Chooses where back leads by a substring match on parentActivity; if it is null, contains
     * throws and the catch only prints the stack trace.
     */
    @SuppressWarnings("static-access")
    public void onBackPressed() {


        try {


            if (parentActivity.contains("com.calvodex.admp.activities.UserDetails")) {
                overridePendingTransition(
                        com.calvodex.admp.R.anim.slide_in_right,
                        com.calvodex.admp.R.anim.slide_out_left);

                // Only the GUID, distinguished name and SID are set; the other fields are null for
                // UserDetailsTask.
                final DirectoryEntry directoryObject = new DirectoryEntry(objectGUID, null, null,
                        distinguishedName, null, objectSID, null, null);

                new UserDetailsTask(this, domainName, directoryObject).executeTask();
            } else if (parentActivity.contains("com.calvodex.admp.activities.ComputerDetails")) {

                overridePendingTransition(
                        com.calvodex.admp.R.anim.slide_in_right,
                        com.calvodex.admp.R.anim.slide_out_left);

                final DirectoryUser computer = new DirectoryUser(objectGUID, null, null,
                        distinguishedName, null, objectSID, null);

                // Same as the user branch, but a DirectoryUser and ComputerDetailsTask reload the
                // computer's details.
                new ComputerDetailsTask(this, domainName, computer).executeTask();


            } else {


                // Clears the cached rows for this report before returning to the report screen
                // that AppUtil.getReportActivity names for the id.
                DirectoryListData.lookup(reportId).clear();

                new BackClickListener(this, AppUtil.getReportActivity(reportId)).onClick(null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_result);

        final Intent intent = getIntent();
        parentActivity = intent.getStringExtra("parentActivity");
        reportId = intent.getStringExtra("reportId");

        objectGUID = intent.getStringExtra("objectGUID");
        objectSID = intent.getStringExtra("objectSID");
        distinguishedName = intent.getStringExtra("distinguishedName");
        domainName = intent.getStringExtra("domainName");

        backButton = (Button) findViewById(R.id.backbut);


        // The cached data for this report id supplies the rows; the same object is cleared on
        // back.
        final DirectoryListData directoryListData = DirectoryListData.lookup(reportId);

        ArrayList<JSONObject> reportInfo = new ArrayList<JSONObject>();

        // User reports show raw objects and computer reports show row JSON; any other report id
        // leaves the list empty.
        if (AppUtil.isUserReport(reportId)) {
            reportInfo = directoryListData.getRawObjects();
        } else if (AppUtil.isComputerReport(reportId)) {
            reportInfo = directoryListData.getRowsJson();
        }


        // A missing actionID defaults to 1, which gives the enable title.
        int actionId = intent.getIntExtra("actionID", 1);
        String actionTaken = null;
        Resources resources = null;

        // Several ids share one title: 1 and 6 enable, 2 and 7 disable, 3 unlock, 4 and 8 delete,
        // and any other id, such as 5, reset.
        switch (actionId) {

            case 1:
            case 6:

                resources = getResources();
                actionTaken = resources
                        .getString(R.string.admp_common_enable_status);
                break;

            case 2:
            case 7:

                resources = getResources();
                actionTaken = resources
                        .getString(R.string.admp_common_disable_status);

                break;

            case 3:

                resources = getResources();
                actionTaken = resources
                        .getString(R.string.admp_common_unlock_status);

                break;

            case 4:
            case 8:

                resources = getResources();
                actionTaken = resources
                        .getString(R.string.admp_common_delete_status);

                break;

            default:

                resources = getResources();
                actionTaken = resources
                        .getString(R.string.admp_common_reset_status);

                break;

        }

        ((TextView) findViewById(R.id.titleText)).setText(actionTaken);

        // Set the adapterclass to ListView
        final ListView resultList = (ListView) findViewById(R.id.viewResultListView);

        resultList.setAdapter(new LoginResultAdapter(this, R.layout.view_result_item, R.id.sAMAccountName, reportInfo));

        // The count is taken from the adapter, so it is 0 for an empty row list.
        int noOfObjects = resultList.getCount();

        try {
            for (int i = 0; i < noOfObjects; i++) {

                JSONObject statusInfo = reportInfo.get(i);

                String statusMessange = null;

                try {

                    statusMessange = statusInfo.getString("statusMessage");
                } catch (JSONException exception) {

                    exception.toString();
                }

                if (statusMessange != null) {

                    statusMessange.length();

                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        Resources resources1 = getResources();
        // The total line is the label and the count joined by a space, e.g. "<label> 3" for three
        // rows.
        String totalCountMsg = resources1.getString(com.calvodex.admp.R.string.admp_common_total_count);

        ((TextView) findViewById(R.id.totalCount)).setText(totalCountMsg + " " + noOfObjects);


        View.OnClickListener backListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The on-screen back button runs the same logic as hardware back.
                onBackPressed();
            }
        };

        backButton.setOnClickListener(backListener);
    }

    @Override
    protected void onPause() {
        // Saves the session before the base class pauses.
        AppUtil.saveSession((AdmpApplication) getApplication());
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Checks the session before the base class resumes; onStart does the same on start.
        AppUtil.checkSession((AdmpApplication) getApplication());
        super.onResume();

    }

    @Override
    protected void onStart() {
        AppUtil.checkSession((AdmpApplication) getApplication());
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
