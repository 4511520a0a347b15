package com.calvodex.admp.listener;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdUser;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserList;

import java.util.ArrayList;

/**
 * OnClickListener class for the check box in user list activity
 */
public class UserCheckListener implements View.OnClickListener{
	
	UserList activity = null;
	public UserCheckListener(Activity activity){
		// Usable only from UserList because of this cast.
		this.activity = (UserList)activity;
	}
	
	@Override
    public void onClick(View v) {
		AdmpApplication applicationContext = (AdmpApplication) activity.getApplicationContext();
		ADObject adObject = ADObject.getADObjectForReport(activity.getReportId());
		// The selection list belongs to the report's ADObject; when ADObject returns no list, add
		// or remove below fails.
		ArrayList<AdUser> selectedList = adObject.getSelectedUserList();
		
		CheckBox cb = (CheckBox) v;
		// The row's AdUser must be set as the checkbox tag when the row is bound.
		AdUser adUser = (AdUser) cb.getTag();
		
		
		if(cb.isChecked()){
			selectedList.add(adUser);
			((RelativeLayout) cb.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.graybgselectedobjects));
		}
		else{
			// remove relies on AdUser equality, or on the same instance the tag held when it was
			// added.
			selectedList.remove(adUser);
			((RelativeLayout) cb.getParent()).setBackgroundColor(Color.WHITE);
		}
		
		RelativeLayout backContainer = (RelativeLayout) activity.findViewById(R.id.backcontainer);
		RelativeLayout toplay = (RelativeLayout) activity.findViewById(R.id.toplay);
		RelativeLayout noNetworkConnection = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
		if(selectedList != null && selectedList.size() >0){				
			String res = activity.getResources().getString(R.string.selected);
			TextView selectedUserstext = (TextView) activity.findViewById(R.id.seltext);
			selectedUserstext.setText(Integer.toString(selectedList.size())+" "+res);
			// The list is stored back on the report object after each change.
			ADObject.getADObjectForReport(activity.getReportId()).setSelectedUserList(selectedList);  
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
