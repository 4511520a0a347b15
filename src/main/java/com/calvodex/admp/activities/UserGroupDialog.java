/*
 * Opens a dialog-sized window listing the group ids stored under the intent's "reportId". When
 * none are stored, it shows a single "no group found" line instead. GroupListAdapter2 renders
 * either list with the same item layout.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import app.adapters.GroupListAdapter2;
import app.database.DirectoryListData;

import app.login.BaseActivity;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import java.util.ArrayList;

public class UserGroupDialog extends BaseActivity {

	ListView listView;
	GroupListAdapter2 adapter;
	AdmpApplication app;
	Activity activity;
	
	public void closeDialog(View v) {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.users_groups);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		// Sets the height to half the screen and the width to three quarters of it. On a 1080x1920
		// display this gives 960 and 810.
		params.height = height / 2;
		// The division runs first, so for a width of 1082 the result is 270 * 3 = 810.
		params.width = (width / 4) * 3;
		
		activity = this;
		app = (AdmpApplication)getApplication();
		listView = (ListView)findViewById(R.id.listView1);
		
		String reportId = getIntent().getStringExtra("reportId");
		
		ArrayList<String> groupIds = new ArrayList<String>();
		
		// The lookup result is used without a null check, so data for this report id must already
		// exist.
		DirectoryListData data = DirectoryListData.lookup(reportId);
		groupIds = data.getSelectedIds();
		if (groupIds != null && groupIds.size() > 0) {
			adapter = new GroupListAdapter2(this, R.layout.users_group_item, groupIds);
			listView.setAdapter(adapter);
		} else {
			// A null list is replaced so the placeholder has somewhere to go. An empty list gets
			// the placeholder appended.
			if (groupIds == null)
				groupIds = new ArrayList<String>();
			groupIds.add(getResources().getString(R.string.admp_group_no_group_found));
			adapter = new GroupListAdapter2(this, R.layout.users_group_item, groupIds);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
