/*
 * Keeps a user list's selection in step with one row's checkbox. A click adds or removes the row's
 * DirectoryEntry in the selection held by the report's DirectoryListData and shades or clears the
 * row background. It then swaps the header between the top bar and a bar showing how many users
 * are selected. The list data is looked up by the activity's report id on every click, so each
 * click works on that report's current selection.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserListActivity;

import app.database.DirectoryEntry;
import app.database.DirectoryListData;

import java.util.ArrayList;

/**
 * OnClickListener class for the check box in user list activity
 */
public class UserCheckListener implements View.OnClickListener{
	
	UserListActivity activity = null;
	public UserCheckListener(Activity activity){
		// Usable only from UserListActivity because of this cast.
		this.activity = (UserListActivity)activity;
	}
	
	@Override
    public void onClick(View v) {
		AdmpApplication applicationContext = (AdmpApplication) activity.getApplicationContext();
		DirectoryListData adObject = DirectoryListData.lookup(activity.getReportId());
		// The selection list belongs to the report's list data.
		ArrayList<DirectoryEntry> selectedList = adObject.getSelectedObjects();
		
		CheckBox cb = (CheckBox) v;
		// The row's DirectoryEntry must be set as the checkbox tag when the row is bound.
		DirectoryEntry adUser = (DirectoryEntry) cb.getTag();
		
		
		// isChecked already holds the new state when the click arrives; the checkbox's parent must
		// be a RelativeLayout for the background casts to succeed.
		if(cb.isChecked()){
			selectedList.add(adUser);
			((RelativeLayout) cb.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.graybgselectedobjects));
		}
		else{
			// remove relies on DirectoryEntry equality, or on the same instance the tag held when it was
			// added.
			selectedList.remove(adUser);
			((RelativeLayout) cb.getParent()).setBackgroundColor(Color.WHITE);
		}
		
		RelativeLayout backContainer = (RelativeLayout) activity.findViewById(R.id.backcontainer);
		RelativeLayout toplay = (RelativeLayout) activity.findViewById(R.id.toplay);
		RelativeLayout noNetworkConnection = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
		// Example: checking two users and then unchecking one leaves size 1, so the bar reads "1 "
		// followed by the selected label.
		if(selectedList != null && selectedList.size() >0){				
			String res = activity.getResources().getString(R.string.admp_common_selected);
			TextView selectedUserstext = (TextView) activity.findViewById(R.id.seltext);
			selectedUserstext.setText(Integer.toString(selectedList.size())+" "+res);
			// The list is stored back on the report object after each change.
			DirectoryListData.lookup(activity.getReportId()).setSelectedObjects(selectedList);  
			backContainer.setVisibility(android.view.View.VISIBLE);
			toplay.setVisibility(android.view.View.GONE);
			noNetworkConnection.setVisibility(android.view.View.GONE);
					
		}else{
			toplay.setVisibility(android.view.View.VISIBLE);
			backContainer.setVisibility(android.view.View.GONE);
			noNetworkConnection.setVisibility(android.view.View.GONE);
		}
    }  
	
}
