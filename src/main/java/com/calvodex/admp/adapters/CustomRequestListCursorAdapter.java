/*
 * Fills each row of the workflow request list from a cursor. It builds a WorkflowRequest from the
 * subject, request ID, creation time, creator and request type. The AdmpWorkflow singleton
 * supplies the admin flag that shows or removes the checkbox. It also supplies the
 * selected-request list that restores the checked state. Tapping the row details starts
 * RequestDetailsAsyncTask for that row's request.
 */
package com.calvodex.admp.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.R;
import com.calvodex.admp.WorkflowRequest;
import com.calvodex.admp.listener.RequestCheckBoxListener;
import com.calvodex.admp.tasks.RequestDetailsAsyncTask;
import com.calvodex.admp.utils.Utils;

import java.util.ArrayList;

public class CustomRequestListCursorAdapter extends ResourceCursorAdapter {


    Activity activity = null;
    AdmpApplication admpApplication;

    public CustomRequestListCursorAdapter(final Context context, Cursor c, Activity activity, AdmpApplication admpApplication) {
        super(context, R.layout.request_list_item, c);
        this.activity = activity;
        this.admpApplication = admpApplication;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String subject = cursor.getString(cursor.getColumnIndex("SUBJECT"));
        String requestId = cursor.getString(cursor.getColumnIndex("REQUEST_ID"));
        String createdOn = cursor.getString(cursor.getColumnIndex("CREATED_ON"));
        String createdBy = cursor.getString(cursor.getColumnIndex("CREATED_BY"));
        String requestType = cursor.getString(cursor.getColumnIndex("REQUEST_TYPE"));

        // Only the five cursor fields are filled; every other constructor argument is an empty
        // string, null, zero or false.
        final WorkflowRequest request = new WorkflowRequest(subject, "", requestId,
                "", "", "", null,
                null, "", "",
                0, "", 0,
                false, createdOn, createdBy, requestType);

        AdmpWorkflow admpWorkflow = AdmpWorkflow.getInstance();
        // Overwritten on every bind, so after the list draws, the singleton holds the request of
        // the row bound last.
        admpWorkflow.setWFRequest(request);


        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);

        AdmpWorkflow admpWorkflowInstance = AdmpWorkflow.getInstance();

        // For non-admins, GONE removes the checkbox from the layout entirely, unlike INVISIBLE,
        // which keeps its space.
        if(!admpWorkflowInstance.isAdmin()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }

        checkBox.setTag(request);
        // Reset because the view may be recycled; the loop below re-checks only selected requests,
        // matched with WorkflowRequest.equals.
        checkBox.setChecked(false);

        //check whether item is already checked
        ArrayList<WorkflowRequest> selectedList = admpWorkflowInstance.getSelectedRequestList();
        if (selectedList != null && selectedList.size() > 0) {
            for (WorkflowRequest selectedRequest : selectedList) {
                if (selectedRequest.equals(request)) {
                    checkBox.setChecked(true);
                    break;
                }
            }
        }

        checkBox.setOnClickListener(new RequestCheckBoxListener(activity));

        RelativeLayout nameLayout = (RelativeLayout) view.findViewById(R.id.requestItemDetailsLayout);

        TextView groupNameTextView = (TextView) view.findViewById(R.id.requestSubject);
        groupNameTextView.setText(subject);

        TextView ouNameTextView = (TextView) view.findViewById(R.id.hint);
        // createdBy is looked up through Utils as a string resource name, so the hint reads as
        // that text, a comma, then the creation time.
        ouNameTextView.setText(Utils.getStringResourceByName(activity, createdBy) + ", " + createdOn);

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built for each tap, since an AsyncTask instance can be executed
                // only once.
                RequestDetailsAsyncTask requestDetailsAsyncTask = new RequestDetailsAsyncTask(activity, request);
                requestDetailsAsyncTask.execute();
            }
        });

        nameLayout.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }
}
