/*
 * Dispatches clicks from four buttons to the matching GroupMembership action by comparing the
 * clicked view's id. The cast runs on every click, so attaching this listener to any other
 * activity throws ClassCastException at the first click.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.view.View;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.GroupMembership;

/**
 * Routes the membership screen's buttons by view id; the activity must be a GroupMembership, and
 * unknown ids are ignored.
 */
public class ButtonClickListener implements View.OnClickListener {
	Activity activity;
	public ButtonClickListener(Activity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		
		GroupMembership groupActivity = (GroupMembership)this.activity;
		
		switch(v.getId()){
		
			case R.id.user_selected:	
						groupActivity.openUserList();
						break;
			case R.id.addto1:
						groupActivity.applyAdd();
						break;
			case R.id.remove1:
						groupActivity.applyRemove();
						break;
			case R.id.primary1:
						groupActivity.applyPrimaryGroup();
						break;
		}
	}
}
