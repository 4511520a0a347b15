/*
 * Shows a searchable, paged list of groups for one of three task modes. Its rows are read from and
 * written to the DirectoryListData store looked up by the report id. Initial rows come from the
 * store's pending requests. Cancel, refresh and a search action reset the store's batch and the
 * paging fields, then start an AddGroupListTask in mode 1 or 2; scrolling near the end starts mode
 * 3. Every exit opens GroupMembership and finishes this screen, and done first files the workflow
 * requests by taskId.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.login.BaseActivity;

import app.adapters.GroupListAdapter;
import app.database.DirectoryListData;
import app.database.GroupItem;
import app.task.AddGroupListTask;

import util.AppUtil;

import java.util.ArrayList;

public class AddGroupList extends BaseActivity implements OnEditorActionListener {
	GroupListAdapter adapter;
	ListView groupList;
	RelativeLayout showSearchDiv,searchDiv;
	public TextView titleView, notFoundView, totalCountView, cancelView;
	AdmpApplication app;
	EditText searchText;
	ImageView clearSearchView;
	String reportId;
	DirectoryListData groupStore;
	ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
	ArrayList<GroupItem> groupItems = new ArrayList<GroupItem>();
	/**
	 * canLoadMore and lastItemCount gate the scroll listener so that at most one next-batch task
	 * starts each time the row count grows; cancel, refresh and a new search reset them to true
	 * and 0.
	 */
	public boolean canLoadMore = true;
	/**
	 * loadThreshold is how close to the last row the visible window must reach before the next
	 * batch is requested; refresh sets it back to 3.
	 */
	public int loadThreshold = 3, lastItemCount = 0;
	/**
	 * Empty means no search is active: appendGroups then writes to the store's pending requests,
	 * otherwise to its history requests.
	 */
	String searchQuery = "";
	/**
	 * Read from the launching intent; 1, 2 and 3 pick the title, the row layout and, in done(),
	 * the store list that receives the workflow requests. A missing extra reads as 0.
	 */
	int taskId=0;
	Activity activity;


	/**
	 * Clears the store's workflow requests before leaving, so a back press discards them; done()
	 * copies them elsewhere before calling this.
	 */
	public void openGroupMembership() {
		groupStore.setWorkflowRequests(new ArrayList<>());
		Intent intMain = new Intent(AddGroupList.this, GroupMembership.class)
				.putExtra("reportId", reportId);
		this.startActivity(intMain);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	/**
	 * Replaces the groupItems field with the given list. A null or empty list hides the list view
	 * and shows the not-found text with a total of 0; otherwise a new adapter is built and
	 * attached, using the primary row layout only for taskId 3.
	 */
	public void showGroups(ArrayList<GroupItem> groupList) {

		ArrayList<String> newRequests = new ArrayList<String>();
		groupItems = groupList;

		if (groupItems == null || groupItems.size() <= 0) {
			this.groupList.setVisibility(View.INVISIBLE);
			notFoundView.setVisibility(View.VISIBLE);
			totalCountView.setText(activity.getResources().getString(R.string.admp_common_total_count)+""+0);
		} else {
			if (taskId != 3) {

				this.adapter = new GroupListAdapter(this,
						R.layout.group_list_item, groupItems, taskId, reportId);
			} else {
				this.adapter = new GroupListAdapter(this,
						R.layout.primary_group_list_item, groupItems, taskId,
						reportId);
			}

			this.groupList.setAdapter(adapter);
			this.groupList.setVisibility(View.VISIBLE);
			notFoundView.setVisibility(View.INVISIBLE);

		}

	}

	public void backButton(View sender) {
		openGroupMembership();
	}

	// network
	public void showNoNetworkView()
	{
	// Hides the group layout behind the no-network panel; closeNetworkConnectionText restores both
	// views.
	final RelativeLayout imgNoNW = (RelativeLayout) findViewById(R.id.nonetworkconnection);
	imgNoNW.setVisibility(View.VISIBLE);
	RelativeLayout relNW = (RelativeLayout) findViewById(R.id.group_top_layout);
	relNW.setVisibility(View.INVISIBLE);
	}

	public void closeNetworkConnectionText(View sender){
	final RelativeLayout imgNoNW = (RelativeLayout) findViewById(R.id.nonetworkconnection);
	imgNoNW.setVisibility(View.INVISIBLE);
	RelativeLayout relNW = (RelativeLayout) findViewById(R.id.group_top_layout);
	relNW.setVisibility(View.VISIBLE);
	}

	/**
	 * The parameter hides the groupItems field. A null query takes the history branch. For
	 * example, 20 pending rows plus a batch of 10 with an empty query leaves 30 pending rows.
	 */
	public void appendGroups(final ArrayList<GroupItem> groupItems) {
		ArrayList<GroupItem> requestItems = new ArrayList<GroupItem>();
		if(searchQuery !=null && searchQuery.length() <=0){
			requestItems = groupStore.getPendingRequests();
		}else{
			requestItems = groupStore.getHistoryRequests();
		}

		for (int i=0; i<groupItems.size(); i++) {
			requestItems.add(groupItems.get(i));
		}
		adapter.notifyDataSetChanged();
		if(searchQuery !=null && searchQuery.length() <=0){
			groupStore.setPendingRequests(requestItems);
		}else{
			groupStore.setHistoryRequests(requestItems);
		}


	}
	/**
	 * taskId 1 files the workflow requests as rejected, 2 as drafts and 3 as forwarded, clearing
	 * the workflow list each time. Any other taskId moves nothing before the screen exits.
	 */
	public void done(View sender) {
		if(taskId == 1){
			groupStore.setRejectedRequests(groupStore.getWorkflowRequests());
			groupStore.setWorkflowRequests(new ArrayList<>());
		}
		if(taskId == 2){
			groupStore.setDraftRequests(groupStore.getWorkflowRequests());
			groupStore.setWorkflowRequests(new ArrayList<>());
		}
		if(taskId == 3){
			groupStore.setForwardedRequests(groupStore.getWorkflowRequests());
			groupStore.setWorkflowRequests(new ArrayList<>());
		}
		openGroupMembership();
	}




	@Override
	public void onBackPressed() {
		openGroupMembership();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.group_list);



		Bundle extras = getIntent().getExtras();
		taskId = extras.getInt("taskId");
		reportId = extras.getString("reportId");
		activity = this;

		groupList = (ListView) findViewById(R.id.group_list);

		groupStore = DirectoryListData.lookup(reportId);
		showSearchDiv = (RelativeLayout)findViewById(R.id.showSearchDiv1);
		searchDiv = (RelativeLayout)findViewById(R.id.searchDiv1);
		searchText = (EditText) findViewById(R.id.searchText1);
		cancelView = (TextView) findViewById(R.id.cancel);
		app = (AdmpApplication) this.getApplication();
		this.titleView = (TextView) this.findViewById(R.id.list_title);

		this.groupItems = groupStore.getPendingRequests();
		// taskId 1 and 2 share the ordinary row layout and differ only in title; any other value
		// leaves the title and adapter unset.
		switch (taskId) {
		case 1:
			this.titleView.setText(activity.getResources().getString(R.string.admp_group_add_to));
			this.adapter = new GroupListAdapter(this, R.layout.group_list_item,
					groupItems, taskId,reportId);
			break;
		case 2:
			this.titleView.setText(activity.getResources().getString(R.string.admp_group_remove_from));
			this.adapter = new GroupListAdapter(this, R.layout.group_list_item,
					groupItems, taskId,reportId);
			break;
		case 3:
			this.titleView.setText(activity.getResources().getString(R.string.primary));
			this.adapter = new GroupListAdapter(this, R.layout.primary_group_list_item,
					groupItems, taskId,reportId);
			break;
		default:
			break;
		}

		this.notFoundView = (TextView) this.findViewById(R.id.group_not_found);
		this.totalCountView = (TextView) this.findViewById(R.id.total_group_count);
		if (groupItems == null || groupItems.size() <= 0) {
			groupList.setVisibility(View.INVISIBLE);
			this.notFoundView.setVisibility(View.VISIBLE);
		} else {
			this.groupList.setAdapter(adapter);
			groupList.setVisibility(View.VISIBLE);
			this.notFoundView.setVisibility(View.INVISIBLE);
		}

		// The total shown is the store's group count, not the size of the list.
		this.totalCountView.setText(activity.getResources().getString(R.string.admp_common_total_count)+""+groupStore.getGroupCount());
		// setFocusableInTouchMode comes before requestFocus so that the edit box can take focus;
		// the soft keyboard is then shown for it.
		showSearchDiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSearchDiv.setVisibility(View.INVISIBLE);
				searchDiv.setVisibility(View.VISIBLE);
				searchText.setFocusableInTouchMode(true);
				searchText.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(searchText, 0);
			}


		});
		// The query and the store's pending rows are cleared first, so the old results are dropped
		// even offline. Online, mode 1 then reloads the unfiltered list.
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSearchDiv.setVisibility(View.VISIBLE);
				searchDiv.setVisibility(View.INVISIBLE);
				searchText.setText("");
				searchQuery = "";
				groupStore.setPendingRequests(new ArrayList<GroupItem>());
				if (AppUtil.isNetworkAvailable(activity)) {
					groupStore.resetBatch();
					canLoadMore = true;
					lastItemCount = 0;
					new AddGroupListTask(activity, 1, searchQuery,taskId,reportId).executeTask();
				} else {
					showNoNetworkView();
				}
			}
		});
		clearSearchView = (ImageView) this.findViewById(R.id.clearsearch);
		// Only empties the box; searchQuery and the loaded rows stay until a new search or a
		// cancel.
		clearSearchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});
		searchText.setOnEditorActionListener(this);

		this.groupList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				AdmpApplication app = (AdmpApplication) activity.getApplication();
				// More data exists while the store's group count is still above the number of
				// rows loaded.
				boolean hasMore = groupStore.getGroupCount() > totalItemCount;
				// Example with loadThreshold 3: the first call with 20 rows sets canLoadMore false
				// and lastItemCount 20. With 10 rows visible from position 7, 20 - 10 = 10 <= 7 +
				// 3, so if the group count exceeds 20 a mode 3 task starts. Later calls with 20
				// rows fail both tests until the count grows.
				if (canLoadMore && totalItemCount > lastItemCount) {
					canLoadMore = false;
					lastItemCount = totalItemCount;
				}
				// load the next batch when the end of the list is near
				if(!canLoadMore && (totalItemCount - visibleItemCount) <= (firstVisibleItem + loadThreshold)){
					if(hasMore){
						new AddGroupListTask(activity, 3, searchQuery,taskId,reportId).executeTask();
						canLoadMore = true;
					}
				}
			}
		});

	}

	/**
	 * Reacts only to the keyboard's search action and returns true only when a search was started;
	 * offline it shows the no-network panel and returns false.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (AppUtil.isNetworkAvailable(activity)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				groupStore.resetBatch();
				canLoadMore = true;
				lastItemCount = 0;
				searchQuery = v.getText().toString();
				new AddGroupListTask(this, 2, searchQuery,taskId,reportId).executeTask();
				handled = true;
			} else {
				showNoNetworkView();
			}
		}
		return handled;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	/**
	 * Reloads from the first batch in mode 1 and keeps the current search query; offline it leaves
	 * the store untouched.
	 */
	public void refresh(View sender) {
		if (AppUtil.isNetworkAvailable(activity)) {
			groupStore.setPendingRequests(new ArrayList<GroupItem>());
			groupStore.resetBatch();
			canLoadMore = true;
			loadThreshold = 3;
			lastItemCount = 0;
			new AddGroupListTask(activity, 1, searchQuery,taskId,reportId).executeTask();
		} else {
			showNoNetworkView();
		}
	}
}
