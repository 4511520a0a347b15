/*
 * Shows a paged list of directory computers for one report and domain, and lets the user run
 * enable, disable, reset, delete and group-membership actions on the ones they select. Subclasses
 * supply the report id, the count label and a URL, and onCreate wires the views, fills the list
 * from the local database and starts a refresh task. A scroll listener moves a window of database
 * rows as the user scrolls, keeping its position in the shared report object and in the database
 * handler that the load-more task reads. Domain choice, action-menu visibility and the no-network
 * banner all follow the current domain and the user's permitted action ids.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdComputer;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.DatabaseHandler;
import com.calvodex.admp.R;
import com.calvodex.admp.SelectedUsersCustomView;
import com.calvodex.admp.adapters.CustomComputerListCursorAdapter;
import com.calvodex.admp.adapters.CustomListCursorAdapter;
import com.calvodex.admp.listener.BackButtonListener;
import com.calvodex.admp.listener.DomainDropDownClickListener;
import com.calvodex.admp.listener.SearchButtonCancelListener;
import com.calvodex.admp.listener.SearchEditTextKeyListener;
import com.calvodex.admp.tasks.ComputerMgmtActionTask;
import com.calvodex.admp.tasks.LoadMoreComputerTask;
import com.calvodex.admp.tasks.RefreshComputerListAsyncTask;
import com.calvodex.admp.utils.PopUpWindowUtil;
import com.calvodex.admp.utils.Utils;
import com.calvodex.admp.view.RobotoTextView;

import java.util.ArrayList;

/**
 * Base screen for the computer reports; it listens for domain picks from a spinner, and subclasses
 * decide which report is shown and how the total count is worded.
 */
