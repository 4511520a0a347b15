/*
 * Shows one report's list of directory users for a chosen domain, with bulk account actions on
 * them. Subclasses supply the report id, URL and count label. onCreate binds the views and fills a
 * CustomListCursorAdapter from the DatabaseHandler cache, then starts a
 * RefreshObjectListAsynctask. A scroll listener pages rows in and out by setting the handler's
 * start and end indexes and the report ADObject's break point before running
 * LoadMoreUserListAsyncTask. The action handlers apply to the ADObject's selected users, or to
 * every object when the tapped view's tag is "doAllObjects". The action menu entries shown depend
 * on per-domain permission checks in AdmpApplication.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdUser;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.SelectedUsersCustomView;
import com.calvodex.admp.adapters.CustomListCursorAdapter;
import com.calvodex.admp.listener.BackButtonListener;
import com.calvodex.admp.listener.DomainDropDownClickListener;
import com.calvodex.admp.listener.SearchButtonCancelListener;
import com.calvodex.admp.listener.SearchEditTextKeyListener;
import com.calvodex.admp.tasks.LoadMoreUserListAsyncTask;
import com.calvodex.admp.tasks.MgmtActionAsyncTask;
import com.calvodex.admp.tasks.RefreshObjectListAsynctask;
import com.calvodex.admp.utils.PopUpWindowUtil;
import com.calvodex.admp.utils.Utils;
import com.calvodex.admp.view.RobotoTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base activity that also acts as the domain spinner's selection listener; a subclass
 * must implement getReportId, getURL and setTotalCountMessage, and getReportId is called from
 * onCreate onward.
 */
