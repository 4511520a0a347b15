/*
 * Binds each request row from the cursor. It builds a ServiceRequest from five columns, leaving
 * the other fields empty, and shows the selection checkbox only to admins. It restores the checked
 * state from WorkflowManager's selected requests, and on tap it loads the request's details
 * through RequestDetailsTask when the network is available. The activity has to be a RequestList,
 * because the click handler casts it.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import app.database.ServiceRequest;
import app.database.WorkflowManager;
import com.calvodex.admp.listener.RequestCheckListener;
import app.task.RequestDetailsTask;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestList;

import util.AppUtil;

import java.util.ArrayList;

public class RequestListAdapter extends ResourceCursorAdapter {
	Activity activity;
	AdmpApplication app;

	public RequestListAdapter(final Context context, Cursor c, Activity activity, AdmpApplication app) {

		super(context, R.layout.request_list_item, c);

		this.activity =  activity;
		this.app = app;
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String subject = cursor.getString(cursor.getColumnIndex("SUBJECT"));
		String requestId = cursor.getString(cursor.getColumnIndex("REQUEST_ID"));
		String createdOn = cursor.getString(cursor.getColumnIndex("CREATED_ON"));
		String createdBy = cursor.getString(cursor.getColumnIndex("CREATED_BY"));
		String requestType = cursor.getString(cursor.getColumnIndex("REQUEST_TYPE"));
		
		// Only the subject, id, creation fields and type are filled, so matching against selected
		// requests depends on how ServiceRequest.equals treats these fields.
		final ServiceRequest request = new ServiceRequest(subject, "", requestId, "", "", "", null, null, "", "", 0, "", 0, false, createdOn, createdBy, requestType , false,0L);
		
		// Each bind replaces the manager's current request with this row's request.
		WorkflowManager.getInstance().setCurrentRequest(request);
		
		CheckBox select = (CheckBox) view.findViewById(R.id.check);
		
		WorkflowManager manager = WorkflowManager.getInstance();
		
		if(!manager.getAdmin())
			select.setVisibility(View.GONE);
		else
			select.setVisibility(View.VISIBLE);
		
		select.setTag(request);
		// Cleared first because recycled rows keep their old checked state.
		select.setChecked(false);
		
		ArrayList<ServiceRequest> selectedRequests = manager.getSelectedRequests();
		
		if(selectedRequests != null && selectedRequests.size() > 0) {
			for(ServiceRequest selectedRequest : selectedRequests) {
				if (request.equals(selectedRequest)) {
					select.setChecked(true);
					break;
				}
			}
		}
		select.setOnClickListener(new RequestCheckListener(activity));
		
		RelativeLayout detailsLayout = (RelativeLayout) view.findViewById(R.id.requestItemDetailsLayout);
		((TextView) view.findViewById(R.id.requestSubject)).setText(subject);

		((TextView) view.findViewById(R.id.hint)).setText(AppUtil.getLocalizedText(activity, createdBy) + ", " + createdOn);
		
		detailsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a network, the activity's no-network message is shown and no task
				// starts.
				if(AppUtil.isNetworkAvailable(activity)) {
					new RequestDetailsTask(activity, request, ((RequestList)activity).getClass().getName()).executeTask();
				}else {
					((RequestList)activity).showNoNetwork();
				}
				
			}
		});
		
		detailsLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				// Returning false leaves the long press unconsumed, so it passes on to any default
				// handling.
				return false;
			}
		});
	}
}
