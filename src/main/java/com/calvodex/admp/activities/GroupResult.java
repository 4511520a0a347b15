/*
 * Shows the group membership results stored for the report along with their count, and clears the
 * report's shared data when the person leaves. The results list comes from the DirectoryListData
 * looked up by the reportId extra, the same data GroupMembership and GroupUserList use.
 */
package com.calvodex.admp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.login.BaseActivity;

import app.adapters.ResultListAdapter;

import app.database.DirectoryListData;
import app.database.ResultItem;

import com.calvodex.admp.listener.BackClickListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;

import java.util.ArrayList;

public class GroupResult extends BaseActivity {

	String reportId;
	TextView totalCountText;
	Button backButtonView;

	ArrayList<ResultItem> results = new ArrayList<ResultItem>();
	ListView resultListView;
	ResultListAdapter resultAdapter;

	TextView titleText;

	AdmpApplication application;

	@Override
	public void onBackPressed() {
		// Clears the shared per-report data before returning to the report activity; the on-screen
		// back button routes here too, so both exits clear it.
		String requestId = reportId;
		DirectoryListData groupData = DirectoryListData.lookup(requestId);
		groupData.clear();
		new BackClickListener(this, AppUtil.getReportActivity(reportId)).onClick(null);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_result);

		reportId = getIntent().getStringExtra("reportId");
	

		titleText = (TextView) this.findViewById(R.id.titleText);
		titleText.setText(getResources().getString(R.string.admp_group_group_membership));
		resultListView = (ListView) findViewById(R.id.viewResultListView);
		totalCountText = (TextView) findViewById(R.id.totalCount);

		backButtonView = (Button) findViewById(R.id.backbut);

		application = (AdmpApplication) this.getApplication();

		// Results are read once here; the adapter shows this list as it is at creation.
		results = DirectoryListData.lookup(reportId).getGroupResults();
		resultAdapter = new ResultListAdapter(this, R.layout.view_result_item, results);
		resultListView.setAdapter(resultAdapter);

		// Appends to the label text from the layout, e.g. a label of Total with 3 results becomes
		// Total 3.
		StringBuilder countString = new StringBuilder(totalCountText.getText().toString());
		countString.append(" " + results.size());
		totalCountText.setText(countString.toString());

		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		};

		backButtonView.setOnClickListener(backListener);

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
