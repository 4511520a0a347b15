/*
 * Opens a domain drop-down anchored to the clicked view. It reads the currently chosen domain from
 * the report data of whichever list screen owns it. It then builds the item views through
 * ListPopupBuilder, wraps them in an ActionMenuPopup over the main data layout, and hands that
 * popup back to the builder before showing it.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;
import com.calvodex.admp.activities.UserListActivity;

import app.database.DirectoryListData;
import app.network.ActionMenuPopup;
import app.network.ListPopupBuilder;

import java.util.ArrayList;

/**
 * Shows a drop-down of authenticated domains, marking the domain currently chosen for the report.
 */
public class DomainPickerListener implements View.OnClickListener {
	Activity activity = null;
	/**
	 * Selects which activity type the click comes from and is passed through to the item list
	 * unchanged.
	 */
	int parentActivity;
	ArrayList<String> authenticatedDomainList;
	
	public DomainPickerListener(Activity activity,int activityIndicator,ArrayList<String> authenticatedDomainList)
	{
		this.activity = activity;
		this.parentActivity = activityIndicator;
		this.authenticatedDomainList = authenticatedDomainList;
	}

	@Override
	public void onClick(View v) {
		RelativeLayout admpListView = (RelativeLayout)activity.findViewById(R.id.mainDataLay);

		// Any indicator other than 1 or 2 leaves this null when it reaches buildItemList.
		String domainName = null;
		// 1: opened from the user list, 2: opened from the computer list
		if(parentActivity == 1)
		{
			UserListActivity userList = (UserListActivity) activity;
			// Casting to UserListActivity throws if the indicator does not match the real activity
			// type.
			DirectoryListData adObject = DirectoryListData.lookup(userList.getReportId());
			domainName = adObject.getDomainName();
		}
		else if (parentActivity == 2){
			ComputerListActivity computerList = (ComputerListActivity) activity;
			DirectoryListData adObject = DirectoryListData.lookup(computerList.getReportId());
			domainName = adObject.getDomainName();
		}

		  ListPopupBuilder admpUIUtility = new ListPopupBuilder();
		  // 240 is the popup width passed to the utility; the indicator is passed on so the chosen
		  // domain updates the correct screen.
		  ViewGroup viewgroup = admpUIUtility.buildItemList(activity, authenticatedDomainList, 240, domainName,R.layout.domain_spinner_item,parentActivity);
		  // The popup wraps the view group built above, so the item list must exist before it.
		  ActionMenuPopup mGroupsDropDown=new ActionMenuPopup(v,viewgroup , R.style.Animations_GrowFromTop,admpListView);
		  // The builder receives the popup only after the popup has been created around the
		  // builder's own items.
		  admpUIUtility.setPopup(mGroupsDropDown);
		  // The popup is drawn 25 units below the anchor view.
		  mGroupsDropDown.showDropDownAt(0, 25);
	}

}
