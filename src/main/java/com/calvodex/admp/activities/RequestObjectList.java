/*
 * Lists the objects inside the current workflow request held by WorkflowManager, using rows that
 * DatabaseHelper.getRequestObjects returns for the request's ObjectPager. onCreate binds a
 * RequestObjectAdapter and either reuses stored rows when the launching intent carries BackPressed
 * set to yes, or starts a RefreshRequestObjectTask; the scroll listener pages in more rows through
 * LoadMoreRequestTask, gated by canLoadMore and isLoading. Back, both the button and the system
 * key, starts RequestDetailsTask when the network is available. removeObject stages the object on
 * the shared request and opens a comment dialog, and refuses when only one object is left.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.RequestObjectAdapter;

import app.login.AdmpBaseActivity;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.task.LoadMoreRequestTask;
import app.task.RequestDetailsTask;
import app.task.RefreshRequestObjectTask;

import util.AppUtil;

import com.calvodex.admp.view.CommentDialog;

import app.database.DatabaseHelper;
import app.database.ObjectPager;
import app.database.ServiceRequest;
import app.database.WorkflowManager;

public class RequestObjectList extends AdmpBaseActivity
{
	LayoutInflater inflater;
	RelativeLayout topLay;
	RelativeLayout mainDataLayout;
	TextView totalCountMessage;
	TextView titleText;
	AdmpApplication application;
	ServiceRequest workflowRequest;
	/**
	 * Pager of the current request; its object list and count drive the removeObject guard and the
	 * paging check.
	 */
	ObjectPager requestInfo;
	Activity activity = null;
	ListView listView = null;
	boolean canLoadMore = true;
	boolean isLoading = false;
	DatabaseHelper database = null;
	 /**
	  * Needs more than one object in the pager: with 1 a toast refuses, with 2 or more the request
	  * id and object hash are written onto the shared current request before CommentDialog opens
	  * with the value 2.
	  */
	 public void removeObject(String cHash, String requestId)
	 {
		 if(AppUtil.isNetworkAvailable(this))
		 {
			 int size = requestInfo.getObjects().size();

			 if (size > 1)
			 {
				 workflowRequest.setRequestId(requestId);
				 workflowRequest.setObjectUniqueId(cHash);
				 WorkflowManager manager = WorkflowManager.getInstance();
				 manager.setCurrentRequest(workflowRequest);
				 CommentDialog dialog = new CommentDialog(activity, 2, application, getResources().getString(R.string.admp_msg_common_remove_object));

				 dialog.show();
			 }
			 else
			 {
				 Toast.makeText(activity.getApplicationContext(), R.string.admp_err_workflow_request_cannot_remove_all_objects, Toast.LENGTH_LONG).show();
			 }
		 }
		 else
		 {
			 showNoNetwork();
		 }
		 
	 }
	
	 public void showEmptyView()
	 {
		 View emptyView = findViewById(android.R.id.empty);
		 ListView list = (ListView) findViewById(android.R.id.list);
		 list.setVisibility(View.INVISIBLE);
		 emptyView.setVisibility(View.VISIBLE);
	 }
	 
	 public void setCanLoadMore(boolean canLoadMore)
	 {
		 this.canLoadMore = canLoadMore;
	 }
	 
	 /**
	  * Restores toplay or backcontainer depending on whether WorkflowManager still holds selected
	  * requests, as in the request list.
	  */
	 public void closeNetworkConnectionText(View view)
	 {
		 RelativeLayout placeholder = (RelativeLayout) findViewById(R.id.nonetworkconnection);
		 placeholder.setVisibility(View.GONE);

		 AdmpApplication appState = (AdmpApplication) getApplicationContext();

		 int method = WorkflowManager.getInstance().getSelectedRequests().isEmpty() ? R.id.toplay : R.id.backcontainer;

		 placeholder = (RelativeLayout) findViewById(method);
		 placeholder.setVisibility(View.VISIBLE);
	 }
	 
	 public void setIsLoading(boolean isLoading)
	 {
		 this.isLoading = isLoading;
	 }

	 /**
	  * Hides toplay rather than backcontainer, and there is no popup to dismiss here.
	  */
	 public void showNoNetwork()
	 {
		 RelativeLayout placeholder = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
		 placeholder.setVisibility(View.VISIBLE);

		 placeholder = (RelativeLayout) activity.findViewById(R.id.toplay);
		 placeholder.setVisibility(View.GONE);
	 }
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is never called; online the details task is started, offline the
		// banner is shown and nothing else happens.
		if (AppUtil.isNetworkAvailable(activity))
		{
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		  RequestDetailsTask task = new RequestDetailsTask(activity, workflowRequest);
		  task.executeTask();
		}
		else
		{
			showNoNetwork();
		}  
	}
	
	@Override
	public void onContentChanged()
	{
		super.onContentChanged();

		View emptyView = findViewById(android.R.id.empty);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setEmptyView(emptyView);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("WFRequestObjectListView", "ObjectList oncreate called");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.request_object_list);
		activity = this;
		application = (AdmpApplication) getApplication();

		AppUtil.checkSession(application);
		WorkflowManager wfMgr = WorkflowManager.getInstance();
		workflowRequest = wfMgr.getCurrentRequest();
		// A current request must already be in WorkflowManager; a null here fails before any view
		// is set up. The title is the localized task name.
		String title = AppUtil.getLocalizedText(activity, workflowRequest.getTaskName());
		requestInfo = workflowRequest.getObjectPager();
		// Copies the request id into the pager before the pager is passed to getRequestObjects.
		requestInfo.setRequestId(workflowRequest.getRequestId());
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(title);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(android.R.id.list);
		mainDataLayout = (RelativeLayout) findViewById(R.id.mainDataLay);
		Log.d("WFRequestObjectListView", " ListView Adapter set");
		totalCountMessage = (TextView) activity.findViewById(R.id.totalcountmessage);
		topLay = (RelativeLayout) findViewById(R.id.toplay);
		RequestObjectAdapter adapter;
		Cursor cursor;
		Bundle getData = getIntent().getExtras();
		String flag = "";
		// Only the exact string yes takes the reuse path; a missing bundle or key leaves flag
		// empty or null and falls through to a fresh load.
		if (getData != null)
		{
			flag = (String) getData.get("BackPressed");
		}
		database = DatabaseHelper.getInstance(getApplicationContext());

		if (flag != null && "yes".equals(flag))
		{

			cursor = database.getRequestObjects(requestInfo);
			adapter = (RequestObjectAdapter) this.getListAdapter();
			if (adapter == null)
			{
				adapter = new RequestObjectAdapter(getApplicationContext(), cursor, activity, listView);

				// In this branch setListAdapter runs only when a new adapter was made.
				setListAdapter(adapter);
			}

			// Stored rows are shown with the pager's total, e.g. the label followed by 12; a null
			// or empty cursor instead starts a load from the server.
			if (cursor != null && cursor.getCount() != 0)
			{
				Long totalObjectCount = requestInfo.getObjectCount();
				String totalObjectLabel = activity.getResources().getString(R.string.admp_workflow_total_objects);
				TextView totalCountView = (TextView) activity.findViewById(R.id.totalcountmessage);
				totalCountView.setText(totalObjectLabel + " " + totalObjectCount);
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged();

			}
			else
			{
				RefreshRequestObjectTask objectLoadTask = new RefreshRequestObjectTask(activity, false, workflowRequest);
				objectLoadTask.executeTask();
			}
		}
		else
		{
			cursor = database.getRequestObjects(requestInfo);
			adapter = (RequestObjectAdapter) this.getListAdapter();
			if (adapter == null)
			{
				adapter = new RequestObjectAdapter(getApplicationContext(), cursor, activity, listView);
			}
			setListAdapter(adapter);

			// A fresh entry clears the shared search text before loading objects.
			wfMgr.setSearchText("");
			RefreshRequestObjectTask objectLoadTask = new RefreshRequestObjectTask(activity, false, workflowRequest);
			objectLoadTask.executeTask();

		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				AdmpApplication appState = (AdmpApplication) activity.getApplication();

				// load the next page when the end of the list is near and more objects exist on the server
				boolean loadMore = firstVisibleItem + visibleItemCount + 3 >= totalItemCount;
				boolean len = false;
				if (requestInfo != null)
				{
					// With no rows yet len stays false, so an empty list never pages from
					// scrolling and the first rows come from the refresh task.
					if (totalItemCount != 0)
					{
						// Compared as long, e.g. a count of 40 against 18 loaded allows another
						// page.
						len = requestInfo.getObjectCount().longValue() > totalItemCount;
					}
				}

				boolean allow = loadMore && len;

				if (allow && canLoadMore && !isLoading)
				{

					LoadMoreRequestTask task = new LoadMoreRequestTask(activity, appState, listView, workflowRequest);
					task.executeTask();
				}
			}
		});
		Button back = (Button) findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AppUtil.isNetworkAvailable(activity))
				{
				  RequestDetailsTask task = new RequestDetailsTask(activity, workflowRequest);
				  task.executeTask();
				}
				else
				{
					showNoNetwork();
				}   
			}
		});

	}

	@Override
	protected void onPause()
	{
		// Saves the session before the base pause runs; start, restart and resume check it again
		// before their base calls.
		AdmpApplication appState = (AdmpApplication) getApplication();
		AppUtil.saveSession(appState);
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		AdmpApplication appState = (AdmpApplication) getApplication();
		AppUtil.checkSession(appState);
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		AdmpApplication appState = (AdmpApplication) getApplication();
		AppUtil.checkSession(appState);
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		AdmpApplication appState = (AdmpApplication) getApplication();
		AppUtil.checkSession(appState);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}
	
	/**
	 * Refresh button handler; passes true to the task, unlike the false used from onCreate.
	 */
	public void refreshRequestObject(View view)
	{
		if (AppUtil.isNetworkAvailable(activity))
		{
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			RefreshRequestObjectTask objectLoadTask = new RefreshRequestObjectTask(activity, true, workflowRequest);
			objectLoadTask.executeTask();
		}
		else
		{
			showNoNetwork();
		}
	}
}
