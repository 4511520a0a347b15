/*
 * Adds one computer to, or removes it from, the report's shared selection when its checkbox is
 * clicked, and tints the row to match. It then switches the header between a selection-count bar
 * and the normal top bar. The selection list lives in the DirectoryListData looked up by the
 * activity's report id, so the listener keeps no state of its own.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.DirectoryListData;
import app.database.DirectoryUser;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;

import java.util.ArrayList;

/**
 * Keeps the report's selected computers in step with each checkbox; the activity must be a
 * ComputerListActivity.
 */
public class ComputerCheckListener implements View.OnClickListener {
	
	ComputerListActivity computerList;
	
	public ComputerCheckListener(Activity activity)
	{
		this.computerList = (ComputerListActivity) activity;
	}
	@Override
	public void onClick(View v) {
		
		// The data is looked up on every click, so the listeners of all rows work on the same
		// report's selection.
		DirectoryListData computerObject = DirectoryListData.lookup(computerList.getReportId());
		ArrayList<DirectoryUser> selectedList = computerObject.getSelectedUsers();
		CheckBox cb = (CheckBox)v;
		// The checkbox tag must hold the row's DirectoryUser, and its parent must be a
		// RelativeLayout.
		DirectoryUser adCmp = (DirectoryUser)cb.getTag();
        // A click listener runs after the checkbox has toggled, so isChecked gives the new state.
        if(cb.isChecked())
        {
        	// The object is appended without a duplicate check; each add raises the count shown
        	// below by one.
        	selectedList.add(adCmp);

            RelativeLayout relO = (RelativeLayout)cb.getParent();
            relO.setBackgroundColor(computerList.getResources().getColor(R.color.graybgselectedobjects));
        }else {

            // Removal relies on DirectoryUser equality; an unmatched object leaves the list
            // unchanged.
            selectedList.remove(adCmp);
            
            RelativeLayout relO = (RelativeLayout)cb.getParent();
            relO.setBackgroundColor(Color.WHITE);
        }


		// These bars are found on the activity's layout, not on the row, and all three are cast
		// without null checks.
		RelativeLayout backContainer = 	(RelativeLayout)computerList.findViewById(R.id.backcontainer);
		RelativeLayout toplay = (RelativeLayout)computerList.findViewById(R.id.toplay);
		// The no-network panel is hidden in both branches, so any selection change also clears it.
		RelativeLayout noNetworkConnection = (RelativeLayout)computerList.findViewById(R.id.nonetworkconnection);
		// With any selection the count bar replaces the top bar, e.g. three checked shows "3 "
		// followed by the selected label; at zero the top bar returns.
		if(selectedList!=null && selectedList.size()>0)
        {

        	String res = computerList.getResources().getString(R.string.admp_common_selected);
            TextView seltext=(TextView)computerList.findViewById(R.id.seltext);
            seltext.setText(selectedList.size()+" "+res);

            // The updated list is written back to the report data so later lookups by the same
            // report id see it.
            computerObject.setSelectedUsers(selectedList);
            backContainer.setVisibility(View.VISIBLE);
            toplay.setVisibility(View.GONE);
            noNetworkConnection.setVisibility(View.GONE);
            
        }else
        {
        	toplay.setVisibility(View.VISIBLE);
        	backContainer.setVisibility(View.GONE);
        	noNetworkConnection.setVisibility(View.GONE);
        }	
	}
}
