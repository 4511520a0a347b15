/*
 * Fills each row of the computer list from a cursor. It builds an AdComputer from the row's
 * columns and attaches it to the row's checkbox and name area. It restores the checked state from
 * the selected-computer list held by the ADObject for the activity's report. The checkbox is shown
 * or hidden according to the logged-in account's action list for that report's domain. Checkbox
 * and name clicks go to ComputerCheckBoxListener and ComputerNameClickListener, which both receive
 * the ComputerList activity.
 */
package com.calvodex.admp.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calvodex.admp.ADMPAuthObjectForMobile;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdComputer;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerList;
import com.calvodex.admp.listener.ComputerCheckBoxListener;
import com.calvodex.admp.listener.ComputerNameClickListener;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Custom cursor adapter for computer details
 */

public class CustomComputerListCursorAdapter extends ResourceCursorAdapter {

    /**
     * Hosting activity, cast in the constructor; bindView reads the report ID, resources and
     * application from it, so the activity passed in must be a ComputerList or the cast throws
     * ClassCastException.
     */
    ComputerList computerList;

    public CustomComputerListCursorAdapter(final Context context, Cursor c, Activity activity) {
        super(context, R.layout.computer_list_item, c);
        computerList = (ComputerList) activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        // Column names must match the cursor's query: getColumnIndex returns -1 for a column the
        // cursor lacks.
        String objectGuid = cursor.getString(cursor.getColumnIndex("OBJECT_GUID"));
        String ouName = cursor.getString(cursor.getColumnIndex("OU_NAME"));
        String samAccountName = "-";
        //Report 210 carries the SAM account name instead of an attribute list
        if (computerList.getReportId().equals("210")) {
            samAccountName = cursor.getString(cursor.getColumnIndex("SAM_ACCOUNT_NAME"));
        }
        String computerName = cursor.getString(cursor.getColumnIndex("COMPUTER_NAME"));
        String distinguishedName = cursor.getString(cursor.getColumnIndex("DISTINGUISHED_NAME"));
        String sidString = cursor.getString(cursor.getColumnIndex("SID_STRING"));
        // Non-210 reports read the stored attribute list. Report 210 keeps this empty JSON object,
        // and only report 210 replaces the "-" placeholder above with a real SAM name.
        String attributeListString = "{}";
        if (!computerList.getReportId().equals("210")) {
            attributeListString = cursor.getString(cursor.getColumnIndex("ATTRIBUTE_LIST"));
        }
        AdComputer tempAdComputer = new AdComputer(objectGuid, ouName, samAccountName, distinguishedName, computerName, sidString, attributeListString);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
        checkBox.setTag(tempAdComputer);
        // Row views are recycled, so the check state and background are reset to unchecked and
        // white before the selection lookup; without this a reused row could keep another
        // computer's highlight.
        checkBox.setChecked(false);
        ((RelativeLayout) checkBox.getParent()).setBackgroundColor(Color.WHITE);;

        ADObject adObject = ADObject.getADObjectForReport(computerList.getReportId());

        //check whether item is already checked
        ArrayList<AdComputer> selectedList = adObject.getSelectedComputerList();
        // Uses AdComputer.equals against each selected entry; the first match checks the box,
        // applies the gray selected background and ends the loop.
        if (selectedList != null && selectedList.size() > 0) {
            for (AdComputer selectedComputer : selectedList) {
                if (selectedComputer.equals(tempAdComputer)) {
                    checkBox.setChecked(true);
                    ((RelativeLayout) checkBox.getParent()).setBackgroundColor(computerList.getResources().getColor(R.color.graybgselectedobjects));
                    break;
                }
            }
        }

        String domainName = adObject.getDomainName();
        AdmpApplication admpApplication = (AdmpApplication) computerList.getApplication();
        ADMPAuthObjectForMobile admpAuthObjectForMobile = admpApplication.getAdmpAuthObjectForMobile();
        try {
            // The box is hidden only when a non-null action list contains none of these four
            // action IDs. A null list, or any one of the IDs present, leaves it visible. On
            // JSONException the visibility stays as the recycled view had it.
            ArrayList actionList = admpAuthObjectForMobile.getActionList(domainName);
            if (actionList != null
                    && !actionList.contains(1036L)
                    && !actionList.contains(1200L)
                    && !actionList.contains(1290L)
                    && !actionList.contains(1034L)) {
                checkBox.setVisibility(View.INVISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener gets no computer directly; it can reach the AdComputer through the checkbox
        // tag set above.
        checkBox.setOnClickListener(new ComputerCheckBoxListener(computerList));

        RelativeLayout nameLayout = (RelativeLayout) view.findViewById(R.id.computerItemDetailsLayout);

        TextView groupNameTextView = (TextView) view.findViewById(R.id.computerNameTextView);
        groupNameTextView.setText(computerName);

        TextView ouNameTextView = (TextView) view.findViewById(R.id.ouName);
        ouNameTextView.setText(ouName);

        // The name area passes this row's AdComputer to its listener, so tapping the name acts on
        // this exact computer.
        nameLayout.setOnClickListener(new ComputerNameClickListener(computerList, tempAdComputer));
    }
}
