/*
 * Binds each cursor row describing a workflow request object to a list item. The row's
 * OBJECT_DETAILS column is parsed as JSON, and the first non-empty attribute from two priority
 * lists becomes the title and the hint. The delete control is hidden when the shared workflow
 * request is closed, committed or rejected. A delete click hands the row's OBJECT_UNIQUE_ID and
 * REQUEST_ID to RequestObjectList.deleteObject. A details click opens RequestObjectDetails with
 * the JSON as a string extra and finishes the host activity.
 */
package com.calvodex.admp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.AdmpWorkflow;
import com.calvodex.admp.R;
import com.calvodex.admp.WorkflowRequest;
import com.calvodex.admp.activities.RequestObjectDetails;
import com.calvodex.admp.activities.RequestObjectList;

import org.json.JSONObject;

public class CustomRequestObjectListCursorAdapter extends ResourceCursorAdapter{

	/**
	 * The view fields below are overwritten on every bindView call, so they only ever refer to the
	 * row bound most recently; the click listeners rely on final locals instead.
	 */
	Activity activity = null;
	Context context;
	ListView list;
	RelativeLayout deleteObject;
	RelativeLayout objectDetailsLay;
	TextView hint;
	TextView objectName;
	/**
	 * The superclass inflates request_object_list_item for new rows. The activity is kept for
	 * reading the application, casting to RequestObjectList, and starting the details screen.
	 */
	public CustomRequestObjectListCursorAdapter(Context context, Cursor cur,Activity activity, ListView list) {
		super(context,R.layout.request_object_list_item, cur);
		this.activity = activity;
		this.context = context;
		this.list = list;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Any exception, such as malformed JSON in OBJECT_DETAILS, is caught and printed, leaving
		// this row with whatever its views showed when last bound.
		try{
			final AdmpApplication admpApplication = (AdmpApplication)activity.getApplication();
			final JSONObject requestObjectdetails = new JSONObject(cursor.getString(cursor.getColumnIndex("OBJECT_DETAILS")));
			final  String objectUniqueId = cursor.getString(cursor.getColumnIndex("OBJECT_UNIQUE_ID"));
			final  String requestId = cursor.getString(cursor.getColumnIndex("REQUEST_ID"));


			objectDetailsLay = (RelativeLayout) view.findViewById(R.id.objectDetailsLay);
			hint = (TextView) view.findViewById(R.id.hint);
			objectName = (TextView) view.findViewById(R.id.objectName);
			// Checked in order and the first present, non-empty value wins; for example
			// {"name":"","sAMAccountName":"jdoe"} skips the empty "name" and shows "jdoe".
			String headerAttributes[] = {"name","admp.common.attrib_disp_name.full_name",
					"admp.common.attrib_disp_name.group_name",
					"admp.common.attrib_disp_name.comp_name",
					"sAMAccountName","displayName","givenName"
			};

			int i;
			for (i = 0; i < headerAttributes.length; i++){

				if (requestObjectdetails.has(headerAttributes[i]) && requestObjectdetails.getString(headerAttributes[i]) != null 
						&& !requestObjectdetails.getString(headerAttributes[i]).equals("")){

					objectName.setText(requestObjectdetails.getString(headerAttributes[i]));
					break;

				}
			}

			// Same first-non-empty rule for the hint line, preferring the OU name before the
			// domain and DN names.
			String headerAttributes1[] = {"OUName",
					"admp.common.attrib_disp_name.domain_name",
					"admp.common.attrib_disp_name.dn_domain_name",
					"admp.common.attrib_disp_name.dn_name"
			};

			for (int j = 0; j < headerAttributes1.length; j++){
				if (requestObjectdetails.has(headerAttributes1[j]) && requestObjectdetails.getString(headerAttributes1[j]) != null 
						&& !requestObjectdetails.getString(headerAttributes1[j]).equals("")){

					hint.setText(requestObjectdetails.getString(headerAttributes1[j]));
					break;

				}
			}

			deleteObject = (RelativeLayout) view.findViewById(R.id.deleteObject);
			// The status comes from the singleton's current request, so every row in the list gets
			// the same visibility decision.
			WorkflowRequest workflowRequest = AdmpWorkflow.getInstance().getWFRequest();
			String requestStatus = workflowRequest.getWorkflowStatus();

			if(requestStatus.equals("admp.workflow.view_request.workflow_status.closed") || requestStatus.equals("admp.workflow.view_request.workflow_status.committed") ||
					requestStatus.equals("admp.workflow.view_request.workflow_status.rejected")){

				deleteObject.setVisibility(View.GONE);
			}

			// The listener captures this row's own ids as final locals, so a recycled view rebound
			// to another row gets a fresh listener with that row's ids.
			deleteObject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final RequestObjectList requestObjectList = (RequestObjectList) activity;

					try {
						requestObjectList.deleteObject(objectUniqueId,requestId);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});





			// The full JSON is passed as a string extra, so the details screen works from it
			// rather than from the cursor. The list activity is finished after the slide
			// transition is set.
			objectDetailsLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(activity,RequestObjectDetails.class);
					intent.putExtra("requestObjectDetails", requestObjectdetails.toString());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					activity.finish();
				}
			});

		}catch(Exception e){e.printStackTrace();}
	}
}