public abstract class ComputerList extends ListActivity implements
		AdapterView.OnItemSelectedListener {

	public static final String INACTIVE_COMPUTERS_ID = "201";

	public static final String DISABLED_COMPUTERS_ID = "203";

	public static final String ALL_COMPUTERS_ID = "210";

	/**
	 * Action ids checked against the user's permissions for the chosen domain; the enable and
	 * disable menu rows share this one id.
	 */
	public static final long ENABLE_DISABLE_COMPUTER = 1036;

	public static final long RESET_COMPUTER = 1290;

	public static final long DELETE_COMPUTER = 1200;

	public static final long GROUP_ATTRIB = 1034;

	public static final long ADD_GROUP = 1701;

	public static final long REMOVE_GROUP = 1702;

	public static final long PRIMARY_GROUP = 1703;

	public static String TAG = "ComputerList";
	/**
	 * Held so the anonymous listeners and the tasks built here can reach this screen.
	 */
	Activity activity;

	AdmpApplication admpApplication;
	protected ADObject adObject;
	DatabaseHandler dataBaseHandler = null;
	/**
	 * Cleared and set through setLoadMore; while false, the scroll listener starts no load-more
	 * task.
	 */
	boolean canLoadMore = true;
	/**
	 * Set through setRefreshStarted; while true, scrolling to the end loads nothing, so a load
	 * cannot overlap a refresh.
	 */
	boolean refreshStarted = false;
	/**
	 * Starts at 1 rather than 0, so the scroll-up branch cannot fire before the first onScroll has
	 * reported the real top row.
	 */
	int firstVisibleElement = 1;
	/**
	 * Multiplier for the growing end index inside one block; reset to 1 when a new block starts or
	 * when resetCounter is called.
	 */
	int counter = 1;
	ListView list;
	/**
	 * Rows still to fetch after a block jump; handed out through getEntriesNeedToLoadFromServer.
	 */
	Integer furtherEntriesNeeded = 0;
	/**
	 * Rebuilt on every scroll as the visible row count plus 3, and used as the overlap kept before
	 * each block start.
	 */
	Integer additionalElementsToList = 10;
	/**
	 * Set true at the end of each scroll-state change and false at the end of each onScroll, so it
	 * is true only when two state changes arrive with no scroll between them.
	 */
	boolean scrollUpCalled = false;
	boolean isNewDivLoaded = false;
	Button morebutton;
	Button backButton;
	Button enablebutton;
	Button disablebutton;
	Button enablebuttonR;
	Button disablebuttonR;
	Button cancelbutton;
	RelativeLayout enableMenu;
	RelativeLayout disableMenu;
	RelativeLayout resetMenu;
	RelativeLayout groupMenu;
	RelativeLayout deleteMenu;
	TextView cancel;
	public TextView totalCountMessage;
	RobotoTextView headerName;
	RelativeLayout toplay;
	RelativeLayout backcontainer;
	RelativeLayout showSearchDiv;
	RelativeLayout searchDiv;
	EditText searchEditText;
	RelativeLayout admpComputerListView;
	String domainName;
	ImageView clearSearch;
	boolean loadMore = false;
	boolean isAllComputers = false;
	ArrayList<String> authenticatedDomainList;
	View view;
	/**
	 * Passed with the doAllObjects enable or disable so the task acts on the whole result set
	 * rather than a selection.
	 */
	String generationId;
	/**
	 * Popup that holds the action menu; the more button opens it and showNoNetworkError closes it.
	 */
	PopUpWindowUtil feedDropDown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.computer_list);
		// The database handler is fetched first because the search listeners, the cursor and the
		// scroll listener all use it.
		dataBaseHandler = DatabaseHandler.getInstance(getApplicationContext());
		activity = this;
		// The report object is looked up by this screen's report id, so getReportId must already
		// work while onCreate runs.
		adObject = ADObject.getADObjectForReport(getReportId());
		admpApplication = (AdmpApplication) getApplication();
		Utils.initAdmpApplication(admpApplication);
		list = (ListView) findViewById(android.R.id.list);
		totalCountMessage = (TextView) activity
				.findViewById(R.id.totalcountmessage);
		// Shows a zero count until a refresh task reports the real total.
		setTotalCountMessage(0);
		cancel = (TextView) findViewById(R.id.cancel);
		Log.d(TAG, " ListView Adapter set");
		backcontainer = (RelativeLayout) findViewById(R.id.backcontainer);
		showSearchDiv = (RelativeLayout) findViewById(R.id.showSearchDiv);
		searchDiv = (RelativeLayout) findViewById(R.id.searchDiv);
		toplay = (RelativeLayout) findViewById(R.id.toplay);
		searchEditText = (EditText) this.findViewById(R.id.searchText);
		admpComputerListView = (RelativeLayout) findViewById(R.id.mainDataLay);
		morebutton = (Button) findViewById(R.id.morebutton);
		cancelbutton = (Button) findViewById(R.id.cancelbutton);
		backButton = (Button) findViewById(R.id.backbutton);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				activity.onBackPressed();
			}
		};
		backButton.setOnClickListener(onClickListener);
		enablebutton = (Button) findViewById(R.id.enablebutton);
		enablebuttonR = (Button) findViewById(R.id.enablebuttonR);
		disablebutton = (Button) findViewById(R.id.disablebutton);
		disablebuttonR = (Button) findViewById(R.id.disablebuttonR);
		// Must run before showAuthenticatedActionsOnly, because only loadNewFeedUI assigns the
		// menu row fields that method hides and shows.
		enableNewFeedUI();
		// The literal matches ALL_COMPUTERS_ID; the flag makes setAuthenticatedDomainList keep
		// every domain for this report.
		isAllComputers = getReportId().equals("210");
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Leaving selection mode hides the selection bar, brings back the top bar and the
				// more button, clears both computer lists and reloads the list.
				backcontainer.setVisibility(View.GONE);
				morebutton.setVisibility(View.VISIBLE);
				toplay.setVisibility(View.VISIBLE);
				if (adObject != null) {
					adObject.setSelectedComputerList(null);
					adObject.setActionAppliedComputersList(null);
				}
				RefreshComputerListAsyncTask refreshComputerListAsyncTask = new RefreshComputerListAsyncTask(
						activity, false);
				refreshComputerListAsyncTask.execute();

			}
		});
		showSearchDiv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Swaps the search button for the search field, focuses the field and opens the
				// soft keyboard on it.
				showSearchDiv.setVisibility(View.INVISIBLE);
				searchDiv.setVisibility(View.VISIBLE);
				searchEditText.setFocusableInTouchMode(true);
				searchEditText.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEditText, 0);

			}
		});
		RelativeLayout layout = (RelativeLayout) activity
				.findViewById(R.id.nonetworkconnection);
		// Read before initDomainSpinner, which may replace it with the first permitted domain.
		domainName = adObject.getDomainName();
		initDomainSpinner();

		searchEditText.setOnKeyListener(new SearchEditTextKeyListener(activity,
				dataBaseHandler, list, 2));
		cancel.setOnClickListener(new SearchButtonCancelListener(activity,
				dataBaseHandler, list, 2));

		clearSearch = (ImageView) findViewById(R.id.clearsearch);
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		// Fills the list at once from locally stored rows; the refresh task started below then
		// brings in fresh data.
		Cursor c = dataBaseHandler.getAllAdComputers(adObject, getReportId());

		CustomComputerListCursorAdapter adapter = (CustomComputerListCursorAdapter) this
				.getListAdapter();
		// The adapter is only created when none is attached yet, so an existing one is reused.
		if (adapter == null) {
			adapter = new CustomComputerListCursorAdapter(
					getApplicationContext(), c, activity);
		}

		setListAdapter(adapter);

		RefreshComputerListAsyncTask refreshObjectListAsynctask = new RefreshComputerListAsyncTask(
				activity, false);
		refreshObjectListAsynctask.execute();
		showAuthenticatedActionsOnly(domainName);
		// A search pattern kept from earlier reopens the search field with that text already
		// filled in.
		String searchPattern = adObject.getSearchPattern();

		if (searchPattern != null && !searchPattern.equals("")) {
			showSearchDiv.setVisibility(View.INVISIBLE);
			showSearchDiv.setVisibility(View.INVISIBLE);
			searchDiv.setVisibility(View.VISIBLE);
			searchEditText.setText(searchPattern);

			searchEditText.setFocusableInTouchMode(true);
			searchEditText.requestFocus();

		}
		// Pages the list: loads the previous block when scrolled back to the
		// top and the next block when nearing the end.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the block before the current one when the list sits at its first row and
				// the scroll state changes again with no scroll between. For example, with
				// breakPoint 300 and maxDivSize 100, breakPoint drops to 200 and the handler reads
				// from index 100 for 100 plus additionalElementsToList rows.
				Integer maxDivSize = adObject.getMaxDivSize();
				if (scrollUpCalled == true && firstVisibleElement == 0) {
					{
						// Only runs when breakPoint is above maxDivSize, that is, when an earlier
						// block exists.
						if (adObject.getBreakPoint() > maxDivSize) {
							loadMore = false;
							adObject.setLoadPrevSet(true);
							adObject.setScrollConditionApplied(true);
							adObject.setBreakPoint(adObject.getBreakPoint()
									- maxDivSize);
							dataBaseHandler.setStartingIndex(adObject
									.getBreakPoint() - maxDivSize);
							dataBaseHandler.setEndIndex(maxDivSize
									+ additionalElementsToList);
							LoadMoreComputerTask refresh = new LoadMoreComputerTask(
									activity, false);
							refresh.execute();

						}
					}
				}
				scrollUpCalled = true;

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Decides on each scroll whether to extend the list and which rows the database
				// handler should read next.
				Integer breakPoint = adObject.getBreakPoint();
				Integer maxDivSize = adObject.getMaxDivSize();
				Integer startIndex = adObject.getStartIndex();
				Integer range = adObject.getRange();
				loadMore = true;

				// For example, with first visible item 12, 8 rows visible and 23 rows in total, 12
				// + 8 + 3 = 23 so isLoadMore is true, and the overlap becomes 11.
				additionalElementsToList = visibleItemCount + 3;
				boolean isLoadMore = firstVisibleItem + visibleItemCount + 3 >= totalItemCount;
				boolean hasMore;
				// Past the first block, more rows exist only if the total count is above
				// breakPoint; otherwise they exist if the count is above startIndex.
				if (startIndex > maxDivSize) {
					hasMore = adObject.getCount() > breakPoint ? true : false;
				} else {

					hasMore = adObject.getCount() > startIndex ? true : false;
				}
				Log.d(TAG, adObject.getCount() + " HasMore " + hasMore
						+ " isLoadMore " + isLoadMore + " canLoadMore "
						+ canLoadMore + " refreshStarted :" + refreshStarted);
				if (hasMore && isLoadMore && canLoadMore && !refreshStarted) {
					furtherEntriesNeeded = 0;
					// Jumps to the next block. For example, breakPoint 100, maxDivSize 100,
					// startIndex 150 and range 25 give 150 + 25 = 175, which is not above 200, so
					// furtherEntriesNeeded becomes 25 and breakPoint moves to 200.
					if (adObject.isLimitExceeded()) {
						isNewDivLoaded = true;
						dataBaseHandler.setStartingIndex(breakPoint
								- additionalElementsToList);
						dataBaseHandler.setEndIndex(maxDivSize
								+ additionalElementsToList);
						if (startIndex + range > breakPoint + maxDivSize) {
							loadMore = false;
						} else {
							furtherEntriesNeeded = breakPoint + maxDivSize
									- (startIndex + range);
						}

						adObject.setBreakPoint(breakPoint + maxDivSize);
					}

					else if (startIndex >= breakPoint - range) {
						counter = 1;
						isNewDivLoaded = true;
						dataBaseHandler.setStartingIndex(breakPoint
								- additionalElementsToList);
						dataBaseHandler.setEndIndex(adObject
								.getLoadMoreStartIndex()
								+ range
								- breakPoint);
						adObject.setBreakPoint(breakPoint + maxDivSize);

					}
					else {
						// Inside a block the window grows by one range each time: with range 25,
						// the counter goes from 1 to 2 and the end index becomes 50, then 75 on
						// the next call.
						dataBaseHandler.setEndIndex(range * ++counter);
					}
					// When startIndex is past the total count, the task gets false for loadMore.
					if (startIndex > adObject.getCount()) {
						loadMore = false;
					}
					Log.d(TAG, " LoadMore computer task called ");
					LoadMoreComputerTask refresh = new LoadMoreComputerTask(
							activity, loadMore);
					refresh.execute();

				}
				// Saved so onScrollStateChanged can tell if the list is at its top row.
				firstVisibleElement = firstVisibleItem;
				scrollUpCalled = false;
			}
		});
		Log.d(TAG,
				" All Onlcick listener set for the search and cancel and power off");
	}

	public void setGenerationId(String generationId) {
		this.generationId = generationId;
	}

	public String getGenerationId() {
		return this.generationId;
	}

	/**
	 * Report id used to look up the report object, query the database and pick the action id;
	 * subclasses must return a value that is not null, since onCreate calls equals on it.
	 */
	public abstract String getReportId();

	/**
	 * Called with 0 while onCreate runs and with the report count after a domain change.
	 */
	public abstract void setTotalCountMessage(int count);

	@Override
	protected void onResume() {

		super.onResume();

		// Each time the screen comes back, the application state is set up again from Utils;
		// onPause stores it in preferences.
		AdmpApplication admpApplication = (AdmpApplication) getApplication();
		Utils.initAdmpApplication(admpApplication);
	}

	@Override
	protected void onStart() {
		super.onStart();

		AdmpApplication admpApplication = (AdmpApplication) getApplication();
		Utils.initAdmpApplication(admpApplication);
		// Analytics tracking starts here and stops in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		AdmpApplication admpApplication = (AdmpApplication) getApplication();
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

		AdmpApplication admpApplication = (AdmpApplication) getApplication();
		Utils.initAdmpApplication(admpApplication);
	}

	@Override
	public void onContentChanged() {
		// setContentView triggers this, so the list gets its empty view as soon as the layout is
		// in place.
		super.onContentChanged();

		View emptyView = findViewById(R.id.empty);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(emptyView);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the picked domain, saves the application state, queries that domain's computers
		// again and updates the count and both header labels.
		String domainName = (String) parent.getItemAtPosition(position);
		adObject.setDomainName(domainName);
		Spinner domainSelection = (Spinner) parent;
		domainSelection.setSelection(position);
		Utils.setAdmpApplicationInPreference(admpApplication);

		Cursor cursor = dataBaseHandler.getAllAdComputers(domainName,
				getReportId());
		CustomListCursorAdapter adapter = (CustomListCursorAdapter) getListAdapter();
		// changeCursor swaps in the new rows, so the list shows the new domain without a server
		// refresh.
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
		int count = adObject.getCount();
		setTotalCountMessage(count);

		RobotoTextView headerName = (RobotoTextView) activity
				.findViewById(R.id.header_name);
		headerName.setText(adObject.getDomainName());
		TextView singleDomainText = (TextView) findViewById(R.id.singleDomainText);
		singleDomainText.setText(domainName);
		Log.d(TAG,
				" DomainName set in ADObject in AdmpApplication in List actvity : OnItemSelected "
						+ domainName + " Position :" + position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Unlike onItemSelected, this starts a refresh task instead of querying the database directly,
	 * then updates the header and the permitted actions.
	 */
	public void onDomainNameChange(String domainName) {
		Log.d(TAG, " Domain Name :" + domainName
				+ " change called from AdmpUIUtility ");
		adObject.setDomainName(domainName);
		Utils.setAdmpApplicationInPreference(admpApplication);
		RefreshComputerListAsyncTask refresh = new RefreshComputerListAsyncTask(
				activity, false);
		refresh.execute();

		headerName.setText(domainName);
		showAuthenticatedActionsOnly(domainName);
	}

	public void showAuthenticatedActionsOnly(String domainName) {
		// Counts the permitted action groups (enable and disable as one, plus reset, delete and
		// group); if none is permitted the more button is hidden.
		int count = 0;
		try {
			if (!admpApplication.isAuthenicatedActionId(ENABLE_DISABLE_COMPUTER,
					domainName)) {
				enableMenu.setVisibility(View.GONE);
				disableMenu.setVisibility(View.GONE);
			} else {
				enableMenu.setVisibility(View.VISIBLE);
				disableMenu.setVisibility(View.VISIBLE);
				count++;
			}
			if (!admpApplication.isAuthenicatedActionId(RESET_COMPUTER,
					domainName)) {
				resetMenu.setVisibility(View.GONE);
			} else {
				resetMenu.setVisibility(View.VISIBLE);
				count++;
			}
			if (!admpApplication.isAuthenicatedActionId(DELETE_COMPUTER,
					domainName)) {
				deleteMenu.setVisibility(View.GONE);
			} else {
				deleteMenu.setVisibility(View.VISIBLE);
				count++;
			}
			if (!admpApplication.isAuthenicatedActionId(GROUP_ATTRIB,
					domainName)) {
				groupMenu.setVisibility(View.GONE);
			} else {
				groupMenu.setVisibility(View.VISIBLE);
				count++;
			}
			if (count == 0) {
				morebutton.setVisibility(View.GONE);
			} else {
				morebutton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception with the message NullAuthObject sends the user to log in again; any
			// other exception is only printed.
			if ("NullAuthObject".equals(e.getMessage())) {
				Utils.requestLogin(this);
			}
		}
	}

	public void setAuthenticatedDomainList() {
		// Removes the first entry equal to a fixed label from the domain list returned by the
		// application, then builds the list of domains the user may act on for this report.
		ArrayList<String> domainList = admpApplication.getDomainList();
		int size = domainList.size();
		for (int index = 0; index < size; index++) {
			String tempString = domainList.get(index);
			if ("ADManager Plus Authentication".equals(tempString)) {
				domainList.remove(index);
				break;
			}
		}
		authenticatedDomainList = new ArrayList<String>();
		long actionId = Utils.getActionIdForReport(getReportId());
		try {
			// From build number 6500 a domain is kept only if this report's action id is permitted
			// there, or the report is the all-computers one; older builds keep every domain.
			if (admpApplication.getBuildNumber() >= 6500) {
				for (String domain : domainList) {
					if (admpApplication.isAuthenicatedActionId(actionId, domain)
							|| isAllComputers()) {
						authenticatedDomainList.add(domain);
					}
				}
			} else {
				authenticatedDomainList = domainList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if ("NullAuthObject".equals(e.getMessage())) {
				Utils.requestLogin(this);
			}
		}
		// If the current domain is not permitted, the first permitted one becomes current; if none
		// is permitted, domainName stays as it was.
		if (!authenticatedDomainList.contains(domainName)) {
			if (authenticatedDomainList.size() != 0) {
				adObject.setDomainName(authenticatedDomainList.get(0));
				domainName = adObject.getDomainName();
			}
		}

	}

	/**
	 * Gives both domain labels a width of the screen width minus the padding given in dp. For
	 * example, 720 pixels wide with 60 dp at density 2 gives 720 - 120 = 600 pixels. The arrow is
	 * placed right of the header and aligned to its bottom.
	 */
	public void setDomainCenterLayoutDimensions(int paddingleft) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				paddingleft, getResources().getDisplayMetrics());
		TextView singleDomainText = (TextView) findViewById(R.id.singleDomainText);
		RobotoTextView multiDomainText = (RobotoTextView) findViewById(R.id.header_name);
		ImageView arrowdown = (ImageView) findViewById(R.id.spinner_more);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				metrics.widthPixels - pix,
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

	@SuppressLint("NewApi")
	public void enableNewFeedUI() {
		ViewGroup feedUI = loadNewFeedUI();
		// Offsets of 110 dp and 12 dp in pixels; the negative width moves the popup to the left of
		// the more button.
		final int newFeedWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
						.getDisplayMetrics());
		final int newFeedHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
						.getDisplayMetrics());
		morebutton = (Button) findViewById(R.id.morebutton);
		feedDropDown = new PopUpWindowUtil(morebutton,
				(View) feedUI, R.style.Animations_GrowFromTop,
				admpComputerListView);
		final PopUpWindowUtil dw1 = feedDropDown;
		// setAlpha exists only from API 11, so both alpha calls are guarded by the SDK version.
		if (Build.VERSION.SDK_INT > 11) {
			morebutton.setAlpha(1.0f);
		}
		morebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					dw1.showLikePopDownMenu(-newFeedWidth, newFeedHeight);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				if (Build.VERSION.SDK_INT > 11) {
					admpComputerListView.setAlpha(1.0f);
				}
			}
		});
	}

	private ViewGroup loadNewFeedUI() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.optcontainer);
		// With a root given, inflate attaches the layout and returns the root container, so the
		// menu rows are found inside optcontainer.
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.computer_action_item, viewGroup);
		enableMenu = (RelativeLayout) layout.findViewById(R.id.enableMenuDiv);
		disableMenu = (RelativeLayout) layout.findViewById(R.id.disableMenuDiv);
		resetMenu = (RelativeLayout) layout.findViewById(R.id.resetMenuDiv);
		deleteMenu = (RelativeLayout) layout.findViewById(R.id.deleteMenuDiv);
		groupMenu = (RelativeLayout) layout.findViewById(R.id.groupMenuDiv);
		return layout;

	}

	/**
	 * Builds the permitted domain list first, because both the header text and the drop-down click
	 * listener depend on it.
	 */
	public void initDomainSpinner() {
		setAuthenticatedDomainList();
		Log.d(TAG, "Authenticated DomainList:"
				+ authenticatedDomainList.toString());
		RelativeLayout centerLayout = (RelativeLayout) activity
				.findViewById(R.id.centerLay);
		RelativeLayout centerLayout1 = (RelativeLayout) activity
				.findViewById(R.id.centerLay1);
		headerName = (RobotoTextView) findViewById(R.id.header_name);
		headerName.setText(domainName);
		TextView singleDomainText = (TextView) findViewById(R.id.singleDomainText);
		singleDomainText.setText(domainName);
		centerLayout.setOnClickListener(new DomainDropDownClickListener(
				activity, 2, authenticatedDomainList));
		// With one permitted domain, a static label replaces the drop-down.
		if (authenticatedDomainList.size() == 1) {
			centerLayout.setVisibility(View.INVISIBLE);
			centerLayout1.setVisibility(View.VISIBLE);

		} else {
			centerLayout.setVisibility(View.VISIBLE);
			centerLayout1.setVisibility(View.INVISIBLE);
		}
	}

	public void refreshComputer(View v) {
		// With a network, starts a refresh task with true and updates the action menu for the
		// current domain; without one, it shows the banner and hides the top bar.
		if (Utils.isNetWorkConnectivityAvailable(activity)) {
			RefreshComputerListAsyncTask refresh = new RefreshComputerListAsyncTask(
					activity, true);
			refresh.execute();
			showAuthenticatedActionsOnly(adObject.getDomainName());

		} else {
			String msg = activity.getResources().getString(
					R.string.no_network_connection_message);
			TextView errorMessage = (TextView) activity
					.findViewById(R.id.errorMessage);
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
	 * The four action methods share one shape: with computers selected and a network present, they
	 * start the action task with their own code, the report id and the selection; with no network,
	 * they show the banner; with nothing selected, they show a toast.
	 */
	public void resetComputer(View view) {
		Log.d(TAG, " Reset computer Started ");
		if (adObject.getSelectedComputerList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {
				ComputerMgmtActionTask computerMgmtActionTask = new ComputerMgmtActionTask(
						activity, 9, getReportId(),
						adObject.getSelectedComputerList());
				computerMgmtActionTask.execute();
			} else {
				showNoNetworkError();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_computer_selected),
					Toast.LENGTH_LONG).show();
		}
	}

	public void deleteComputer(View view) {
		Log.d(TAG, " Delete computer Started ");
		if (adObject.getSelectedComputerList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {
				ComputerMgmtActionTask computerMgmtActionTask = new ComputerMgmtActionTask(
						activity, 8, getReportId(),
						adObject.getSelectedComputerList());
				computerMgmtActionTask.execute();
			} else {
				showNoNetworkError();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_computer_selected),
					Toast.LENGTH_LONG).show();
		}
	}

	public void enableComputer(View view) {
		Log.d(TAG, " Enable Computer Started");
		if (adObject.getSelectedComputerList().size() > 0) {

			if (Utils.isNetWorkConnectivityAvailable(activity)) {
				
				ComputerMgmtActionTask computerMgmtActionTask = new ComputerMgmtActionTask(
						activity, 6, getReportId(),
						adObject.getSelectedComputerList());
				computerMgmtActionTask.execute();
			} else {
				showNoNetworkError();
			}
		} else if (view.getTag().equals("doAllObjects")) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {
				ComputerMgmtActionTask computerMgmtActionTask = new ComputerMgmtActionTask(
						activity, 6, true, generationId);
				computerMgmtActionTask.execute();
			} else {
				showNoNetworkError();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_computer_selected),
					Toast.LENGTH_LONG).show();
		}
	}

	public void disableComputer(View view) {
		Log.d(TAG, " Disable Computer Started");

		if (adObject.getSelectedComputerList().size() > 0) {

			if (Utils.isNetWorkConnectivityAvailable(activity)) {
				ComputerMgmtActionTask computerMgmtActionTask = new ComputerMgmtActionTask(
						activity, 7, getReportId(),
						adObject.getSelectedComputerList());
				computerMgmtActionTask.execute();
			} else {
				showNoNetworkError();
			}
		} else if (view.getTag().equals("doAllObjects")) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {
				ComputerMgmtActionTask computerMgmtActionTask = new ComputerMgmtActionTask(
						activity, 7, true, generationId);
				computerMgmtActionTask.execute();
			} else {
				showNoNetworkError();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_computer_selected),
					Toast.LENGTH_LONG).show();
		}
	}

	public void groupMgmt(View view) {
		Log.d(TAG, " Group Mgmt Started");
		if (adObject.getSelectedComputerList().size() > 0) {
			if (Utils.isNetWorkConnectivityAvailable(activity)) {
				// Copies each selected computer's names, OU, UPN, SID, GUID and DN into a
				// SelectedUsersCustomView, stores the list in the report object, opens
				// GroupMembership with the report id and this class name, and then finishes this
				// screen.
				ArrayList<AdComputer> computerList = adObject
						.getSelectedComputerList();
				ArrayList<SelectedUsersCustomView> selectedGroupList = new ArrayList<SelectedUsersCustomView>();
				for (int i = 0; i < computerList.size(); i++) {
					String name = computerList.get(i).getSAMAccountName();
					String ou = computerList.get(i).getOuName();
					String upn = computerList.get(i).getUserPrincipalName();
					String sid = computerList.get(i).getObjectSID();
					String guid = computerList.get(i).getObjectGUID();
					String dn = computerList.get(i).getDistinguishedName();
					String fullname = computerList.get(i).getComputerName();
					SelectedUsersCustomView selectedNestedGroup = new SelectedUsersCustomView(
							name, ou, true, upn, sid, guid, dn, fullname);
					selectedGroupList.add(selectedNestedGroup);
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
					getResources().getString(R.string.no_computer_selected),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the no-network banner, hides the selection bar and closes the action popup.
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
		RelativeLayout toplay = (RelativeLayout) activity
				.findViewById(R.id.backcontainer);
		toplay.setVisibility(View.GONE);
		final PopUpWindowUtil dw1 = this.feedDropDown;
		dw1.dismiss();

	}

	/**
	 * Closes the banner and restores the top bar when nothing is selected, or the selection bar
	 * when something is.
	 */
	public void closeNetworkConnectionText(View view) {
		RelativeLayout nonetworkconnection = (RelativeLayout) this
				.findViewById(R.id.nonetworkconnection);
		nonetworkconnection.setVisibility(View.GONE);
		ArrayList<AdComputer> selectedList = adObject
				.getSelectedComputerList();
		if (selectedList.isEmpty()) {
			RelativeLayout toplay = (RelativeLayout) this
					.findViewById(R.id.toplay);
			toplay.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout backcontainer = (RelativeLayout) this
					.findViewById(R.id.backcontainer);
			backcontainer.setVisibility(View.VISIBLE);
		}
	}

	public void setIsNewDivLoaded(boolean isNewDivLoaded) {
		this.isNewDivLoaded = isNewDivLoaded;
	}

	/**
	 * Lets the load-more task see that a new block was started; it can reset the flag with
	 * setIsNewDivLoaded.
	 */
	public boolean isNewDivLoaded() {
		return isNewDivLoaded;

	}

	public void resetCounter() {
		counter = 1;
	}

	public Integer getEntriesNeedToLoadFromServer() {
		return furtherEntriesNeeded;
	}

	public Integer getAdditionalElementsToLoad() {
		return additionalElementsToList;
	}

	public void setLoadMore(boolean loadMore) {
		this.canLoadMore = loadMore;
	}

	public void setRefreshStarted(boolean refreshStarted) {
		this.refreshStarted = refreshStarted;
	}

	/**
	 * Hides the list and shows the empty view when a load returns no rows.
	 */
	public void noresult() {
		View emptyView = findViewById(R.id.empty);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}

	public abstract String getURL();

	public boolean isAllComputers() {
		return isAllComputers;
	}

	@Override
	public void onBackPressed() {
		// The report's object lists are cleared before going back to the home screen, so a later
		// visit starts with no selection.
		adObject.resetObjectLists();
		(new BackButtonListener(this, "com.calvodex.admp.activities.HomePage"))
				.onClick(null);

	}

	public void confirmBulkDisable(View v) {

	}

	public void confirmBulkEnable(View v) {

	}

	/**
	 * The clicked view is kept in a field so the dialog's OK handler can pass it on; deletion only
	 * starts once OK is pressed.
	 */
	public void confirmDelete(View v) {
		view = v;
		AlertDialog.Builder al = Utils.alertBuilder(activity, activity.getResources()
				.getString(R.string.confirmDeleteComputer));
		al.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteComputer(view);
					}
				});

		AlertDialog ald = al.create();
		ald.show();
	}

}