public abstract class UserList extends ListActivity implements
		OnItemSelectedListener {

	/**
	 * Report state for getReportId(); the scroll callbacks read a fresh instance with
	 * ADObject.getADObjectForReport and write it back with setADObjectForReport rather than using
	 * this field.
	 */
	protected ADObject adObject;
	/**
	 * Passed to ResetPassword and to the all-objects MgmtActionAsyncTask calls; it is only set
	 * through setGenerationId.
	 */
	protected String generationId;
	private boolean allUsers;
	private static final String TAG = "ListView";

	/**
	 * Report ids compared against getReportId(); ALL_USERS_ID makes isAllUsers true, which skips
	 * the per-domain permission filter and the first-load refresh flag.
	 */
	public static final String DISABLED_USERS_ID = "2";
	public static final String LOCKED_USERS_ID = "3";
	public static final String INACTIVE_USERS_ID = "1";
	public static final String PASSWORD_EXPIRED_USERS_ID = "5";
	public static final String ALL_USERS_ID = "15";

	/**
	 * Action ids checked with admpApplication.isAuthenicatedActionId to decide which action menu
	 * entries are visible for the current domain.
	 */
	public static final long ENABLE_DISABLE_USER = 1208;
	public static final long UNLOCK_USER = 1015;
	public static final long RESET_USER = 1012;
	public static final long DELETE_USER = 1046;
	public static final long GROUP_ATTRIB = 1019;

	public static final long ADD_GROUP = 1233;
	public static final long REMOVE_GROUP = 1234;
	public static final long PRIMARY_GROUP = 1235;
	DatabaseHandler dataBaseHandler = null;
	Activity activity = null;

	ImageView clearSearch;
	ListView list = null;
	EditText searchEditText = null;

	Button disablebutton, enablebutton, unlockbutton, resetbutton,
			backButton, cancelbutton, enablebuttonR, disablebuttonR,
			unlockbuttonR, resetbuttonR;
	Button morebutton;
	Button sync;
	TextView cancel;
	RelativeLayout backcontainer, showSearchDiv, toplay, searchDiv,
			admpUserListView;

	View view;
	String domainName = null;
	LayoutInflater inf;
	AdmpApplication admpApplication;
	ArrayList<String> authenticatedDomainList;
	RelativeLayout exitDiv, helpDiv, enableMenu, disableMenu, unlockMenu,
			resetMenu, deleteMenu, groupMenu;
	RobotoTextView headerName;
	View view1, view2, view3, view4, view5;
	/**
	 * While either canLoadMore is false or refreshStarted is true, onScroll starts no page load;
	 * other code toggles them through setLoadMore and setRefreshStarted.
	 */
	boolean canLoadMore = true, refreshStarted = false;
	/**
	 * First visible row seen by the last onScroll; onScrollStateChanged treats 0 as the list being
	 * at its top.
	 */
	int firstVisibleElement = 1;
	/**
	 * Multiplier for the end index on ordinary page loads, so each load asks for one more range
	 * (2*range, then 3*range, ...); reset to 1 when a new block starts.
	 */
	int counter = 1;
	/**
	 * Rows still missing from the current block, computed only on the limit-exceeded scroll path
	 * and read back through getEntriesNeedToLoadFromServer.
	 */
	Integer furtherEntriesNeeded = 0;
	/**
	 * Margin of overlap rows used when a new block is fetched; onScroll resets it to the visible
	 * row count plus 3.
	 */
	Integer additionalElementsToList = 10;
	public PopUpWindowUtil feedDropDown;
	public PopUpWindowUtil menufeedDropDown;
	/**
	 * Set true after each scroll-state change and false after each onScroll, so it is still true
	 * on a state change only when no onScroll came in between, e.g. a drag at the top that did not
	 * move the list.
	 */
	boolean scrollUpCalled = false;
	boolean isNewDivLoaded = false;
	boolean loadMore = false;
	public TextView totalCountMessage;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "List oncreate called");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_list);
		dataBaseHandler = DatabaseHandler.getInstance(getApplicationContext());
		activity = this;
		admpApplication = (AdmpApplication) this.getApplication();
		// Loads this report's shared state; domainName, search pattern and selection lists below
		// are all read from it.
		adObject = ADObject.getADObjectForReport(getReportId());
		allUsers = getReportId().equals(ALL_USERS_ID);
		Utils.initAdmpApplication(admpApplication);
		inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		list = (android.widget.ListView) findViewById(android.R.id.list);
		totalCountMessage = (TextView) activity
				.findViewById(R.id.totalcountmessage);

		// Starts the count label at 0 until data arrives.
		setTotalCountMessage(0);
		cancel = (TextView) findViewById(R.id.cancel);
		Log.d(TAG, " ListView Adapter set");

		backcontainer = (RelativeLayout) findViewById(R.id.backcontainer);
		showSearchDiv = (RelativeLayout) findViewById(R.id.showSearchDiv);
		searchDiv = (RelativeLayout) findViewById(R.id.searchDiv);
		toplay = (RelativeLayout) findViewById(R.id.toplay);
		searchEditText = (EditText) findViewById(R.id.searchText);
		admpUserListView = (RelativeLayout) findViewById(R.id.mainDataLay);

		morebutton = (Button) findViewById(R.id.morebutton);

		cancelbutton = (Button) findViewById(R.id.cancelbutton);

		backButton = (Button) findViewById(R.id.backbutton);
		OnClickListener onBackPressedListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		};
		backButton.setOnClickListener(onBackPressedListener);
		enablebutton = (Button) findViewById(R.id.enablebutton);
		disablebutton = (Button) findViewById(R.id.disablebutton);
		unlockbutton = (Button) findViewById(R.id.unlockbutton);
		resetbutton = (Button) findViewById(R.id.resetbutton);
		enablebuttonR = (Button) findViewById(R.id.enablebuttonR);
		disablebuttonR = (Button) findViewById(R.id.disablebuttonR);
		unlockbuttonR = (Button) findViewById(R.id.unlockbuttonR);
		resetbuttonR = (Button) findViewById(R.id.resetbuttonR);
		sync = (Button) findViewById(R.id.sync);
		sync.setEnabled(true);
		// Must run before showAuthenticatedActionsOnly, because loadNewFeedUI assigns the menu
		// rows and separators that it shows or hides.
		enableNewFeedUI();
		// Leaves selection mode: hides the selection bar, brings back the top bar, clears the
		// selected and action-applied lists and reloads with a false refresh flag.
		cancelbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				backcontainer.setVisibility(View.GONE);
				morebutton.setVisibility(View.VISIBLE);

				toplay.setVisibility(View.VISIBLE);
				adObject = ADObject.getADObjectForReport(getReportId());

				if (adObject != null) {
					adObject.setSelectedUserList(null);
					adObject.setActionAppliedUsersList(null);
				}
				RefreshObjectListAsynctask refreshObjectListAsynctask = new RefreshObjectListAsynctask(
						activity, false);
				refreshObjectListAsynctask.execute();
			}
		});

		// Opens the search bar and shows the soft keyboard on the focused search field.
		showSearchDiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showSearchDiv.setVisibility(RelativeLayout.INVISIBLE);
				searchDiv.setVisibility(RelativeLayout.VISIBLE);
				searchEditText.setFocusableInTouchMode(true);
				searchEditText.requestFocus();
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.showSoftInput(searchEditText, 0);
			}
		});

		RelativeLayout pingStatusLayout = (RelativeLayout) activity
				.findViewById(R.id.nonetworkconnection);

		// Read before initDomainSpinner, which may replace it with the first permitted domain if
		// this one is not permitted.
		domainName = adObject.getDomainName();
		initDomainSpinner();
		searchEditText.setOnKeyListener(new SearchEditTextKeyListener(activity,
				dataBaseHandler, list, 1));
		cancel.setOnClickListener(new SearchButtonCancelListener(activity,
				dataBaseHandler, list, 1));
		clearSearch = (ImageView) findViewById(R.id.clearsearch);

		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		// The cursor only reaches a newly created adapter; if one is already attached its cursor
		// is kept.
		Cursor c = dataBaseHandler.getAllAdUser(adObject, getReportId());
		CustomListCursorAdapter adapter = null;

		// Get the existing adapter
		adapter = (CustomListCursorAdapter) getListAdapter();

		// Create a new adapter if one didn't previously exist
		if (adapter == null) {
			adapter = new CustomListCursorAdapter(getApplicationContext(), c,
					activity);
		}
		setListAdapter(adapter);

		// The stored generation record tells whether this report and domain were fetched before;
		// the refresh flag is true only when "isExists" is false and the report is not the
		// all-users one.
		JSONObject jsonObject = dataBaseHandler.getGenerationId(getReportId(),
				adObject.getDomainName());
		try {
			if (!jsonObject.getBoolean("isExists") && !isAllUsers()) {
				RefreshObjectListAsynctask refreshObjectListAsynctask = new RefreshObjectListAsynctask(
						activity, true);
				refreshObjectListAsynctask.execute();
			} else {
				RefreshObjectListAsynctask refreshObjectListAsynctask = new RefreshObjectListAsynctask(
						activity, false);
				refreshObjectListAsynctask.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showAuthenticatedActionsOnly(domainName);

		// Restores an earlier search: the search bar is opened with the saved text instead of the
		// search button.
		String searchPattern = adObject.getSearchPattern();
		if ((searchPattern != null) && (!searchPattern.equals(""))
				&& (!searchPattern.isEmpty())) {
			showSearchDiv.setVisibility(RelativeLayout.INVISIBLE);
			showSearchDiv.setVisibility(RelativeLayout.INVISIBLE);
			searchDiv.setVisibility(RelativeLayout.VISIBLE);
			searchEditText.setText(searchPattern);
			searchEditText.setFocusableInTouchMode(true);
			searchEditText.requestFocus();

		}

		list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				ADObject adObject = ADObject
						.getADObjectForReport(getReportId());

				Integer maxDivSize = adObject.getMaxDivSize();
				// Only true when this state change followed another without an onScroll between
				// them; see scrollUpCalled.
				if (scrollUpCalled) {

					if (firstVisibleElement == 0
							&& adObject.getBreakPoint() > maxDivSize) {

						loadMore = false;
						adObject.setLoadPrevSet(true);
						adObject.setScrollConditionApplied(true);
						adObject.setBreakPoint(adObject.getBreakPoint()
								- maxDivSize);
						dataBaseHandler.setStartingIndex(adObject
								.getBreakPoint() - maxDivSize);
						dataBaseHandler
								.setEndIndex(maxDivSize
										+ additionalElementsToList);
						ADObject.setADObjectForReport(getReportId(), adObject);
						LoadMoreUserListAsyncTask refresh = new LoadMoreUserListAsyncTask(
								activity, false);
						refresh.execute();

					}
				}

				scrollUpCalled = true;

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				ADObject adObject = ADObject
						.getADObjectForReport(getReportId());
				Integer breakPoint = adObject.getBreakPoint();
				Integer maxDivSize = adObject.getMaxDivSize();
				Integer startIndex = adObject.getStartIndex();

				Integer range = adObject.getRange();

				loadMore = true;

				additionalElementsToList = visibleItemCount + 3;

				boolean isLoadMore = (firstVisibleItem + visibleItemCount + 3) >= totalItemCount;

				boolean hasMore;

				// Once past the first block the remaining count is judged against the break point,
				// before that against the start index.
				if (startIndex > maxDivSize) {
					hasMore = adObject.getCount() > breakPoint;
				} else {
					hasMore = adObject.getCount() > startIndex;

				}

				if (hasMore && isLoadMore && canLoadMore && !refreshStarted) {

					furtherEntriesNeeded = 0;

					// Limit exceeded: fetch the next block with an overlap of the margin. Example:
					// break point 100, maxDivSize 100, start index 150, range 25, margin 13 gives
					// start 87, end 113, further entries 200-175=25 and new break point 200.
					if (adObject.isLimitExceeded()) {
						isNewDivLoaded = true;
						dataBaseHandler.setStartingIndex(breakPoint
								- additionalElementsToList);
						dataBaseHandler.setEndIndex(maxDivSize
								+ additionalElementsToList);
						// If the loaded rows already reach past the end of the next block,
						// loadMore is passed as false and nothing more is needed.
						if (startIndex + range > breakPoint + maxDivSize) {
							loadMore = false;
						} else {
							furtherEntriesNeeded = breakPoint + maxDivSize
									- (startIndex + range);
						}
						adObject.setBreakPoint(breakPoint + maxDivSize);
					} else if (startIndex >= breakPoint - range) {
						counter = 1;
						isNewDivLoaded = true;
						dataBaseHandler.setStartingIndex(breakPoint
								- additionalElementsToList);
						dataBaseHandler.setEndIndex(adObject
								.getLoadMoreStartIndex() + range - breakPoint);
						adObject.setBreakPoint(breakPoint + maxDivSize);
					} else {
						// Ordinary load within the block: the start index stays as it was and only
						// the end grows by one range per call.
						dataBaseHandler.setEndIndex(range * (++counter));
					}
					// Past the total count there is nothing further to fetch, so the task gets
					// loadMore false.
					if (startIndex > adObject.getCount()) {
						loadMore = false;
					}

					Log.d(TAG, " LoadMore userList Async task called ");
					ADObject.setADObjectForReport(getReportId(), adObject);

					LoadMoreUserListAsyncTask refresh = new LoadMoreUserListAsyncTask(
							activity, loadMore);
					refresh.execute();
				}

				// Recorded for onScrollStateChanged, and scrollUpCalled is cleared so a later
				// state change knows the list moved.
				firstVisibleElement = firstVisibleItem;
				scrollUpCalled = false;
			}

		});

		Log.d(TAG,
				" All Onlcick listener set for the search and cancel and power off");

	}

	@Override
	protected void onResume() {
		super.onResume();
		admpApplication = (AdmpApplication) this.getApplication();
		Utils.initAdmpApplication(admpApplication);

	}

	@Override
	protected void onStart() {
		super.onStart();
		admpApplication = (AdmpApplication) this.getApplication();
		Utils.initAdmpApplication(admpApplication);
		// Google Analytics EasyTracker calls bracket the visible period with activityStart here
		// and activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		admpApplication = (AdmpApplication) this.getApplication();
		// Hands the current application object to Utils on pause; start, restart and resume
		// re-read it through Utils.initAdmpApplication.
		Utils.setAdmpApplicationInPreference(admpApplication);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		admpApplication = (AdmpApplication) this.getApplication();
		Utils.initAdmpApplication(admpApplication);

	}

	/**
	 * Called by the framework after setContentView; binds R.id.empty so the list shows it when the
	 * adapter has no rows.
	 */
	public void onContentChanged() {
		super.onContentChanged();
		View emptyView = findViewById(R.id.empty);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(emptyView);
	}

	/**
	 * Refreshes from the server when the network is up and re-filters the action menu for the
	 * domain; offline it shows the no-network banner and hides the top bar.
	 */
	public void refreshUser(View v) {

		if (Utils.isNetWorkConnectivityAvailable(activity)) {
			RefreshObjectListAsynctask refresh = new RefreshObjectListAsynctask(
					activity, true);
			refresh.execute();
			showAuthenticatedActionsOnly(adObject.getDomainName());

		} else {

			String msg = activity.getResources().getString(
					R.string.no_network_connection_message);
			TextView errorMessage;
			errorMessage = (TextView) activity.findViewById(R.id.errorMessage);
			errorMessage.setText(msg);

			RelativeLayout pingStatusLayout = (RelativeLayout) activity
					.findViewById(R.id.nonetworkconnection);
			pingStatusLayout.setVisibility(View.VISIBLE);
			RelativeLayout toplay = (RelativeLayout) activity
					.findViewById(R.id.toplay);
			toplay.setVisibility(View.GONE);

		}

	}

	/**
	 * A non-empty selection wins even on a "doAllObjects" view; otherwise that tag resets every
	 * object of the report, and with neither a toast appears. Toast duration 1 is
	 * Toast.LENGTH_LONG.
	 */
	public void resetPwd(View view) {

		Log.d(TAG, " Reset pwd ");

		if (adObject.getSelectedUserList().size() > 0) {
			Intent ResetPasswordActivity = new Intent(activity,
					ResetPassword.class);
			ResetPasswordActivity.putExtra("doAllObjects", false);
			ResetPasswordActivity.putExtra("reportId", getReportId());
			ResetPasswordActivity.putExtra("generationId", getGenerationId());
			ResetPasswordActivity.putExtra("parentActivity", getClass()
					.getName());
			startActivity(ResetPasswordActivity);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			// This screen finishes after launching ResetPassword, which receives its class name as
			// parentActivity.
			finish();
		} else if (view.getTag().equals("doAllObjects")) {
			Intent ResetPasswordActivity = new Intent(activity,
					ResetPassword.class);
			ResetPasswordActivity.putExtra("doAllObjects", true);
			ResetPasswordActivity.putExtra("reportId", getReportId());
			ResetPasswordActivity.putExtra("generationId", getGenerationId());
			ResetPasswordActivity.putExtra("parentActivity", getClass()
					.getName());
			startActivity(ResetPasswordActivity);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_user_selected), 1)
					.show();
		}
	}

	/**
	 * Same selection-or-all logic as resetPwd, but runs MgmtActionAsyncTask with action code 4:
	 * the selected-list constructor for a selection, the generationId constructor for all objects.
	 */
	public void deleteUser(View view) {

		Log.d(TAG, " Delete user Started ");

		if (adObject.getSelectedUserList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 4, getReportId(),
						adObject.getSelectedUserList());
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}
		} else if (view.getTag().equals("doAllObjects")) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 4, true, getReportId(), generationId);
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_user_selected), 1)
					.show();
		}
	}

	/**
	 * Unlock counterpart of deleteUser, action code 3.
	 */
	public void unlockUser(View view) {

		Log.d(TAG, " Unlock User Started");
		if (adObject.getSelectedUserList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 3, getReportId(),
						adObject.getSelectedUserList());
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}
		} else if (view.getTag().equals("doAllObjects")) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 3, true, getReportId(), generationId);
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_user_selected), 1)
					.show();
		}
	}

	/**
	 * Enable counterpart of deleteUser, action code 1.
	 */
	public void enableUser(View view) {

		Log.d(TAG, " Enable User Started");
		if (adObject.getSelectedUserList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 1, getReportId(),
						adObject.getSelectedUserList());
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}
		} else if (view.getTag().equals("doAllObjects")) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 1, true, getReportId(), generationId);
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_user_selected), 1)
					.show();
		}
	}

	/**
	 * Disable counterpart of deleteUser, action code 2.
	 */
	public void disableUser(View view) {

		Log.d(TAG, " Disable User Started");

		if (adObject.getSelectedUserList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 2, getReportId(),
						adObject.getSelectedUserList());
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}
		} else if (view.getTag().equals("doAllObjects")) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(
						activity, 2, true, getReportId(), generationId);
				mgmtActionAsyncTask.execute();
			} else {

				showNoNetworkError();

			}

		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_user_selected), 1)
					.show();
		}
	}

	/**
	 * Works only on a selection; there is no all-objects branch. Each selected AdUser is copied
	 * into a SelectedUsersCustomView with the flag true, and the list is stored on the ADObject
	 * for GroupMembership to use.
	 */
	public void groupMgmt(View view) {

		Log.d(TAG, " Group Mgmt Started");
		if (adObject.getSelectedUserList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {

				ArrayList<AdUser> selectedUsers = adObject
						.getSelectedUserList();

				ArrayList<SelectedUsersCustomView> selectedGroupList = new ArrayList<SelectedUsersCustomView>();

				for (int i = 0; i < selectedUsers.size(); i++) {
					String sAMAccountName = selectedUsers.get(i)
							.getsAMAccountName();
					String ouName = selectedUsers.get(i).getOuName();
					String userPrincipalName = selectedUsers.get(i)
							.getUserPrincipalName();
					String objectSID = selectedUsers.get(i).getObjectSID();
					String objectGUID = selectedUsers.get(i).getObjectGUID();
					String distinguishedName = selectedUsers.get(i)
							.getDistinguishedName();
					String fullName = selectedUsers.get(i).getFullName();
					selectedGroupList.add(new SelectedUsersCustomView(
							sAMAccountName, ouName, true, userPrincipalName,
							objectSID, objectGUID, distinguishedName, fullName));
				}
				adObject.setSelectedGroupUserList(selectedGroupList);
				Intent groupIntent = new Intent(this, GroupMembership.class);
				groupIntent.putExtra("reportId", getReportId());
				groupIntent.putExtra("parentActivity", getClass().getName());

				startActivity(groupIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				finish();

			} else {
				showNoNetworkError();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_user_selected), 1)
					.show();
		}

	}

	/**
	 * Shows the no-network banner, hides the selection bar and dismisses the action popup;
	 * feedDropDown must already exist, which enableNewFeedUI in onCreate ensures.
	 */
	public void showNoNetworkError() {
		String msg = activity.getResources().getString(
				R.string.no_network_connection_message);
		TextView errorMessage = (TextView) activity
				.findViewById(R.id.errorMessage);
		errorMessage.setText(msg);

		RelativeLayout pingStatusLayout = (RelativeLayout) activity
				.findViewById(R.id.nonetworkconnection);
		pingStatusLayout.setVisibility(View.VISIBLE);
		RelativeLayout topLay = (RelativeLayout) activity
				.findViewById(R.id.backcontainer);
		topLay.setVisibility(View.GONE);
		PopUpWindowUtil dw1 = feedDropDown;
		dw1.dismiss();

	}

	/**
	 * Spinner selection: switches the report to the picked domain, requeries its cached users and
	 * swaps the cursor; changeCursor closes the previous one. The count comes from the ADObject,
	 * not from the new cursor.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		String dName = (String) parent.getItemAtPosition(position);
		adObject.setDomainName(dName);
		Spinner spinner = (Spinner) parent;
		spinner.setSelection(position);
		Utils.setAdmpApplicationInPreference(admpApplication);
		Cursor c = dataBaseHandler.getAllAdUser(dName, getReportId());
		UserList childActivity = (UserList) activity;
		CustomListCursorAdapter adapter = (CustomListCursorAdapter) childActivity
				.getListAdapter();

		adapter.changeCursor(c);
		adapter.notifyDataSetChanged();

		int count = adObject.getCount();
		setTotalCountMessage(count);
		RobotoTextView headerName = (RobotoTextView) activity
				.findViewById(R.id.header_name);
		headerName.setText(adObject.getDomainName());

		TextView singleDomainText = (TextView) findViewById(R.id.singleDomainText);
		singleDomainText.setText(dName);

		Log.d(TAG,
				" DomainName set in ADObject in AdmpApplication in List actvity : OnItemSelected "
						+ dName + " Position :" + position);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	public abstract String getReportId();

	public abstract String getURL();

	public abstract void setTotalCountMessage(int totalCount);

	/**
	 * Domain change from the drop-down: same refresh decision as onCreate, then header text and
	 * action menu are updated for the new domain.
	 */
	public void onDomainNameChange(String domainName) {
		Log.d(TAG, " Domain Name :" + domainName
				+ " change called from AdmpUIUtility ");

		adObject.setDomainName(domainName);
		Utils.setAdmpApplicationInPreference(admpApplication);

		JSONObject jsonObject = dataBaseHandler.getGenerationId(getReportId(),
				adObject.getDomainName());
		try {
			if (!jsonObject.getBoolean("isExists") && !isAllUsers()) {
				RefreshObjectListAsynctask refreshObjectListAsynctask = new RefreshObjectListAsynctask(
						activity, true);
				refreshObjectListAsynctask.execute();
			} else {
				RefreshObjectListAsynctask refreshObjectListAsynctask = new RefreshObjectListAsynctask(
						activity, false);
				refreshObjectListAsynctask.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		headerName.setText(domainName);

		showAuthenticatedActionsOnly(domainName);

	}

	/**
	 * setAuthenticatedDomainList runs first because it can change domainName. With exactly one
	 * permitted domain the static label is shown; otherwise, including an empty list, the tappable
	 * drop-down is shown.
	 */
	public void initDomainSpinner() {

		setAuthenticatedDomainList();
		Log.d(TAG, "Authenticated DomainList:"
				+ authenticatedDomainList.toString());

		RelativeLayout centerLayout = (RelativeLayout) activity
				.findViewById(R.id.centerLay);
		RelativeLayout centerLayout1 = (RelativeLayout) activity
				.findViewById(R.id.centerLay1);

		headerName = (RobotoTextView) this.findViewById(R.id.header_name);
		headerName.setText(domainName);
		TextView singleDomainText = (TextView) findViewById(R.id.singleDomainText);
		singleDomainText.setText(domainName);

		centerLayout.setOnClickListener(new DomainDropDownClickListener(
				activity, 1, authenticatedDomainList));

		if (authenticatedDomainList.size() == 1) {

			centerLayout.setVisibility(View.INVISIBLE);
			centerLayout1.setVisibility(View.VISIBLE);

		} else {

			centerLayout.setVisibility(View.VISIBLE);
			centerLayout1.setVisibility(View.INVISIBLE);
		}

	}

	@SuppressLint("NewApi")
	public void enableNewFeedUI() {
		ViewGroup feedUI = loadNewFeedUI();
		// 110 dp and 12 dp converted to pixels for the current density; the popup opens 110 dp to
		// the left of and 12 dp below its usual spot under the more button.
		int newFeedWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
						.getDisplayMetrics());
		int newFeedHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
						.getDisplayMetrics());

		morebutton = (Button) findViewById(R.id.morebutton);

		feedDropDown = new PopUpWindowUtil(morebutton, feedUI,
				R.style.Animations_GrowFromTop, admpUserListView);

		// View.setAlpha exists only from API level 11, so it is skipped on lower levels.
		if (Build.VERSION.SDK_INT > 11) {
			morebutton.setAlpha(1);
		}

		final PopUpWindowUtil dw1 = feedDropDown;

		morebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// An IllegalStateException while showing the popup is only logged, so the tap
					// does nothing rather than crashing.
					dw1.showLikePopDownMenu(-newFeedWidth, newFeedHeight);

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				if (Build.VERSION.SDK_INT > 11) {
					admpUserListView.setAlpha((float) 1);

				}
			}
		});

	}

	/**
	 * LayoutInflater.inflate with a root attaches the rows to optcontainer and returns that
	 * container, so the lookups below search it; the menu fields and separators are kept for
	 * showAuthenticatedActionsOnly.
	 */
	private ViewGroup loadNewFeedUI() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.optcontainer);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.action_item, viewGroup);
		enableMenu = (RelativeLayout) layout.findViewById(R.id.enableMenuDiv);
		disableMenu = (RelativeLayout) layout.findViewById(R.id.disableMenuDiv);
		resetMenu = (RelativeLayout) layout.findViewById(R.id.resetMenuDiv);
		unlockMenu = (RelativeLayout) layout.findViewById(R.id.unlockMenuDiv);
		deleteMenu = (RelativeLayout) layout.findViewById(R.id.deleteMenuDiv);
		groupMenu = (RelativeLayout) layout.findViewById(R.id.groupMenuDiv);
		view1 = (View) layout.findViewById(R.id.View1);
		view2 = (View) layout.findViewById(R.id.View2);
		view3 = (View) layout.findViewById(R.id.View3);
		view4 = (View) layout.findViewById(R.id.View4);
		view5 = (View) layout.findViewById(R.id.View5);
		return layout;
	}

	/* to set the canLoadmore variable */
	public void setLoadMore(boolean b) {
		canLoadMore = b;
	}

	/*
	 * sets the refreshStarted flag; while it is true, onScroll does not load
	 * more entries
	 */
	public void setRefreshStarted(boolean b) {
		refreshStarted = b;

	}

	/**
	 * Closes the no-network banner and brings back the top bar if nothing is selected, otherwise
	 * the selection bar.
	 */
	public void closeNetworkConnectionText(View view) {
		RelativeLayout pingStatusLayout = (RelativeLayout) findViewById(R.id.nonetworkconnection);
		pingStatusLayout.setVisibility(View.GONE);
		ArrayList<AdUser> selectedList = (ArrayList<AdUser>) adObject
				.getSelectedUserList();

		if (selectedList.isEmpty()) {
			RelativeLayout topLay = (RelativeLayout) findViewById(R.id.toplay);
			topLay.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout backContainerL = (RelativeLayout) findViewById(R.id.backcontainer);
			backContainerL.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Shows only the actions permitted for the domain. Enable and disable share one permission and
	 * count as one, each entry hides its separator too (group has none), and the more button is
	 * hidden when the count stays 0. An exception with message "NullAuthObject" sends the user to
	 * login.
	 */
	public void showAuthenticatedActionsOnly(String domainName) {

		int noVisibleActions = 0;

		try {

			if (!admpApplication.isAuthenicatedActionId(ENABLE_DISABLE_USER,
					domainName)) {
				enableMenu.setVisibility(RelativeLayout.GONE);
				view1.setVisibility(View.GONE);
				disableMenu.setVisibility(RelativeLayout.GONE);
				view2.setVisibility(View.GONE);

			} else {
				enableMenu.setVisibility(RelativeLayout.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				disableMenu.setVisibility(RelativeLayout.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				noVisibleActions++;
			}

			if (!admpApplication.isAuthenicatedActionId(RESET_USER, domainName)) {
				resetMenu.setVisibility(RelativeLayout.GONE);
				view4.setVisibility(View.GONE);
			} else {
				resetMenu.setVisibility(RelativeLayout.VISIBLE);
				view4.setVisibility(View.VISIBLE);
				noVisibleActions++;
			}

			if (!admpApplication.isAuthenicatedActionId(UNLOCK_USER, domainName)) {
				unlockMenu.setVisibility(RelativeLayout.GONE);
				view3.setVisibility(View.GONE);
			} else {
				unlockMenu.setVisibility(RelativeLayout.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				noVisibleActions++;
			}

			if (!admpApplication.isAuthenicatedActionId(DELETE_USER, domainName)) {
				deleteMenu.setVisibility(RelativeLayout.GONE);
				view5.setVisibility(View.GONE);
			} else {
				deleteMenu.setVisibility(RelativeLayout.VISIBLE);
				view5.setVisibility(View.VISIBLE);
				noVisibleActions++;
			}

			if (!admpApplication.isAuthenicatedActionId(GROUP_ATTRIB, domainName)) {
				groupMenu.setVisibility(RelativeLayout.GONE);

			} else {
				groupMenu.setVisibility(RelativeLayout.VISIBLE);
				noVisibleActions++;
			}

			if (noVisibleActions == 0) {
				morebutton.setVisibility(View.GONE);

			} else {
				morebutton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage().equals("NullAuthObject")) {
				Utils.requestLogin(this);
			}
		}

	}

	/**
	 * Builds authenticatedDomainList and, if the current domain is not in a non-empty list,
	 * switches to its first entry. Example: list [A, B] and domain C gives A.
	 */
	public void setAuthenticatedDomainList() {
		ArrayList<String> domainList = admpApplication.getDomainList();
		// Removing [ADManager Plus Authentication] in the domain list
		for (int i = 0; i < domainList.size(); i++) {
			String tempString = domainList.get(i);
			if ("ADManager Plus Authentication".equals(tempString)) {
				domainList.remove(i);
				break;
			}
		}
		// setting authenticated domain list
		authenticatedDomainList = new ArrayList<String>();
		long actionId = Utils.getActionIdForReport(getReportId());

		try {

			// From build number 6500 on, domains are kept only if the report's action id is
			// permitted there, or the report is all-users; older builds keep every domain. If a
			// check throws, only domains added before it remain.
			if (admpApplication.getBuildNumber() >= 6500) {
				for (String domainName : domainList) {
					if (admpApplication.isAuthenicatedActionId(actionId,
							domainName) || isAllUsers()) {
						authenticatedDomainList.add(domainName);
					}
				}
			} else {
				authenticatedDomainList = domainList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage().equals("NullAuthObject")) {
				Utils.requestLogin(this);
			}
		}

		if ((!authenticatedDomainList.contains(domainName))
				&& (authenticatedDomainList.size() != 0)) {
			adObject.setDomainName(authenticatedDomainList.get(0));
			domainName = adObject.getDomainName();
		}

	}

	/**
	 * Widens both domain labels to screen width minus paddingleft dp. Example: 1080 px width and
	 * 100 dp at density 3 gives 780 px; the arrow sits right of the header, aligned to its bottom.
	 */
	public void setDomainCenterLayoutDimensions(int paddingleft) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				paddingleft, this.getResources().getDisplayMetrics());

		TextView singleDomainText = (TextView) findViewById(R.id.singleDomainText);
		RobotoTextView multiDomainText = (RobotoTextView) findViewById(R.id.header_name);
		ImageView arrowdown = (ImageView) findViewById(R.id.spinner_more);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				displaymetrics.widthPixels - pix,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		singleDomainText.setLayoutParams(params);
		multiDomainText.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params1.addRule(RelativeLayout.RIGHT_OF, R.id.header_name);
		params1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_name);

		arrowdown.setLayoutParams(params1);

	}

	public boolean isAllUsers() {
		return allUsers;
	}

	public void setIsNewDivLoaded(boolean isNewDivLoaded) {
		this.isNewDivLoaded = isNewDivLoaded;
	}

	public boolean isNewDivLoaded() {
		return isNewDivLoaded;
	}

	public void resetCounter() {
		counter = 1;

	}

	/**
	 * 0 unless the last load took the limit-exceeded branch of onScroll.
	 */
	public Integer getEntriesNeedToLoadFromServer() {

		return furtherEntriesNeeded;
	}

	public Integer getAdditionalElementsToLoad() {

		return additionalElementsToList;
	}

	/**
	 * Forces the empty state: hides the list and shows the empty view directly.
	 */
	public void noresult() {
		View emptyView = findViewById(R.id.empty);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * @return the generationId
	 */
	public String getGenerationId() {
		return generationId;
	}

	/**
	 * @param generationId
	 *            the generationId to set
	 */
	public void setGenerationId(String generationId) {
		this.generationId = generationId;
	}

	/**
	 * Keeps v in the field so the dialog's OK button passes the original view, with its tag, to
	 * deleteUser; there is no cancel button, so dismissing does nothing.
	 */
	public void confirmDelete(View v) {
		view = v;
		android.app.AlertDialog.Builder al = Utils.alertBuilder(activity,
				activity.getResources().getString(R.string.confirmDeleteUser));
		al.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						deleteUser(view);

					}
				});

		android.app.AlertDialog ald = al.create();
		ald.show();
	}

	public void confirmBulkDisable(View v) {

	}

	public void confirmBulkEnable(View v) {

	}

	public void confirmBulkReset(View v) {

	}

	public void confirmBulkUnlock(View v) {

	}

	/**
	 * Clears the report's object lists, then leaves navigation to BackButtonListener targeting
	 * HomePage; super.onBackPressed is not called.
	 */
	public void onBackPressed() {

		adObject.resetObjectLists();
		BackButtonListener backButtonListener = new BackButtonListener(this,
				"com.calvodex.admp.activities.HomePage");
		backButtonListener.onClick(null);

	}

}
