/*
 * Keeps the shared selection of workflow requests in step with one checkbox, and switches the
 * request list's header between the normal top bar and the selection-count bar. Each click adds or
 * removes the checkbox's tagged ServiceRequest in the WorkflowManager's selected list, then
 * redraws the header from that list's size.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.RequestList;

import app.database.ServiceRequest;
import app.database.WorkflowManager;

import java.util.ArrayList;

/**
 * OnClickListener class for the check box in request list activity
 */
public class RequestCheckListener implements View.OnClickListener{
	
	/**
	 * The constructor casts to RequestList, so this listener may only be attached from that
	 * activity.
	 */
	RequestList activity = null;
	public RequestCheckListener(Activity activity){
		this.activity = (RequestList)activity;
	}
	
	@Override
    public void onClick(View v) {
		AdmpApplication applicationContext = (AdmpApplication) activity.getApplicationContext();
		WorkflowManager workflow = WorkflowManager.getInstance();
		// The selection list lives on the WorkflowManager singleton, so it is kept between screens.
		ArrayList<ServiceRequest> selectedList = workflow.getSelectedRequests();
		
		CheckBox cb = (CheckBox) v;
		// Each checkbox carries its ServiceRequest as its tag; the tag must be set when the row
		// is bound.
		ServiceRequest request = (ServiceRequest) cb.getTag();
		
		// isChecked already reflects the new state when onClick runs, so checked means the row was
		// just selected. add does not look for an entry already in the list, and remove drops only
		// the first equal entry.
		if(cb.isChecked())
			selectedList.add(request);
		else
			selectedList.remove(request);
		
		// All three layouts must exist in RequestList's layout, since findViewById returns null
		// for a missing id and the visibility calls below would then throw.
		RelativeLayout backContainer = (RelativeLayout) activity.findViewById(R.id.backcontainer);
		RelativeLayout toplay = (RelativeLayout) activity.findViewById(R.id.toplay);
		RelativeLayout noNetworkConnection = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
		// With one or more requests selected the count bar replaces the top bar, for example "3 "
		// followed by the selected label; with none the top bar comes back.
		if(selectedList != null && selectedList.size() >0){				
			String res = activity.getResources().getString(R.string.admp_common_selected);
			TextView selectedUserstext = (TextView) activity.findViewById(R.id.seltext);
			selectedUserstext.setText(Integer.toString(selectedList.size())+" "+res);				
			backContainer.setVisibility(android.view.View.VISIBLE);
			toplay.setVisibility(android.view.View.GONE);
			// The no-network panel is hidden in both branches so it never overlaps either bar.
			noNetworkConnection.setVisibility(android.view.View.GONE);					
		}
		else
		{
			toplay.setVisibility(android.view.View.VISIBLE);
			backContainer.setVisibility(android.view.View.GONE);
			noNetworkConnection.setVisibility(android.view.View.GONE);
		}
    }  
	

}
