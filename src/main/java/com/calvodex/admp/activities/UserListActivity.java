/*
 * Base screen for a report-specific list of directory users; subclasses supply the report id, the
 * object type and how the total count is shown. onCreate builds the views, picks the domain, shows
 * the first cursor page and starts a refresh task. A scroll listener computes paging values,
 * writes them into the DatabaseHelper singleton and the cached DirectoryListData, then starts a
 * load-more task. The enable, disable, unlock, delete, reset and group actions work on the
 * selected entries, or on every object when the clicked view is tagged "doAllObjects"; they either
 * run MgmtActionAsyncTask or open another screen and finish this one. setupMoreButton must run
 * before updateMenuVisibility and showNoNetwork, because it creates the menu rows and the popup
 * that those methods use.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ResourceCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.UserCursorAdapter;
import app.login.AdmpBaseActivity;
import app.database.DatabaseHelper;
import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.database.GroupEntry;
import com.calvodex.admp.listener.BackClickListener;
import com.calvodex.admp.listener.DomainPickerListener;
import com.calvodex.admp.listener.SearchCancelListener;
import com.calvodex.admp.listener.SearchKeyListener;
import app.task.LoadMoreUserListTask;
import app.task.MgmtActionAsyncTask;
import app.task.RefreshObjectListTask;
import app.network.ActionMenuPopup;
import util.AppUtil;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.view.RobotoTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the userData cache entry, looked up by report id, with the tasks and listeners that
 * receive this activity. It also implements the spinner callback used for domain selection.
 */
public abstract class UserListActivity extends AdmpBaseActivity implements AdapterView.OnItemSelectedListener{
	
	/**
	 * Stored through setGenerationId and read by getGenerationId. It is passed to the all-objects
	 * actions and to the screens opened by enable, disable and reset.
	 */
	protected String generationId;
	/**
	 * Cached list state for this report, obtained from DirectoryListData.lookup(getReportId()).
	 * The cancel button replaces it with a fresh lookup.
	 */
	protected DirectoryListData userData;
	DatabaseHelper dataManager = null;
	LayoutInflater inflater;
	public TextView totalCountText; 
	Activity activity = null;
	ListView userListView = null;
	public ActionMenuPopup menuAnimator;
	AdmpApplication app;
	//extra row
	Button enableRowButton, disableRowButton, unlockRowButton, resetRowButton;
	Button backButton;
	EditText searchText =  null;
	TextView cancelText;
	String domainName = null;
	RelativeLayout  showSearchLayout;
	RelativeLayout  searchLayout;
	RelativeLayout  groupMenuRow, enableMenuRow, 
	disableMenuRow, resetMenuRow, unlockMenuRow, deleteMenuRow;
	View enableSeparator, disableSeparator, resetSeparator, unlockSeparator, deleteSeparator;
	RelativeLayout  topLayout;
	RobotoTextView  headerName;
	Button moreButton, cancelButton, enableButton, disableButton, unlockButton, resetButton;
	RelativeLayout backContainer;
	
	ImageView clearSearchButton;
	Button syncButton;
	ArrayList<String> domainList;
	/**
	 * Changed from outside through setCanLoadMore. When false, the scroll listener starts no
	 * further load-more tasks.
	 */
	boolean canLoadMore = true;
	/**
	 * Set through setLoadBlocked. While true, the load-more trigger in onScroll is suppressed just
	 * as it is when canLoadMore is false.
	 */
	boolean loadBlocked = false;
	/**
	 * Starts at 1 rather than 0, so the reload-at-top branch in onScrollStateChanged cannot fire
	 * until onScroll has reported a first visible item of 0.
	 */
	int lastFirstVisibleItem = 1;
	/**
	 * Multiplies the report page size when the row count grows in place in onScroll. For example,
	 * a page size of 25 gives 50, then 75. The else branch there and resetPageMultiplier put it
	 * back to 1.
	 */
	int pageMultiplier = 1;
	/**
	 * Reset to 0 on each load-more trigger. It is set to a positive distance only in the
	 * includeDisabled branch, and getScrollOffset exposes it.
	 */
	Integer scrollOffset = 0;
	Integer pageSize = 10;
	/**
	 * Set true by every scroll-state change and false by every onScroll. It stays true only when
	 * two state changes happen with no onScroll call between them.
	 */
	boolean scrollIdle = false;
	boolean loadingMore = false;
	boolean hasMoreData = false;
	RelativeLayout mainDataLayout;
	/**
	 * With a non-null root, LayoutInflater.inflate attaches the layout to that container and
	 * returns the container, so the rows and separators are looked up inside it.
	 */
	private ViewGroup inflateActionMenu(){
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		ViewGroup actionItem = (ViewGroup) mInflater.inflate(R.layout.action_item, (LinearLayout) findViewById(R.id.optcontainer));

		enableMenuRow = (RelativeLayout)actionItem.findViewById(R.id.enableMenuDiv);
		disableMenuRow =(RelativeLayout)actionItem.findViewById(R.id.disableMenuDiv);
		resetMenuRow = (RelativeLayout)actionItem.findViewById(R.id.resetMenuDiv);
		unlockMenuRow = (RelativeLayout)actionItem.findViewById(R.id.unlockMenuDiv);
		deleteMenuRow = (RelativeLayout)actionItem.findViewById(R.id.deleteMenuDiv);
		groupMenuRow = (RelativeLayout) actionItem.findViewById(R.id.groupMenuDiv);

		enableSeparator = actionItem.findViewById(R.id.View1);
		disableSeparator = actionItem.findViewById(R.id.View2);
		unlockSeparator = actionItem.findViewById(R.id.View3);
		resetSeparator = actionItem.findViewById(R.id.View4);
		deleteSeparator = actionItem.findViewById(R.id.View5);
		
		return actionItem;
	}
	/**
	 * Creates the drop-down popup anchored on the more button and stores it in menuAnimator. It
	 * must run before showNoNetwork, which dismisses that popup.
	 */
	@SuppressLint("NewApi")
	public void setupMoreButton(){
		final ViewGroup actionItem = inflateActionMenu();
        // Converts density-independent offsets to pixels. At density 2.0, 110 dp becomes 220 px
        // and 12 dp becomes 24 px, so the popup opens 220 px to the left and 24 px below its
        // anchor.
        final int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        final int yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,   12, getResources().getDisplayMetrics());
		moreButton = (Button) findViewById(R.id.morebutton);
		final ActionMenuPopup popup = menuAnimator	= 
				new ActionMenuPopup(moreButton, actionItem, R.style.Animations_GrowFromTop, mainDataLayout);

