/*
 * Lists enabled directory users from report 29 on top of UserListActivity. It supplies the report
 * id and object type used to fetch the list, labels the total count, and reduces the action
 * buttons to disable only. Bulk disable first asks for confirmation, showing the cached count for
 * this report, and then calls disableUser.
 */
package com.calvodex.admp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calvodex.admp.R;

import app.database.DirectoryListData;

import util.AppUtil;

public class EnabledUsersList extends UserListActivity {
    /**
     * Also used as the key for the DirectoryListData lookup in confirmBulkDisable.
     */
    private String reportId = "29";

    @Override
    public void confirmBulkDisable(View view) {
        // Kept in a field so that the dialog's OK callback later passes the same view to
        // disableUser.
        this.pendingDeleteView = view;
        DirectoryListData ldata = DirectoryListData.lookup(reportId);
        // With a count of zero no dialog is shown and nothing is disabled.
        if(ldata.getCount()>0) {
            // The message reads, for example, the disable-all text, then 15, then the
            // enabled-users label and a question mark; only an OK button is added.
            AlertDialog.Builder alertDialog = AppUtil.createAlertBuilder(activity, activity.getResources().getString(R.string.admp_confirm_disable_all) + " " + ldata.getCount() + " "
                    + activity.getResources().getString(R.string.admp_user_enabled_users)+"?");
            alertDialog.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    disableUser(pendingDeleteView);
                }
            });
            alertDialog.create().show();
        }
    }

    @Override
    public String getReportId() {
        return reportId;
    }

    @Override
    public String getObjectType() {
        return "MobileAPI/ReportResultList";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustHeaderWidth(170);
    }

    @Override
    public void updateTotalCount(int count) {
        totalCountText.setText(getResources().getString(R.string.admp_user_no_of_enabled_users) + " " + count);
    }
    @Override
    public void updateMenuVisibility(String domainType){
        super.updateMenuVisibility(domainType);
        try {
            // Disable buttons appear only when isUserInDomain returns true for 1208 and this
            // domain type; unlock, reset and enable are hidden in every case.
            if(app.isUserInDomain(Long.valueOf(1208), domainType)) {
                disableButton.setVisibility(View.VISIBLE);
                disableRowButton.setVisibility(View.VISIBLE);
            }else{
                disableButton.setVisibility(View.GONE);
                disableRowButton.setVisibility(View.GONE);
            }
            unlockButton.setVisibility(View.GONE);
            unlockRowButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            resetRowButton.setVisibility(View.GONE);
            enableButton.setVisibility(View.GONE);
            enableRowButton.setVisibility(View.GONE);
        }catch(Exception e){
            Log.d("Exception :",e.getMessage());
            // An exception with the message NullAuthObject sends the user to the login page; any
            // other exception is only logged, which leaves the buttons in their earlier state.
            if("NullAuthObject".equals(e.getMessage())) {
                AppUtil.goToLoginPage(this);
            }
        }
    }
}
