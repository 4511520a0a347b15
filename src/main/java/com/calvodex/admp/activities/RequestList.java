/*
 * Base screen for workflow request lists; subclasses supply the request type and the
 * single-request caption. onCreate records the request type in the WorkflowManager singleton,
 * wires the search, cancel and back controls, binds a RequestListAdapter over the cursor from
 * DatabaseHelper.getRequests, then starts a RefreshRequestListTask or shows the no-network banner.
 * Paging happens in the scroll listener, which starts a LoadMoreRequestListTask near the end of
 * the list, gated by the flags set through setCanLoadMore and setIsLoading. Selected requests live
 * in the WorkflowManager and decide whether the selection bar (backcontainer) or the top bar
 * (toplay) is shown, and the overflow menu deletes them through RequestMgmtTask.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.login.AdmpBaseActivity;

import com.calvodex.admp.listener.BackClickListener;
import com.calvodex.admp.listener.SearchCancelListener;
import com.calvodex.admp.listener.SearchKeyListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.task.LoadMoreRequestListTask;
import app.task.RefreshRequestListTask;
import app.task.RequestMgmtTask;

import app.adapters.RequestListAdapter;

import app.database.DatabaseHelper;
import app.database.ServiceRequest;
import app.database.WorkflowManager;

import app.network.ActionMenuPopup;
import util.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class RequestList extends AdmpBaseActivity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Caption written into singleRequestText during onCreate.
	 */
	public abstract String getSingleRequestMessage();
	/**
	 * Stored in the shared WorkflowManager at the start of onCreate, before the cursor is built
	 * and the first refresh starts.
	 */
	public abstract String getRequestType();
	
	LayoutInflater inflater;
	RelativeLayout topLay;
	RelativeLayout backContainer;
	RelativeLayout showSearchDiv;
	RelativeLayout searchDiv;
	TextView cancelText;
	DatabaseHelper requestDatabase = null;
	Activity activity = null;
	ListView listView = null;
	Button cancelButton, backButton;
	ImageView clearSearch;
	EditText searchText = null;
	Context context;
	/**
	 * Cleared through setCanLoadMore to stop the scroll listener from requesting more pages.
	 */
	boolean canLoadMore = true;
	/**
	 * True while a page load is in flight; the scroll listener starts no other load until it is
	 * cleared.
	 */
	boolean isLoading = false;
	ArrayList<String> selectedIds = new ArrayList<String>();
	LinkedHashMap<String, List<String>> selectedMap = new LinkedHashMap<String, List<String>>();
	ArrayList<String> selectedRequests = new ArrayList<String>();
	public ActionMenuPopup popupMenu;
	public TextView totalCountMessage;
	RelativeLayout mainDataLayout;
	Button moreButton;

	/**
	 * Inflates request_action_item into optcontainer and returns what inflate gives back, which
	 * with a root supplied is that container; the one action wired is delete, which asks for
	 * confirmation before calling deleteSelectedRequests.
	 */
	private ViewGroup createOptionsMenu()
	{
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup viewGroup = (LinearLayout) findViewById(R.id.optcontainer);
		final ViewGroup menuItems = (ViewGroup) layoutInflater.inflate(R.layout.request_action_item, viewGroup);

		final RelativeLayout deleteMenuDiv = (RelativeLayout) menuItems.findViewById(R.id.requestDeleteMenuDiv);

		deleteMenuDiv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(R.drawable.warningicon);
				builder.setTitle(activity.getResources().getString(R.string.admp_common_warning));
				builder.setMessage(activity.getResources().getString(R.string.admp_confirm_delete_selected_requests));

				builder.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						deleteSelectedRequests();

					}
				});
				// Cancel only closes the dialog; the selection stays as it was.
				builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{

					}
				});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();

			}
		});

		return menuItems;
	}
	
	/**
	 * Reads the selection from WorkflowManager, not the local lists; an empty selection shows a
	 * toast, and without network the banner is shown instead of starting the task.
	 */
	public void deleteSelectedRequests()
	{
		Log.d("ListView", " Delete Request Started ");
		AdmpApplication app = (AdmpApplication) getApplication();
		WorkflowManager manager = WorkflowManager.getInstance();
		List<ServiceRequest> requestIds = manager.getSelectedRequests();
		if (requestIds.size() > 0)
		{
			if (AppUtil.isNetworkAvailable(activity))
			{
				new RequestMgmtTask(activity,1,app).executeTask();
			}
			else
			{
				showNoNetwork();
			}

		}
		else
		{
			Toast.makeText(context, "You havent selected any request", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Builds the popup once from createOptionsMenu and keeps it in popupMenu so showNoNetwork can
	 * dismiss it later; the More button opens it and dims the main layout.
	 */
	@SuppressLint("NewApi")
	public void setupMoreButton()
	{
		final ViewGroup menuItems = createOptionsMenu();
		final Button moreButton = (Button) findViewById(R.id.morebutton);
		final ActionMenuPopup popupMenu = new ActionMenuPopup(moreButton, menuItems, R.style.Animations_GrowFromTop, mainDataLayout);
		// 110 dp converted to pixels for the screen density, e.g. 220 px at density 2; its
		// negative shifts the drop-down left of the button.
		int popupWidth = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,110,this.getResources().getDisplayMetrics()));
		final int popupOffset = popupWidth;
		

		this.moreButton = moreButton;
		this.popupMenu = popupMenu;

		moreButton.setAlpha(1.0f);
		moreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View anchor)
			{
				try
				{
					popupMenu.showDropDownAt(-popupOffset, 0);
				}
				catch(IllegalStateException e)
				{
					e.printStackTrace();
				}
				mainDataLayout.setAlpha(0.6f);
			}
		});
	}
	
	/**
	 * Hides the no-network banner and restores the bar that matches the selection: the top bar
	 * when no requests are selected, the selection bar otherwise.
	 */
	public void closeNetworkConnectionText(View view)
	{
		RelativeLayout placeholder = (RelativeLayout) findViewById(R.id.nonetworkconnection);
		placeholder.setVisibility(View.GONE);

		int method = WorkflowManager.getInstance().getSelectedRequests().isEmpty() ? R.id.toplay : R.id.backcontainer;

		placeholder = (RelativeLayout) findViewById(method);
		placeholder.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the empty placeholder in place of the list and sets the total to zero, looking up
	 * totalCountMessage again from the layout.
	 */
	public void showEmptyView()
	{
		View emptyView = findViewById(android.R.id.empty);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
		totalCountMessage = (TextView) findViewById(R.id.totalcountmessage);
		String totalReqLabel = activity.getResources().getString(R.string.admp_workflow_total_requests);
		totalCountMessage.setText(totalReqLabel + " 0");
	}
	
	public void setCanLoadMore(boolean canLoadMore)
	{
		this.canLoadMore = canLoadMore;
	}
	
	public void setIsLoading(boolean isLoading)
	{
		this.isLoading = isLoading;
	}
	
	/**
	 * Shows the banner, hides the selection bar and dismisses the popup; popupMenu is set in
	 * setupMoreButton, which onCreate runs before any call to this from onCreate.
	 */
	public void showNoNetwork()
	{
		RelativeLayout placeholder = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
		placeholder.setVisibility(View.VISIBLE);

		placeholder = (RelativeLayout) activity.findViewById(R.id.backcontainer);
		placeholder.setVisibility(View.GONE);
		
		popupMenu.dismiss();
	}
	
	/**
	 * Warns that the server cannot serve workflow requests; OK opens HomePage with a slide
	 * animation and finishes this screen.
	 */
	public void showServerIncompatibleDialog()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(activity).setIcon(R.drawable.warningicon).setTitle(activity.getResources().getString(R.string.admp_common_warning))
				.setMessage(activity.getResources().getString(R.string.admp_err_workflow_server_not_compatible))
				.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent i = new Intent(activity, HomePage.class);
						activity.startActivity(i);
						RequestList.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						activity.finish();
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void onBackPressed()
	{
		// Back goes to HomePage by class name through the same listener type as the on-screen back
		// button.
		BackClickListener b = new BackClickListener(this, "com.calvodex.admp.activities.HomePage");
		b.onClick(null);
	}
	
	@Override
	public void onContentChanged()
	{
		super.onContentChanged();

		View emptyView = findViewById(android.R.id.empty);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setEmptyView(emptyView);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("ListView", "List oncreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_list);
		activity = this;
		context = getApplicationContext();
		AdmpApplication appState = (AdmpApplication) getApplication();
		// Session is checked before any WorkflowManager state is read.
		AppUtil.checkSession(appState);
		WorkflowManager wFMngr = WorkflowManager.getInstance();
		
		wFMngr.setRequestType(getRequestType());
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (ListView) findViewById(android.R.id.list);
		totalCountMessage = (TextView) activity.findViewById(R.id.totalcountmessage);
		cancelText = (TextView) findViewById(R.id.cancel);
		backContainer = (RelativeLayout) findViewById(R.id.backcontainer);
		showSearchDiv = (RelativeLayout) findViewById(R.id.showSearchDiv);
		searchDiv = (RelativeLayout) findViewById(R.id.searchDiv);
		topLay = (RelativeLayout) findViewById(R.id.toplay);
		backButton = (Button) findViewById(R.id.backbutton);
		BackClickListener l = new BackClickListener(this, "com.calvodex.admp.activities.HomePage");
		backButton.setOnClickListener(l);
		searchText = (EditText) findViewById(R.id.searchText);
		mainDataLayout = (RelativeLayout) findViewById(R.id.mainDataLay);
		// Looked up here and again in setupMoreButton, which sets the field to the same view.
		moreButton = (Button) findViewById(R.id.morebutton);
		cancelButton = (Button) findViewById(R.id.cancelbutton);
		setupMoreButton();
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaving selection mode clears the selected and archived lists in the shared
				// manager and the search text, then starts a refresh with the flag false, unlike
				// the true used in onCreate and refreshRequest.
				backContainer.setVisibility(View.GONE);
				moreButton.setVisibility(View.VISIBLE);
				topLay.setVisibility(View.VISIBLE);
				AdmpApplication appState = (AdmpApplication) getApplication();
				WorkflowManager wfMgr = WorkflowManager.getInstance();
				if (wfMgr != null)
				{
					wfMgr.setSelectedRequests(null);
					wfMgr.setArchivedRequests(null);
				}
				wfMgr.setSearchText("");
				new RefreshRequestListTask(activity, false).executeTask();

			}
		});
		showSearchDiv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Swaps the search button for the search field and opens the soft keyboard on it.
				showSearchDiv.setVisibility(View.INVISIBLE);
				searchDiv.setVisibility(View.VISIBLE);
				searchText.setFocusableInTouchMode(true);
				searchText.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(searchText, 0);
			}
		});
		List<ServiceRequest> approvalRequests = wFMngr.getSelectedRequests();
		RelativeLayout placeholder = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
		// A selection still held by the manager, e.g. 3 requests, shows 3 and the selected label
		// in the selection bar and hides the top bar; null or empty shows the top bar.
		if (approvalRequests != null && approvalRequests.size() > 0)
		{

			String selectedLabel = activity.getResources().getString(R.string.admp_common_selected);
			TextView selText = (TextView) activity.findViewById(R.id.seltext);
			selText.setText(approvalRequests.size() + " " + selectedLabel);
			backContainer.setVisibility(View.VISIBLE);
			topLay.setVisibility(View.GONE);
		}
		else
		{
			backContainer.setVisibility(View.GONE);
			topLay.setVisibility(View.VISIBLE);
		}

		placeholder.setVisibility(View.GONE);
		TextView singleRequestText = (TextView) findViewById(R.id.singleRequestText);
		String title = getSingleRequestMessage();
		singleRequestText.setText(title);
		requestDatabase = DatabaseHelper.getInstance(context);
		searchText.setOnKeyListener(new SearchKeyListener(activity, requestDatabase, listView, 3));
		cancelText.setOnClickListener(new SearchCancelListener(activity, requestDatabase, listView, 3));
		clearSearch = (ImageView) findViewById(R.id.clearsearch);
		clearSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchText.setText("");
			}
		});

		Cursor cursor = requestDatabase.getRequests(wFMngr);
		RequestListAdapter adapter = (RequestListAdapter) this.getListAdapter();
		// A new adapter is made only when none is set yet.
		if (adapter == null)
		{
			adapter = new RequestListAdapter(context, cursor, activity, appState);
		}
		setListAdapter(adapter);

		// Clears any search text left in the shared manager before the first refresh.
		wFMngr.setSearchText("");
		if (AppUtil.isNetworkAvailable(activity))
		{
			new RefreshRequestListTask(activity, true).executeTask();
		}
		else
		{
			showNoNetwork();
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
				WorkflowManager wfMgr = WorkflowManager.getInstance();
				// load the next page when the end of the list is near and more requests exist on the server
				boolean loadMore = firstVisibleItem + visibleItemCount + 3 >= totalItemCount;
				int totalCount = wfMgr.getRequestCount().intValue();
				// More rows exist only when the server count exceeds the rows loaded, e.g. 50 >
				// 21; once the list holds all 50, scrolling starts no load.
				boolean len = totalCount > totalItemCount;
				boolean allow = loadMore && len;
				// onScroll fires on every scroll step, so isLoading keeps page loads from
				// overlapping, and canLoadMore can stop paging altogether.
				if (allow && canLoadMore && !isLoading)
				{
					new LoadMoreRequestListTask(activity, appState).executeTask();
				}
			}
		});

	}
	

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Refresh button handler: with network it starts a refresh with flag true; without it fills
	 * the banner's error text, shows the banner and hides the top bar.
	 */
	public void refreshRequest(View view)
	{
		if (AppUtil.isNetworkAvailable(activity))
		{
			AdmpApplication appState = (AdmpApplication) getApplication();
			new RefreshRequestListTask(activity, true).executeTask();
		}
		else
		{
			String message = activity.getResources().getString(R.string.admp_err_no_network_connection_message);
			TextView text = (TextView) activity.findViewById(R.id.errorMessage);
			text.setText(message);
			RelativeLayout placeholder = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
			placeholder.setVisibility(View.VISIBLE);

			placeholder = (RelativeLayout) activity.findViewById(R.id.toplay);
			placeholder.setVisibility(View.GONE);
		}
	}

}