		moreButton.setAlpha(1f);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					popup.showDropDownAt(-xOffset, yOffset);
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
				// Runs even when showing the popup threw IllegalStateException, which is only
				// printed.
				mainDataLayout.setAlpha(1f);
			}
		});
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * Hides the no-network banner and brings back the bar that fits the current state: toplay when
	 * nothing is selected, otherwise the backcontainer selection bar.
	 */
	public void closeNetworkConnectionText(View v){
		((RelativeLayout) findViewById(R.id.nonetworkconnection)).setVisibility(View.GONE);
		((RelativeLayout) findViewById(userData.getSelectedObjects().isEmpty() ? R.id.toplay : R.id.backcontainer)).setVisibility(View.VISIBLE);
	}
	
	public void confirmBulkDisable(View v){
		
	}
	public void confirmBulkEnable(View v){
		
	}
	public void confirmBulkReset(View v){
		
	}
	public void confirmBulkUnlock(View v){
		
	}
	/**
	 * Keeps the clicked view so the dialog callback hands the same view to deleteUser, whose tag
	 * decides whether every object is targeted.
	 */
	View pendingDeleteView;
	
	/**
	 * Asks for confirmation first; only the positive button leads to deleteUser.
	 */
	public void confirmDelete(View v){
		pendingDeleteView = v;
		AlertDialog.Builder builder = 
				AppUtil.createAlertBuilder(activity, 
						activity.getResources().getString(R.string.admp_confirm_delete_selected_users)
						);
		builder.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				deleteUser(pendingDeleteView);	
			}
		});
		AlertDialog dialog = builder.create();
			dialog.show();
	}

	public String getGenerationId(){
		return generationId;
	}
	
	 /**
	  * Runs management action 4. A non-empty selection wins over the "doAllObjects" tag. Without a
	  * network, showNoNetwork is called and no task starts. With neither a selection nor the tag,
	  * only a toast is shown.
	  */
	 public void deleteUser(View v){
		 Log.d("USERLIST", " Delete user Started ");
		 if (userData.getSelectedObjects().size() > 0 ){
			 if (AppUtil.isNetworkAvailable(activity)){
				 MgmtActionAsyncTask mgmtActionTask = new MgmtActionAsyncTask(activity, 4, getReportId(), userData.getSelectedObjects());
				 mgmtActionTask.executeTask();
			 }else{
				 showNoNetwork();
			 }
		 }else if ("doAllObjects".equals(v.getTag())){
			 if (AppUtil.isNetworkAvailable(activity)){
				 MgmtActionAsyncTask mgmtActionTask = 
					new MgmtActionAsyncTask(activity, 4, true, getReportId(), generationId);
				 mgmtActionTask.executeTask();
			 }else{
				 showNoNetwork();
			 }
		 }else{
			 Toast.makeText(getApplicationContext(), getResources().getString(R.string.admp_msg_user_no_user_selected), Toast.LENGTH_LONG).show();
			 
		 }

	}
	// User Menu Operations
	public void disableUser(View v){
		Log.d("USERLIST", " Disable User Started");
		try {
			// When isUserInDomain(1209L, domain) holds, disable goes through the AccountExpiry
			// screen with actionId 2, and this activity finishes. Otherwise the action is run
			// directly.
			if (app.isUserInDomain(1209L, domainName)) {
				// The selection is checked before the view tag, so a tagged view still acts only
				// on the selected entries when any exist.
				if (userData.getSelectedObjects().size() > 0) {
					Intent accountExpIntent = new Intent(activity,
							AccountExpiry.class);
					accountExpIntent.putExtra("doAllObjects", false);
					accountExpIntent.putExtra("reportId", getReportId());
					accountExpIntent.putExtra("generationId", getGenerationId());
					accountExpIntent.putExtra("parentActivity", getClass().getName());		
					accountExpIntent.putExtra("actionId", 2);
					startActivity(accountExpIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				} else if ("doAllObjects".equals(v.getTag())) {
					Intent accountExpIntent = new Intent(activity,
							AccountExpiry.class);
					accountExpIntent.putExtra("doAllObjects", true);
					accountExpIntent.putExtra("reportId", getReportId());
					accountExpIntent.putExtra("generationId", getGenerationId());
					accountExpIntent.putExtra("parentActivity", getClass().getName());	
					accountExpIntent.putExtra("actionId", 2);
					startActivity(accountExpIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources()
									.getString(
											R.string.admp_msg_user_no_user_selected),
							Toast.LENGTH_LONG).show();

				}

			} else {
				if (userData.getSelectedObjects().size() > 0) {
					if (AppUtil.isNetworkAvailable(activity)) {
						MgmtActionAsyncTask mgmtActionTask = new MgmtActionAsyncTask(activity, 2, getReportId(), userData.getSelectedObjects());
						mgmtActionTask.executeTask();
					} else {
						showNoNetwork();
					}
				} else if ("doAllObjects".equals(v.getTag())) {
					if (AppUtil.isNetworkAvailable(activity)) {
						MgmtActionAsyncTask mgmtActionTask = new MgmtActionAsyncTask(activity, 2, true, getReportId(), generationId);
						mgmtActionTask.executeTask();
					} else {
						showNoNetwork();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources()
									.getString(
											R.string.admp_msg_user_no_user_selected),
							Toast.LENGTH_LONG).show();

				}
			}
		} catch (Exception e) {
			// Any failure in either branch, including a failing isUserInDomain call, is only
			// logged and the screen stays as it is.
			Log.d("USERLIST", e.getStackTrace().toString());
		}

	}

	//abstract method
	public abstract String getReportId();

	/**
	 * Follows the same rules as disableUser, but passes action id 1 both to the AccountExpiry
	 * screen and to MgmtActionAsyncTask.
	 */
	public void enableUser(View v){
		Log.d("USERLIST", " Enable User Started");
		try {
			if (app.isUserInDomain(1209L, domainName)) {
				if (userData.getSelectedObjects().size() > 0) {
					Intent accountExpIntent = new Intent(activity,
							AccountExpiry.class);
					accountExpIntent.putExtra("doAllObjects", false);
					accountExpIntent.putExtra("reportId", getReportId());
					accountExpIntent.putExtra("generationId", getGenerationId());	
					accountExpIntent.putExtra("parentActivity", getClass().getName());	
					accountExpIntent.putExtra("actionId", 1);
					startActivity(accountExpIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				} else if ("doAllObjects".equals(v.getTag())) {
					Intent accountExpIntent = new Intent(activity,
							AccountExpiry.class);
					accountExpIntent.putExtra("doAllObjects", true);
					accountExpIntent.putExtra("reportId", getReportId());
					accountExpIntent.putExtra("generationId", getGenerationId());	
					accountExpIntent.putExtra("parentActivity", getClass().getName());	
					accountExpIntent.putExtra("actionId", 1);
					startActivity(accountExpIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources()
									.getString(
											R.string.admp_msg_user_no_user_selected),
							Toast.LENGTH_LONG).show();

				}

			} else {
				if (userData.getSelectedObjects().size() > 0) {
					if (AppUtil.isNetworkAvailable(activity)) {
						MgmtActionAsyncTask mgmtActionTask = new MgmtActionAsyncTask(activity, 1, getReportId(), userData.getSelectedObjects());
						mgmtActionTask.executeTask();	
					} else {
						showNoNetwork();
					}
				} else if ("doAllObjects".equals(v.getTag())) {
					if (AppUtil.isNetworkAvailable(activity)) {
						MgmtActionAsyncTask mgmtActionTask = new MgmtActionAsyncTask(activity, 1, true, getReportId(), generationId);
						mgmtActionTask.executeTask();	
					} else {
						showNoNetwork();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources()
									.getString(
											R.string.admp_msg_user_no_user_selected),
							Toast.LENGTH_LONG).show();

				}
			}
		} catch (Exception e) {
			Log.d("USERLIST", e.getStackTrace().toString());
		}

	}
	//Abstract method
	public abstract String getObjectType();


	/**
	 * Hides the four per-row action buttons. showEmptyView calls it before showing the empty view.
	 */
	public void hideRowButtons(){
		enableRowButton.setVisibility(View.GONE);
		disableRowButton.setVisibility(View.GONE);
		resetRowButton.setVisibility(View.GONE);
		unlockRowButton.setVisibility(View.GONE);
	}

	/**
	 * Needs a non-empty selection and a network connection. The "doAllObjects" tag is not
	 * consulted here. On success, the selection is handed to the GroupMembership screen through
	 * userData, and this activity finishes.
	 */
	public void groupMgmt(View v){
		Log.d("USERLIST", " Group Mgmt Started");
		if (userData.getSelectedObjects().size() > 0 ){
			if (AppUtil.isNetworkAvailable(activity)){
				ArrayList<DirectoryEntry> userList = userData.getSelectedObjects();
				String userName, ouName, userRawDN, avatarSid, avatarObjectGuid, groupRawDn, mailId;
				ArrayList<GroupEntry> resultList = new ArrayList<GroupEntry>();

		    	// Copies each selected DirectoryEntry into a GroupEntry with its flag set to true,
		    	// keeping the selection order.
		    	for(int i = 0 ; i< userList.size();i++){
		    		userName = userList.get(i).getSamAccountName();
		    		ouName = userList.get(i).getOuName();
		    		userRawDN = userList.get(i).getLogonName();
		    		avatarSid = userList.get(i).getSidString();
		    		avatarObjectGuid = userList.get(i).getObjectGuid();
		    		groupRawDn = userList.get(i).getDistinguishedName();
		    		mailId = userList.get(i).getEmail();
		    		resultList.add(new GroupEntry(userName, ouName,true,userRawDN,avatarSid,avatarObjectGuid,groupRawDn,mailId));
		    	} 
		    	// Stored on the shared cache entry before the new screen starts, so
		    	// GroupMembership can read the list from there rather than from intent extras.
		    	userData.setGroups(resultList);
			
				Intent intent = new Intent(this, GroupMembership.class);
				intent.putExtra("reportId", getReportId());
				intent.putExtra("parentActivity", getClass().getName());	
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				finish();
			}else{
				showNoNetwork();
			}
		}else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.admp_msg_user_no_user_selected), Toast.LENGTH_LONG).show();

	}
	/**
	 * Calls loadDomainList first because it may replace domainName; both header texts then show
	 * the final value.
	 */
	public void setupDomainHeader(){
		loadDomainList();
		Log.d("USERLIST", "Authenticated DomainList:" + domainList.toString());
		RelativeLayout headerLayoutMul = (RelativeLayout) activity.findViewById(R.id.centerLay);
		RelativeLayout headerLayoutSingle = (RelativeLayout) activity.findViewById(R.id.centerLay1);
		headerName = (RobotoTextView) findViewById(R.id.header_name);
		headerName.setText(domainName);
		TextView singleDomain = (TextView) findViewById(R.id.singleDomainText);
		singleDomain.setText(domainName);
		// The picker listener stays attached in every case, but with exactly one domain its layout
		// is made invisible and the plain single-domain text is shown instead. An empty list keeps
		// the picker layout visible.
		headerLayoutMul.setOnClickListener(new DomainPickerListener(activity, 1,  domainList));
		if (domainList.size() == 1){
			headerLayoutMul.setVisibility(View.INVISIBLE);
			headerLayoutSingle.setVisibility(View.VISIBLE);
		}else{
			headerLayoutMul.setVisibility(View.VISIBLE);
			headerLayoutSingle.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * True when the report id is exactly "15". In that case every domain passes the filter in
	 * loadDomainList, and the refresh task is started with a false flag.
	 */
	private boolean isVersion15;
	public boolean isVersion15(){
		return isVersion15;
	}
	public boolean isLoadingMore(){
		return loadingMore;
	}
	/**
	 * Called with 0 during onCreate before any data is loaded, and with the cached count after a
	 * spinner selection.
	 */
	public abstract void updateTotalCount(int count);
	/**
	 * Hides both the row buttons and the list, so only the android.R.id.empty view remains
	 * visible.
	 */
	public void showEmptyView(){
		hideRowButtons();
		View emptyView = findViewById(android.R.id.empty);
		ListView list = (ListView)findViewById(android.R.id.list);
		list.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.VISIBLE);
	}
	/**
	 * Saves the session before querying so the new domain is stored. It then looks up the stored
	 * generation for report, domain and login to decide whether the refresh must be a full one.
	 */
	public void changeDomain(String domainName){
		Log.d("USERLIST", " Domain Name :" + domainName + " change called from AdmpUIUtility ");
		userData.setDomainName(domainName);
		this.domainName = domainName;
		AppUtil.saveSession(app);
		JSONObject generation = dataManager.getGenerationId(getReportId(), userData.getDomainName(), 
				((AdmpApplication)activity.getApplication()).getLoginId());
		try {
			// The flag is true only when the generation record's "isExists" is false and the
			// report is not "15". Any exception, such as a missing key, is printed, and the header
			// and menu are still updated.
			new RefreshObjectListTask(activity, generation.getBoolean("isExists") || isVersion15() ? false : true).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		headerName.setText(domainName);	
		updateMenuVisibility(domainName);
	}
	/**
	 * Returns paging to its first multiple. The else branch in onScroll does the same.
	 */
	public void resetPageMultiplier(){
		pageMultiplier = 1;
	}
	/**
	 * Builds domainList from the application's domain names, keeping on build numbers of 6500 and
	 * above only the domains that pass isUserInDomain for this report's module id. It then makes
	 * sure domainName is one of them.
	 */
	public void loadDomainList(){
		ArrayList<String> uncheckedDomains = app.getDomainNames();
		// Removes only the first entry equal to the fixed name; the loop stops right after the
		// removal.
		for (int d =0; d < uncheckedDomains.size(); d++) {
			if ("ADManager Plus Authentication". equals(uncheckedDomains.get(d))) {
				uncheckedDomains.remove(d);
				break;
			}
		}
		domainList = new ArrayList<String>();
		long reportId = AppUtil.getModuleId(getReportId());
		try {
			// Builds below 6500 keep the whole list as it is, with no per-domain check.
			if (app.getBuildNumber() >= 6500) {
				for (String d : uncheckedDomains) {
					if (app.isUserInDomain(reportId, d)
							|| isVersion15()) {
						domainList.add(d);
					}
				}
			} else {
				domainList = uncheckedDomains;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The "NullAuthObject" message sends the user to the login page. Other failures are
			// only printed, and domainList keeps whatever was added so far.
			if ("NullAuthObject".equals(e.getMessage())) {
				AppUtil.goToLoginPage(this);
			}
		}
		// If the current domain was filtered out, the first remaining one is used; for example,
		// with [A, B] and current C, both userData and domainName become A. An empty list leaves
		// the domain unchanged.
		if (!domainList.contains(domainName)
				&& domainList.size()!=0) {
			userData.setDomainName(domainList.get(0));
			domainName = userData.getDomainName();
		}
	}
	/**
	 * Clears the cached list state before going back, so the home page and any later visit do not
	 * see the old selection or rows.
	 */
	@Override
	public void onBackPressed() {
		userData.clear();
		BackClickListener backListener = new BackClickListener(this , "com.calvodex.admp.activities.HomePage");
		backListener.onClick(null);
		return;
	}
	/**
	 * Runs whenever the content view is set, so the ListView is tied to its empty view and shows
	 * it by itself when the adapter has no rows.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View emptyView = findViewById(android.R.id.empty);
		ListView list = (ListView)findViewById(android.R.id.list);
		list.setEmptyView(emptyView);
	}


	/**
	 * The order matters: the layout must be set before any findViewById call, activity and app
	 * must be assigned before the domain header is built, and setupMoreButton must run before
	 * showNoNetwork and updateMenuVisibility.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("USERLIST", "List oncreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list);
		dataManager  = DatabaseHelper.getInstance(getApplicationContext());
		activity = this;
		app = (AdmpApplication)getApplication();
		// Must come before domainName is read from userData and before any paging listener runs,
		// since all of them read this cache entry.
		userData = DirectoryListData.lookup(getReportId());
		isVersion15 = "15".equals(getReportId());
		AppUtil.checkSession(app);

		inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		userListView = (ListView)findViewById(android.R.id.list);
		totalCountText = (TextView)activity.findViewById(R.id.totalcountmessage);
		updateTotalCount(0);
		cancelText = (TextView) findViewById(R.id.cancel);
		Log.d("USERLIST", " ListView Adapter set");
		backContainer = (RelativeLayout) findViewById(R.id.backcontainer);
		showSearchLayout = (RelativeLayout) findViewById(R.id.showSearchDiv);
		searchLayout =(RelativeLayout) findViewById(R.id.searchDiv);
		topLayout =(RelativeLayout) findViewById(R.id.toplay);
		searchText = (EditText) findViewById(R.id.searchText);
		mainDataLayout = (RelativeLayout) findViewById(R.id.mainDataLay);
		moreButton = (Button) findViewById(R.id.morebutton);
		cancelButton = (Button) findViewById(R.id.cancelbutton);
		backButton = (Button) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View src) {
				activity.onBackPressed();
			}
		});
		enableButton = (Button) findViewById(R.id.enablebutton);
		disableButton = (Button) findViewById(R.id.disablebutton);
		unlockButton = (Button) findViewById(R.id.unlockbutton);
		resetButton = (Button) findViewById(R.id.resetbutton);

		enableRowButton = (Button) findViewById(R.id.enablebuttonR);
		disableRowButton =(Button) findViewById(R.id.disablebuttonR);
		unlockRowButton = (Button) findViewById(R.id.unlockbuttonR);
		resetRowButton = (Button) findViewById(R.id.resetbuttonR);
		syncButton = (Button) findViewById(R.id.sync);
		syncButton.setEnabled(true);
		setupMoreButton();
		// Leaves selection mode by restoring the top bar and the more button, drops the selected
		// and raw objects from the cached entry, and reloads with a false refresh flag.
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {
				backContainer.setVisibility(View.GONE);
				moreButton.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);
				// clear the selection and reload the list
				userData = DirectoryListData.lookup(getReportId());
				if (userData != null) {
					userData.setSelectedObjects(null);
					userData.setRawObjects(null);
				}
				new RefreshObjectListTask(activity, false).execute();
			}
		});
		showSearchLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSearchLayout.setVisibility(View.INVISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				searchText.setFocusableInTouchMode(true);
				searchText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchText, 0);

			}
		});
		RelativeLayout nonetConn = (RelativeLayout)activity.findViewById(R.id.nonetworkconnection);


		// Seeds domainName from the cache; setupDomainHeader may still replace it if the domain is
		// not allowed.
		domainName = userData.getDomainName();
		setupDomainHeader();
		searchText.setOnKeyListener(new SearchKeyListener(activity, dataManager, userListView, 1));
		cancelText.setOnClickListener(new SearchCancelListener(activity, dataManager, userListView, 1));
		clearSearchButton = (ImageView) findViewById(R.id.clearsearch);
		clearSearchButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchText.setText("");
			}
		});
		// On a first create getListAdapter returns null, so a new adapter is built over the first
		// page cursor read for the cached state.
		Cursor cur = dataManager.getUserPage(userData, getReportId());
		UserCursorAdapter adapter = (UserCursorAdapter)getListAdapter();
		if (adapter == null){
			adapter = new UserCursorAdapter(getApplicationContext(), cur, activity);
		}
		setListAdapter(adapter);
		
		JSONObject generation = dataManager.getGenerationId(getReportId(), userData.getDomainName(), 
				((AdmpApplication)activity.getApplication()).getLoginId());
		try {
			if (AppUtil.isNetworkAvailable(activity)) {
				// Same rule as in changeDomain: a full refresh is requested only when no
				// generation is stored and the report is not "15". When offline, the no-network
				// banner is shown instead.
				new RefreshObjectListTask(activity, generation.getBoolean("isExists") || isVersion15() ? false : true).execute();
			} else {
				showNoNetwork();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateMenuVisibility(domainName);	
		String searchVal = userData.getSearchValue();
			
		// Restores a search kept in the cache by reopening the search bar with its text and focus.
		if (searchVal != null && !"".equals(searchVal) && !searchVal.isEmpty()) {
			showSearchLayout.setVisibility(View.INVISIBLE);
			showSearchLayout.setVisibility(View.INVISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			searchText.setText(searchVal);
			searchText.setFocusableInTouchMode(true);
			searchText.requestFocus();
		}
		// Drives paging. onScroll loads more rows near the end of the list, and
		// onScrollStateChanged reloads the earlier window when the user rests at the top.
		userListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				DirectoryListData list = DirectoryListData.lookup(getReportId());
				Integer total = list.getTimeout();
				Integer timeout = list.getDefaultTimeout();
				Integer reportStart = list.computeStartRow();
				Integer reportPagesize = list.getPageSize();
				hasMoreData = true;
				// A look-ahead of three rows beyond the visible rows; for example, 7 visible rows
				// give a pageSize of 10.
				pageSize = visibleItemCount + 3;
				// True when the view is within three rows of the end; for example, first 10,
				// visible 7 and 20 items give 20 >= 20.
				boolean autoLoadedUsers = 
						(firstVisibleItem + visibleItemCount + 3) >= totalItemCount;
				// Past the default timeout window, the cached count is compared with the current
				// timeout value; otherwise it is compared with the computed start row.
				boolean canLoad = reportStart.intValue() > timeout.intValue() ? 
						list.getCount().intValue() > total : 
						list.getCount().intValue() > reportStart;
				// load the next page once the end of the list comes into view
				boolean autoLoad = canLoad && autoLoadedUsers;
				
				if (autoLoad && canLoadMore && !loadBlocked) {
					
					scrollOffset = 0;
					// In the includeDisabled case, with total 50, timeout 50, start 40 and report
					// page size 25: 65 is not more than 100, so scrollOffset is 35, the offset is
					// 50 - 10 = 40, the row count is 60 and the timeout grows to 100.
					if(list.isIncludeDisabled()){
						loadingMore =true;
						dataManager.setOffset(total - pageSize);
						dataManager.setRowCount(timeout + pageSize);
						if(reportStart + reportPagesize > total + timeout){
							hasMoreData = false;
						}else{
							scrollOffset = total + timeout - (reportStart + reportPagesize);
						}
						list.setTimeout(total + timeout);
						
					}else{
						// While the start row lies more than one report page below total, only the
						// row count grows, to the page size times the next multiplier. Otherwise
						// the window moves forward by the default timeout.
						if(reportStart < (total - reportPagesize)){
							dataManager.setRowCount(reportPagesize * ++pageMultiplier);
						}else{
							pageMultiplier = 1;
							loadingMore = true;
							dataManager.setOffset(total - pageSize);
							dataManager.setRowCount(list.getNextRow() + reportPagesize - total);
							list.setTimeout(total + timeout);
						}
					}
					
					// The start row lying past the cached count marks the end of the data, and the
					// load-more task receives false.
					if(reportStart > list.getCount()) 
						hasMoreData = false;
					Log.d("USERLIST", " LoadMore userList Async task called ");
					// The updated list is written back to the cache before the task starts, so the
					// task reads the new window values.
					DirectoryListData.putCache(getReportId(), list);
					new LoadMoreUserListTask(activity, hasMoreData).executeTask();
				}
				// Remembered for onScrollStateChanged, which reloads only when the last reported
				// first item was 0.
				lastFirstVisibleItem = firstVisibleItem;
				scrollIdle = false;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				DirectoryListData list = DirectoryListData.lookup(getReportId());
				Integer timeout = list.getDefaultTimeout();
				// Fires when at the top, idle across two state changes and past the first window.
				// For example, with a timeout of 150, a default of 50 and pageSize 10, the timeout
				// becomes 100, the offset 50 and the row count 60.
				if(scrollIdle && lastFirstVisibleItem == 0 && list.getTimeout() > timeout){
					hasMoreData = false;
					list.setPending(true);
					list.setIncludeDisabled(true);
					list.setTimeout(list.getTimeout()-timeout);
					dataManager.setOffset(list.getTimeout()-timeout);
					dataManager.setRowCount(timeout + pageSize);
					DirectoryListData.putCache(getReportId(), list);
					new LoadMoreUserListTask(activity, false).executeTask();
				}
				// onScroll clears this flag on its next call.
				scrollIdle = true;
			}
		});

		Log.d("USERLIST", " All Onlcick listener set for the search and cancel and power off");

	}

	/**
	 * Spinner path for switching domains without a refresh task: the users for the chosen domain
	 * are read from the local database and swapped into the adapter.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The local variable shadows the domainName field, which this method leaves unchanged.
		String domainName = (String)parent.getItemAtPosition(position);
		userData.setDomainName(domainName);
		((Spinner)parent).setSelection(position);
		AppUtil.saveSession(app);
		Cursor cur = dataManager.getUsersByDomain(domainName, getReportId());
		UserListActivity obj = (UserListActivity)activity;
		ResourceCursorAdapter adapter = (UserCursorAdapter)obj.getListAdapter();
		// CursorAdapter.changeCursor closes the previous cursor once the new one is in place.
		adapter.changeCursor(cur);
		adapter.notifyDataSetChanged();
		updateTotalCount(userData.getCount());
		RobotoTextView headerName = (RobotoTextView) activity.findViewById(R.id.header_name);
		headerName.setText(userData.getDomainName());
		TextView singleDomain = (TextView) findViewById(R.id.singleDomainText);
		singleDomain.setText(domainName);
		Log.d("USERLIST", " DomainName set in ADObject in AdmpApplication in List actvity : OnItemSelected " + domainName + " Position :" + position);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Saves the session each time the screen leaves the foreground. onStart, onRestart and
	 * onResume check it again on return.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.saveSession((AdmpApplication)getApplication());
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtil.checkSession(((AdmpApplication)getApplication()));
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppUtil.checkSession(((AdmpApplication)getApplication()));
	}
	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.checkSession(((AdmpApplication)getApplication()));
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Sets both header name views to the screen width minus the given width. For example, a 1080
	 * px screen, 120 dp and density 3 give 1080 - 360 = 720 px. Both views share one LayoutParams
	 * object.
	 */
	public void adjustHeaderWidth(int width){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int finWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()); 
		TextView singleDomainName = (TextView) findViewById(R.id.singleDomainText);
		TextView multiDomainName = (RobotoTextView) findViewById(R.id.header_name);
		ImageView spinnerImage = (ImageView) findViewById(R.id.spinner_more);
		RelativeLayout.LayoutParams headerCompParam = new RelativeLayout.LayoutParams(
        		metrics.widthPixels - finWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
		singleDomainName.setLayoutParams(headerCompParam);
		multiDomainName.setLayoutParams(headerCompParam);
		
		RelativeLayout.LayoutParams headerArrowParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the drop-down arrow to the right of the multi-domain name and aligns their
		// bottoms.
		headerArrowParam.addRule(RelativeLayout.RIGHT_OF, R.id.header_name);
		headerArrowParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.header_name);
		spinnerImage.setLayoutParams(headerArrowParam);
	}
	public void setGenerationId(String generationId) {
		this.generationId = generationId;
	}
	public void setLoadingMore(boolean loadingMore){
		this.loadingMore = loadingMore;
	}
	/**
	 * Unlike onCreate and changeDomain, this always asks for a full refresh and updates the menu
	 * for the cached domain.
	 */
	public void refreshUser(View v){
		if (AppUtil.isNetworkAvailable(activity)){
			new RefreshObjectListTask(activity, true).execute();
			updateMenuVisibility(userData.getDomainName());
		}else{
			// When offline, the banner replaces toplay; showNoNetwork hides backcontainer instead.
			RelativeLayout noNetworkView = (RelativeLayout)activity.findViewById(R.id.nonetworkconnection);
			noNetworkView.setVisibility(View.VISIBLE);
			RelativeLayout userListView = (RelativeLayout)activity.findViewById(R.id.toplay);
			userListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the ResetPassword screen for either the selection or, with the "doAllObjects" tag,
	 * every object. It does not check the network and finishes this activity. The toast path
	 * returns before any intent is sent.
	 */
	public void resetPwd(View v){
		Log.d("USERLIST", " Reset pwd ");
		Intent intent;
		if (userData.getSelectedObjects().size() > 0) {
			intent = new Intent(activity,
					ResetPassword.class);
			intent.putExtra("doAllObjects", false);

		} else if ("doAllObjects".equals(v.getTag())) {
			intent = new Intent(activity,
					ResetPassword.class);
			intent.putExtra("doAllObjects", true);
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.admp_msg_user_no_user_selected),
					Toast.LENGTH_LONG).show();
			return;
		}
		intent.putExtra("reportId", getReportId());
		intent.putExtra("generationId", getGenerationId());	
		intent.putExtra("parentActivity", getClass().getName());	
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		finish();

	}
	/**
	 * Read in onScroll; false stops any further load-more tasks from starting.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}
	public void setLoadBlocked(boolean loadBlocked){
		this.loadBlocked = loadBlocked;
	}

	/**
	 * Same rules as deleteUser, with action id 3.
	 */
	public void unlockUser(View v){
		Log.d("USERLIST", " Unlock User Started");
		if (userData.getSelectedObjects().size() > 0 ){
			if (AppUtil.isNetworkAvailable(activity)){
				MgmtActionAsyncTask mgmtActionTask = new MgmtActionAsyncTask(activity, 3, getReportId(), userData.getSelectedObjects());
				mgmtActionTask.executeTask();
			}else{
				showNoNetwork();
			}
		}else if ("doAllObjects".equals(v.getTag())){
			if (AppUtil.isNetworkAvailable(activity)){
				MgmtActionAsyncTask mgmtActionTask = new MgmtActionAsyncTask(activity, 3, true, getReportId(), generationId);
				mgmtActionTask.executeTask();
			}else{
				showNoNetwork();
			}
		}else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.admp_msg_user_no_user_selected), Toast.LENGTH_LONG).show();

		}

	}
	/**
	 * Runs five isUserInDomain checks for the given domain; enable and disable share the first.
	 * Each failing check hides its row and separator. The more button stays visible if at least
	 * one check passes; for example, only the 1012 check passing gives optCount 1.
	 */
	public void updateMenuVisibility(String domainName){
		int optCount=0;
		try {
			if (!app.isUserInDomain(1208L, domainName)){
				enableMenuRow.setVisibility(View.GONE);
				enableSeparator.setVisibility(View.GONE);
				disableMenuRow.setVisibility(View.GONE);
				disableSeparator.setVisibility(View.GONE);
			}else{
				optCount++;
				enableMenuRow.setVisibility(View.VISIBLE);
				enableSeparator.setVisibility(View.VISIBLE);
				disableMenuRow.setVisibility(View.VISIBLE);
				disableSeparator.setVisibility(View.VISIBLE);
			}

			if (!app.isUserInDomain(1012L, domainName)){
				resetMenuRow.setVisibility(View.GONE);
				resetSeparator.setVisibility(View.GONE);
			}else{
				optCount++;
				resetMenuRow.setVisibility(View.VISIBLE);
				resetSeparator.setVisibility(View.VISIBLE);
			}

			if (!app.isUserInDomain(1015L, domainName)){
				unlockMenuRow.setVisibility(View.GONE);
				unlockSeparator.setVisibility(View.GONE);
			}else{
				optCount++;
				unlockMenuRow.setVisibility(View.VISIBLE);
				unlockSeparator.setVisibility(View.VISIBLE);
			}
			if (!app.isUserInDomain(1046L, domainName)) {
				deleteMenuRow.setVisibility(View.GONE);
				deleteSeparator.setVisibility(View.GONE);
			} else {
				optCount++;
				deleteMenuRow.setVisibility(View.VISIBLE);
				deleteSeparator.setVisibility(View.VISIBLE);
			}
			if (!app.isUserInDomain(1019L, domainName)){
				groupMenuRow.setVisibility(View.GONE);
			}else{
				optCount++;
				groupMenuRow.setVisibility(View.VISIBLE);
			}
			if(optCount==0){
				moreButton.setVisibility(View.GONE);
			}
			else
				moreButton.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
			// The "NullAuthObject" message leads to the login page. Rows checked before the
			// exception keep their new visibility, while the rest and the more button keep their
			// previous state.
			if ("NullAuthObject".equals(e.getMessage())) {
				AppUtil.goToLoginPage(this);
			}
		}
	}
	
	/**
	 * Relies on menuAnimator from setupMoreButton, since it dismisses the popup after swapping
	 * backcontainer for the banner.
	 */
	public void showNoNetwork() {
		RelativeLayout noNetworkView = (RelativeLayout)activity.findViewById(R.id.nonetworkconnection);
		noNetworkView.setVisibility(View.VISIBLE);
		RelativeLayout userListView = (RelativeLayout)activity.findViewById(R.id.backcontainer);
		userListView.setVisibility(View.GONE);
		menuAnimator.dismiss();
	}

}
