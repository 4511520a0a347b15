/*
 * Fills each row of the user list from a cursor. It builds an AdUser from the row's columns and
 * ties it to the row's checkbox tag and name-click listener. It restores the checked state from
 * the selected-user list in the ADObject for the activity's report. The checkbox is shown or
 * hidden from the logged-in account's action list for that report's domain. The name column shows
 * the SAM account name with the OU below.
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
import com.calvodex.admp.AdUser;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserList;
import com.calvodex.admp.listener.UserCheckBoxListener;
import com.calvodex.admp.listener.UserNameClickListener;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Custom cursor adapter for user details
 */
public class CustomListCursorAdapter extends ResourceCursorAdapter {


    /**
     * Must be a UserList, since bindView casts it to read the report ID.
     */
    Activity activity = null;

    public CustomListCursorAdapter(final Context context, Cursor c, Activity activity){
        super(context, R.layout.user_list_item, c);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {


        // Column names must match the cursor's query: getColumnIndex returns -1 for a missing
        // column.
        String objectGuid = cursor.getString(cursor.getColumnIndex("OBJECT_GUID"));
        String samAccountName = cursor.getString(cursor.getColumnIndex("SAM_ACCOUNT_NAME"));
        String ouName = cursor.getString(cursor.getColumnIndex("OU_NAME"));
        String displayName = cursor.getString(cursor.getColumnIndex("DISPLAY_NAME"));
        String distinguishedName = cursor.getString(cursor.getColumnIndex("DISTINGUISHED_NAME"));
        String sidString = cursor.getString(cursor.getColumnIndex("SID_STRING"));
        String logonName = cursor.getString(cursor.getColumnIndex("LOGON_NAME"));
        UserList userList = (UserList) activity;
        // Report 15 keeps this empty JSON object, so its cursor need not have an ATTRIBUTE_LIST
        // column.
        String attributeListString = "{}";
        //Report 15 has no attribute list column
        if(!userList.getReportId().equals("15")) {
            attributeListString = cursor.getString(cursor.getColumnIndex("ATTRIBUTE_LIST"));
        }

        AdUser tempAdUser = new AdUser(objectGuid, ouName, samAccountName, distinguishedName, displayName, sidString, logonName, attributeListString);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
        checkBox.setTag(tempAdUser);
        // Recycled rows are reset to unchecked and white first; the selection lookup below then
        // re-highlights only the selected users.
        checkBox.setChecked(false);
        ((RelativeLayout) checkBox.getParent()).setBackgroundColor(Color.WHITE);
        AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();

        ADObject adObject = ADObject.getADObjectForReport(userList.getReportId());

        //check whether item is already checked
        ArrayList<AdUser> selectedList = adObject.getSelectedUserList();
        // Uses AdUser.equals; the first match checks the box, applies the gray background and
        // stops the loop.
        if (selectedList != null && selectedList.size() > 0) {
            for (AdUser selectedUser : selectedList) {
                if (selectedUser.equals(tempAdUser)) {
                    checkBox.setChecked(true);
                    ((RelativeLayout) checkBox.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.graybgselectedobjects));
                    break;
                }
            }
        }

        String domainName = adObject.getDomainName();
        ADMPAuthObjectForMobile admpAuthObjectForMobile = admpApplication.getAdmpAuthObjectForMobile();
        try {
            // The box is hidden only when a non-null action list contains none of these five
            // action IDs. A null list, or any one of the IDs present, leaves it visible. On
            // JSONException the visibility stays as the recycled view had it.
            ArrayList actionList = admpAuthObjectForMobile.getActionList(domainName);
            if(actionList != null
                    && !actionList.contains(1208L)
                    && !actionList.contains(1012L)
                    && !actionList.contains(1015L)
                    && !actionList.contains(1019L)
                    && !actionList.contains(1046L)){
                checkBox.setVisibility(View.INVISIBLE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The AdUser reaches this listener through the checkbox tag set above.
        checkBox.setOnClickListener(new UserCheckBoxListener(activity));

        RelativeLayout nameLayout = (RelativeLayout) view.findViewById(R.id.userItemDetailsLayout);

        TextView groupNameTextView = (TextView) view.findViewById(R.id.samAccountNameTextView);
        groupNameTextView.setText(samAccountName);

        TextView ouNameTextView = (TextView) view.findViewById(R.id.ouName);
        ouNameTextView.setText(ouName);

        // The name area passes this row's AdUser to its listener, so tapping the name acts on this
        // exact user.
        nameLayout.setOnClickListener(new UserNameClickListener(activity, tempAdUser));
    }
}
