/*
 * Removes one named group from the selected-group list of a GroupMembership tab and unchecks it in
 * that tab's full group list. The tab is chosen by actionId: 1 is add, 2 is remove, 3 is primary.
 * doInBackground picks that tab's list view, empty-result label and both lists from the ADObject
 * of the activity's report, edits them and stores them back. onPostExecute rebuilds the adapter,
 * updates the tab's count and toggles between the list and the empty label.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.ADObject;
import com.calvodex.admp.CustomGroupView;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.GroupMembership;
import com.calvodex.admp.adapters.SelectedListAdapter;

import java.util.ArrayList;

/**
 * actionId must be 1, 2 or 3, because the views and lists are picked only for those values.
 */
public class RemoveGroupFromListTask extends AsyncTask<Void,Void,Void> {
	
	Activity activity;
	RelativeLayout layout;

	SelectedListAdapter adapter;

	ListView listView;
	TextView no_group_found;
	
	ProgressDialog progressDialog=null;

	String groupName = "";

	int actionId = 0;
	
	/**
	 * Replaced by the ADObject's own lists in doInBackground, so the edits below change the
	 * report's data.
	 */
	ArrayList<CustomGroupView> list = new ArrayList<CustomGroupView>();
	ArrayList<CustomGroupView> parentList = new ArrayList<CustomGroupView>();

	public RemoveGroupFromListTask(Activity activity, String name, int id) {
		this.activity = activity;
		this.groupName = name;
		this.actionId = id;
		Log.d("Constructor" , "Works");
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Void doInBackground(Void... params) {

		// The activity must be a GroupMembership, since its report id selects the ADObject.
		ADObject adObject = ADObject.getADObjectForReport(((GroupMembership)activity).getReportId());

		
		if(this.actionId == 1) {
			listView = (ListView) activity.findViewById(R.id.add_list);
			list = adObject.getAddSelectedGroupList();
			no_group_found = (TextView) activity.findViewById(R.id.add_noresult);
			parentList = adObject.getAdAddGroupList();
		}
	
		if(this.actionId == 2) {
			listView = (ListView) activity.findViewById(R.id.remove_list);
			list = adObject.getRemoveSelectedGroupList();
			no_group_found = (TextView) activity.findViewById(R.id.remove_noresult);
			parentList = adObject.getAdRemoveGroupList();
		}
		
		if(this.actionId == 3) {
			listView = (ListView) activity.findViewById(R.id.primary_list);
			list = adObject.getPrimarySelectedGroupList();
			no_group_found = (TextView) activity.findViewById(R.id.primary_noresult);
			parentList = adObject.getAdPrimaryGroupList();
		}
		
		// Only the first entry with a matching name is removed. The break also stops the loop
		// before the index shift caused by remove.
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).getGroupName().equals(this.groupName)) {
				list.remove(i);
				break;
			}
		}
		
		// Unlike the removal above, this loop unchecks every parent entry with the name.
		for(int i = 0; i < parentList.size(); i++) {
			if(parentList.get(i).getGroupName().equals(this.groupName)) {
				parentList.get(i).setCheckBoxValue(false);
			}
		}
		
		// Stores both edited lists back under the setters of the same tab that supplied them.
		if(this.actionId == 1) {
			adObject.setAddSelectedGroupList(list);
			adObject.setAdAddGroupList(parentList);
		}
		
		if(this.actionId == 2) {
			adObject.setRemoveSelectedGroupList(list);
			adObject.setAdRemoveGroupList(parentList);
		}
			
		if(this.actionId == 3) {
			adObject.setPrimarySelectedGroupList(list);
			adObject.setAdPrimaryGroupList(parentList);
		}
		
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(null);

		// All three tabs use the add_list row layout. The count shows the new size, so removing
		// one of 3 selected groups displays "2".
		if(this.actionId == 1) {

			adapter = new SelectedListAdapter(activity, R.layout.add_list, list);

			((GroupMembership) activity).addCount.setText(Integer.toString(list.size()));
		}
		
		if(this.actionId == 2) {

			adapter = new SelectedListAdapter(activity, R.layout.add_list, list);

			((GroupMembership) activity).removeCount.setText(Integer.toString(list.size()));

		}
			
		if(this.actionId == 3) {

			adapter = new SelectedListAdapter(activity, R.layout.add_list, list);

			((GroupMembership) activity).primarySelectCount.setText(Integer.toString(list.size()));

		}
		
		// When the list is empty, the adapter is not attached and the tab shows its no-result
		// label instead of the list.
		if(list.size() == 0) {
			listView.setVisibility(View.INVISIBLE);
			no_group_found.setVisibility(View.VISIBLE);
		}
		else {
			listView.setAdapter(adapter);
			no_group_found.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		
		// The dismiss is guarded by a null check and any exception it throws is only printed.
		if (progressDialog != null && progressDialog.isShowing()) {

			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

}
