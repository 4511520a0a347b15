/*
 * Builds the signed-in home screen: it shows the capitalised login id, shows or hides report rows
 * by per-domain permission checks, and sends every row tap through one listener that picks a
 * target activity and then finishes this one. The server build number stored in the application
 * decides what runs. At 7160 or above a server configuration check starts. Below 6500 only the
 * all-users report can open, and only after a hasNoPermissionFor check. At 6500 or above
 * showAvailableSections filters the rows, and below 7163 the two newer workflow rows only show a
 * warning. The unread badge is read from the local database in onCreate and onResume, and a static
 * timestamp turns two back presses within two seconds into an app exit.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.login.BaseActivity;

import app.database.DatabaseHelper;
import app.database.DomainSettings;

import com.calvodex.admp.listener.ExitAppClickListener;
import com.calvodex.admp.listener.LogoutClickListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;
import app.network.UpdateNoticeUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import zennonix.crash.AnalyticsTracker;

/**
 * Every view field is filled in onCreate by findViewById. The separators are looked up only after
 * the click listeners are wired, and hideAllLayouts and showAvailableSections both touch them, so
 * those two must run after that point.
 */
public class HomePage extends BaseActivity {
	RelativeLayout allUsersLayout;
	RelativeLayout inactiveUsersLayout;
	TextView welcomeText;
	TextView userNameText;
	RelativeLayout lockedUsersLayout;
	RelativeLayout disabledUsersLayout;
	RelativeLayout passExpiredUsersLayout;
	RelativeLayout allComputersLayout;
	RelativeLayout disabledComputersLayout;
	RelativeLayout inactiveComputersLayout;
	RelativeLayout workflowRequestsLayout;  
	RelativeLayout workflowMyRequestsLayout;
	RelativeLayout workflowAssignedToMeOpenRequestsLayout;
	
	RelativeLayout supportLayout;
	RelativeLayout helpLayout;
	RelativeLayout logoutLayout;
	RelativeLayout enabledUsersLayout;
	RelativeLayout mainDataLayout;
	View firstSeparator;
	View lockedUsersSeparator;
	View disabledUsersSeparator;
	View passExpiredUsersSeparator;
	View enabledUsersSeparator;
	View secondSeparator;
	View disabledComputersSeparator;
	View workflowSeparatorOne;
	View workflowSeparatorTwo;
	RelativeLayout noActionLayout;
	RelativeLayout userReportsHeader;
	RelativeLayout computerReportsHeader;
	RelativeLayout workflowHeader;
	
	/**
	 * A copy of the application's build number, read once in onCreate; the click listener compares
	 * it against 6500 and 7163.
	 */
	private int buildNumber;
	Activity activity;
	AdmpApplication application; 
	
	/**
	 * Static, so it is shared by every HomePage instance and outlives one instance being finished
	 * and another created in the same process. It starts at 0, so the first press ever only shows
	 * the toast.
	 */
	private static long lastBackPressTime;
	
	/**
	 * Checks if any action is available for the given section.
	 * 
	 * @param sectionId the section Id
	 * @return <code>true</code> if no action available, <code>false</code> otherwise
	 */
	private boolean hasNoPermissionFor(int sectionId) {
		// A domain grants the section when its action id list is null or holds any one of the ids
		// listed for that section, and the first such domain ends the search with false. No
		// domains, a section id not listed, or any exception all fall through to true. For
		// example, two domains with lists [5] and [1012] give false for allUsersLayout on the
		// second pass.
		try {
			ArrayList<String> domainNames = application.getDomainNames();
			
			DomainSettings authData = application.getAuthData();
			
			for (String domainName : domainNames) {
				ArrayList<Long> actionIds = authData.getActionIds(domainName);
				
				if (sectionId == R.id.allUsersLayout) {
					if (actionIds == null || 
						actionIds.contains(1208L) || 
						actionIds.contains(1012L) || 
						actionIds.contains(1015L) || 
						actionIds.contains(1019L) || 
						actionIds.contains(1046L)) {
						return false;
					}
				} else if (sectionId == R.id.allComputersLayout) {
					if (actionIds == null || 
						actionIds.contains(1036L) || 
						actionIds.contains(1200L) || 
						actionIds.contains(1290L) || 
						actionIds.contains(1034L)) {
						return false;
					}
				}
			}
		} catch (Exception ex) {
			// permissions could not be read; treated as no permission
		}
		
		return true;
	}
	
	/**
	 * Only report rows and their separators are reset here. Headers and workflow rows are hidden
	 * later in showAvailableSections; only the report headers are made visible again there.
	 */
	private void hideAllLayouts() {
		// Rows are hidden first so that showAvailableSections only has to turn on what some domain
		// grants. The all-users, inactive-users, all-computers and inactive-computers rows have no
		// separator of their own, and firstSeparator and secondSeparator are left untouched.
		allUsersLayout.setVisibility(View.GONE);
		allComputersLayout.setVisibility(View.GONE);
		inactiveUsersLayout.setVisibility(View.GONE);
		lockedUsersLayout.setVisibility(View.GONE);
		enabledUsersLayout.setVisibility(View.GONE);
		disabledUsersLayout.setVisibility(View.GONE);
		passExpiredUsersLayout.setVisibility(View.GONE);
		disabledComputersLayout.setVisibility(View.GONE);
		inactiveComputersLayout.setVisibility(View.GONE);
		
		lockedUsersSeparator.setVisibility(View.GONE);
		disabledUsersSeparator.setVisibility(View.GONE);
		passExpiredUsersSeparator.setVisibility(View.GONE);
		enabledUsersSeparator.setVisibility(View.GONE);
		disabledComputersSeparator.setVisibility(View.GONE);
	}
	
	private void showWarning(String message) {
		// Built on the activity field, so it needs onCreate to have run first. The OK button has a
		// null listener and only closes the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setIcon(R.drawable.warningicon);
		alert.setTitle(activity.getResources().getString(R.string.admp_common_warning));
		alert.setMessage(message);
		alert.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps),null);
		alert.create().show();							
	}
	
	/**
	 * Undoes showNoNetworkConnection by hiding the no-network panel and bringing the top layout
	 * back. The View parameter lets it serve as a click handler and is not read.
	 */
	public void closeNetworkConnectionText(View view) {
		(findViewById(R.id.nonetworkconnection)).setVisibility(View.GONE);
		(findViewById(R.id.toplay)).setVisibility(View.VISIBLE);
	}
	
	public void showAvailableSections() {
		hideAllLayouts();
		
		AdmpApplication app = (AdmpApplication) getApplication();
		boolean userSectionVisible = false;
		boolean computerSectionVisible = false;
		
		ArrayList<String> domainNames = app.getDomainNames();
		// Each permission id is checked for every domain, and the flags only ever become true, so
		// a row is shown when any domain grants it. If only the second of two domains passes 3032,
		// the locked-users row and its separator still end up visible.
		for (String domainName : domainNames) {
			try {
				if (app.isUserInDomain(3003L, domainName)) {
					allUsersLayout.setVisibility(View.VISIBLE);
					userSectionVisible = true;
				}
				
				if (app.isUserInDomain(3032L, domainName)) {
					lockedUsersLayout.setVisibility(View.VISIBLE);
					lockedUsersSeparator.setVisibility(View.VISIBLE);
					userSectionVisible = true;
				}
				
				if (app.isUserInDomain(3031L, domainName)) {
					disabledUsersLayout.setVisibility(View.VISIBLE);
					disabledUsersSeparator.setVisibility(View.VISIBLE);
					userSectionVisible = true;
				}
				
				if (app.isUserInDomain(3066L, domainName)) {
					enabledUsersLayout.setVisibility(View.VISIBLE);
					enabledUsersSeparator.setVisibility(View.VISIBLE);
					userSectionVisible = true;
				}
				
				if (app.isUserInDomain(3131L, domainName)) {
					passExpiredUsersLayout.setVisibility(View.VISIBLE);
					passExpiredUsersSeparator.setVisibility(View.VISIBLE);
					userSectionVisible = true;
				}
				
				if (app.isUserInDomain(3061L, domainName)) {
					inactiveUsersLayout.setVisibility(View.VISIBLE);
					userSectionVisible = true;
				}
				
				if (app.isUserInDomain(3603L, domainName)) {
					allComputersLayout.setVisibility(View.VISIBLE);
					computerSectionVisible = true;
				}
				
				if (app.isUserInDomain(3633L, domainName)) {
					disabledComputersLayout.setVisibility(View.VISIBLE);
					disabledComputersSeparator.setVisibility(View.VISIBLE);
					computerSectionVisible = true;
				}
				
				if (app.isUserInDomain(3632L, domainName)) {
					inactiveComputersLayout.setVisibility(View.VISIBLE);
					computerSectionVisible = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if ("NullAuthObject".equals(ex.getMessage())) {
					AppUtil.goToLoginPage(this);
				}
			}
						
			// These checks run inside the loop with flags that only accumulate, so each domain
			// shows again a header that an earlier domain hid. With no domains, headers keep their
			// layout default.
			userReportsHeader.setVisibility(userSectionVisible ? View.VISIBLE : View.GONE);
			
			computerReportsHeader.setVisibility(computerSectionVisible ? View.VISIBLE : View.GONE);
			
			// Workflow rows are only ever hidden here, never shown, so with valid auth they keep
			// whatever visibility the layout gives them.
			if (!app.hasValidAuth()) {
				workflowHeader.setVisibility(View.GONE);
				workflowRequestsLayout.setVisibility(View.GONE);
				workflowSeparatorOne.setVisibility(View.GONE);
				workflowMyRequestsLayout.setVisibility(View.GONE);
				workflowSeparatorTwo.setVisibility(View.GONE);
				workflowAssignedToMeOpenRequestsLayout.setVisibility(View.GONE);
			}
			
			// The no-action panel appears only when no user row, no computer row and no workflow
			// access is available so far in the loop.
			noActionLayout.setVisibility(!userSectionVisible && !computerSectionVisible && !app.hasValidAuth() ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Swaps the top layout for the no-network panel; the row click listener calls this when
	 * AppUtil reports no network.
	 */
	public void showNoNetworkConnection() {
		(findViewById(R.id.nonetworkconnection)).setVisibility(View.VISIBLE);
		(findViewById(R.id.toplay)).setVisibility(View.GONE);
	}
	
	public void updateUnreadCount() {
		// Counts the unread notifications stored for the current login id. A count of zero hides
		// the badge with INVISIBLE, which keeps its space in the layout; any other count is shown
		// as the button text.
		Button unreadNotificationCountBtn = (Button) findViewById(R.id.unreadNotificationCount);
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		if(dbHelper.getUnreadNotificationCount(application.getLoginId()) == 0)
			unreadNotificationCountBtn.setVisibility(View.INVISIBLE);
		else {
			unreadNotificationCountBtn.setVisibility(View.VISIBLE);
			unreadNotificationCountBtn.setText(dbHelper.getUnreadNotificationCount(application.getLoginId())+"");
		}
	}
	
	@Override
	public void onBackPressed() {
		// A new toast is built on each press. The exit path cancels this new toast and then runs
		// ExitAppClickListener directly with a null view.
		final Toast doubleClickToast = Toast.makeText(getBaseContext(), activity.getResources().getString(R.string.admp_msg_exit_press_back_again), Toast.LENGTH_SHORT);
		View.OnClickListener doubleClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				doubleClickToast.cancel();
				new ExitAppClickListener(activity).onClick(null);
			}
		};
		
		// A press counts as the second one when it comes less than 2000 ms after the previous
		// press. A press at 10000 followed by one at 11500 exits, since 12000 > 11500, while a
		// follow-up at 12500 only shows the toast again.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			doubleClickListener.onClick(null);
		} else {
			doubleClickToast.show();
		}
		
		// Updated on every press, including the one that exits, so each press that only shows the
		// toast restarts the two-second window.
		lastBackPressTime = System.currentTimeMillis();
	}
	
	@SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        
        // Both fields must be set before the helpers called later in onCreate, such as
        // updateUnreadCount, read them.
        activity = this;
        application = (AdmpApplication) getApplication();
        welcomeText = (TextView) findViewById(R.id.welcome);
        userNameText = (TextView) findViewById(R.id.userName);
        
        String loginId = ((AdmpApplication)getApplication()).getLoginId();
        // A null or empty id leaves the user name text as the layout sets it. Otherwise only the
        // first character is upper-cased, so admin becomes Admin.
        if (loginId != null && !"".equals(loginId)) {
        	String firstLetter = loginId.substring(0, 1).toUpperCase();
            String remainingLetters  = loginId.substring(1);
            loginId = firstLetter + remainingLetters;
            userNameText.setText(loginId);
        }

        // Servers at build 7160 or later get a configuration check through UpdateNoticeUtil; older
        // builds skip it.
        if (((AdmpApplication) activity.getApplication()).getBuildNumber().intValue() >= 7160){
        	UpdateNoticeUtil.checkServerConfig(activity);
        }
        
        mainDataLayout = (RelativeLayout) findViewById(R.id.mainDataLay);
        allUsersLayout = (RelativeLayout) findViewById(R.id.allUsersLayout);
        lockedUsersLayout = (RelativeLayout) findViewById(R.id.lockedUsersLayout);
        enabledUsersLayout = (RelativeLayout) findViewById(R.id.enabledUsersLayout);
        disabledUsersLayout = (RelativeLayout) findViewById(R.id.disabledUsersLayout);
        passExpiredUsersLayout = (RelativeLayout) findViewById(R.id.passExpiredUsersLayout);
        inactiveUsersLayout = (RelativeLayout) findViewById(R.id.inactiveUsersLayout);
        allComputersLayout = (RelativeLayout) findViewById(R.id.allComputersLayout);
        disabledComputersLayout = (RelativeLayout) findViewById(R.id.disabledComputersLayout);
        inactiveComputersLayout = (RelativeLayout) findViewById(R.id.inactiveComputersLayout);
        workflowRequestsLayout  = (RelativeLayout) findViewById(R.id.workflowRequestsLayout);
        workflowMyRequestsLayout  = (RelativeLayout) findViewById(R.id.workflowMyRequestsLayout);
        workflowAssignedToMeOpenRequestsLayout = (RelativeLayout) findViewById(R.id.workflowAssignedToMeOpenRequestsLayout);
        helpLayout  = (RelativeLayout) findViewById(R.id.helpLayout);
        logoutLayout = (RelativeLayout) findViewById(R.id.logoutLayout);
        noActionLayout = (RelativeLayout) findViewById(R.id.noaction);
        userReportsHeader = (RelativeLayout) findViewById(R.id.userreportsHeader);
        computerReportsHeader = (RelativeLayout) findViewById(R.id.computerreportsHeader);
        workflowHeader = (RelativeLayout) findViewById(R.id.workflowHeader);
        
        supportLayout  = (RelativeLayout) findViewById(R.id.supportLayout);
        
        // Stored in the field so the click listener below can compare it without asking the
        // application again.
        buildNumber = ((AdmpApplication)getApplication()).getBuildNumber();

        // Send the build number to Zennonix as a custom property
		try{
			// The build number is attached to the analytics tracker as a custom payload. A JSON
			// error is only logged and does not stop startup.
			JSONObject customPropsJSON = new JSONObject();
			customPropsJSON.put("buildNumber", buildNumber);
			AnalyticsTracker.INSTANCE.setLastPayload(customPropsJSON); 
		}catch(JSONException e)
		{
			Log.d("Zennonix Custom Props"," Exception occurred:  "+e.getMessage());
		}
        
        View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View view) {
				// The checks run in this order: with no network the no-network panel is shown;
				// with no discovered domains a warning dialog appears; only after both pass is a
				// target chosen.
				if (AppUtil.isNetworkAvailable(activity)) {
					if (application.getDomainNames().size() > 0) {
						Class<?> activityToLaunch = AllUsersList.class;
						
						// Servers below build 6500 only allow the all-users report, and only when
						// hasNoPermissionFor finds a domain that grants it. The other report rows
						// warn that the server is not compatible, while the workflow and support
						// rows go on to the second switch.
						if(buildNumber < 6500) {
							switch(view.getId()) {
							case R.id.allUsersLayout:
								if (hasNoPermissionFor(view.getId())) {
									showWarning(activity.getResources().getString(R.string.admp_err_actions_no_permission));
									return;
								}
								break;
							case R.id.enabledUsersLayout:
							case R.id.lockedUsersLayout:
							case R.id.disabledUsersLayout:
							case R.id.passExpiredUsersLayout:
							case R.id.inactiveUsersLayout:
							case R.id.allComputersLayout:
							case R.id.disabledComputersLayout:
							case R.id.inactiveComputersLayout:
								showWarning(activity.getResources().getString(R.string.admp_err_reports_server_not_compatible_reports));
								return;	
							} 
						}
						
						// Maps the tapped row to its list activity. AllUsersList, set above, is
						// the fallback for any view id not listed here.
						switch(view.getId()) {
							case R.id.allUsersLayout:
								activityToLaunch = AllUsersList.class;
								break;
							case R.id.enabledUsersLayout:
								activityToLaunch = EnabledUsersList.class;
								break;
							case R.id.lockedUsersLayout:
								activityToLaunch = LockedUserList.class;
								break;
							case R.id.disabledUsersLayout:
								activityToLaunch = DisabledUserList.class;
								break;
							case R.id.passExpiredUsersLayout:
								activityToLaunch = PasswordExpiredUserList.class;
								break;
							case R.id.inactiveUsersLayout:
								activityToLaunch = InactiveUserList.class;
								break;
							case R.id.allComputersLayout:
								activityToLaunch = AllComputersList.class;
								break;
							case R.id.disabledComputersLayout:
								activityToLaunch = DisabledComputerList.class;
								break;
							case R.id.inactiveComputersLayout:
								activityToLaunch = InactiveComputerList.class;
								break;
							case R.id.workflowRequestsLayout:
								activityToLaunch = AllRequestList.class;
								break;
							case R.id.workflowMyRequestsLayout:
								// The two newer workflow lists need build 7163 or later. Each of
								// these cases ends in return or break, so neither falls through to
								// the next case.
								if(buildNumber < 7163) {
									showWarning(activity.getResources().getString(R.string.admp_err_workflow_new_options_server_not_compatible));
									return;
								} else {
									activityToLaunch = MyRequestList.class;
									break;	
								}	
								
							case R.id.workflowAssignedToMeOpenRequestsLayout:
								if(buildNumber < 7163) {
									showWarning(activity.getResources().getString(R.string.admp_err_workflow_new_options_server_not_compatible));
									return;
								} else {
									activityToLaunch = AssignedToMeOpenRequestList.class;
									break;
								}
								
							case R.id.supportLayout:
								activityToLaunch = SupportPage.class;
								break;
							
							}
						
						// This activity finishes after the launch, so the target screen cannot
						// count on HomePage sitting below it on the back stack.
						Intent launchIntent = new Intent(activity, activityToLaunch);
						startActivity(launchIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						finish();
					} else {
						// With a network but an empty domain list, the user stays on this page
						// after the warning.
						new AlertDialog.Builder(activity)
						.setIcon(R.drawable.warningicon)
						.setTitle(activity.getResources().getString(R.string.admp_common_warning))
						.setMessage(activity.getResources().getString(R.string.admp_err_config_no_domains_discovered))
						.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// nothing to do here. staying in the same page.
							}})
						.create().show();
					}		
				}else{
					showNoNetworkConnection();
				}
			}
        };
        allUsersLayout.setOnClickListener(clickListener);
        lockedUsersLayout.setOnClickListener(clickListener);
        enabledUsersLayout.setOnClickListener(clickListener);
        disabledUsersLayout.setOnClickListener(clickListener);
        passExpiredUsersLayout.setOnClickListener(clickListener);
        inactiveUsersLayout.setOnClickListener(clickListener);
        allComputersLayout.setOnClickListener(clickListener);
        disabledComputersLayout.setOnClickListener(clickListener);
        inactiveComputersLayout.setOnClickListener(clickListener);
        workflowRequestsLayout.setOnClickListener(clickListener);
        workflowMyRequestsLayout.setOnClickListener(clickListener);
        workflowAssignedToMeOpenRequestsLayout.setOnClickListener(clickListener);
        supportLayout.setOnClickListener(clickListener);
        
        // Help passes this class name as the parentActivity extra and finishes the home page, as
        // the other rows do.
        helpLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent showIntent = new Intent(activity, HelpDoc.class);
				showIntent.putExtra("parentActivity", activity.getClass().getName());

				activity.startActivity(showIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				activity.finish();
			}
		});
        
        // Logout is handed to LogoutClickListener, which is called with a null view.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			   LogoutClickListener logoutListener = new LogoutClickListener(activity);
			   logoutListener.onClick(null);
			}
		});
        
        // The separators are looked up here, after listener setup. hideAllLayouts and
        // showAvailableSections touch them, so those calls must stay below this block.
        firstSeparator = (View) findViewById(R.id.View1);
        lockedUsersSeparator = (View) findViewById(R.id.View2);
        disabledUsersSeparator = (View) findViewById(R.id.View3);
        passExpiredUsersSeparator = (View) findViewById(R.id.View4);
        enabledUsersSeparator = (View) findViewById(R.id.View5);
        secondSeparator = (View) findViewById(R.id.View11);
        disabledComputersSeparator = (View) findViewById(R.id.View12);
        
        workflowSeparatorOne = (View) findViewById(R.id.View22);
        workflowSeparatorTwo = (View) findViewById(R.id.View23);
       
        // Below build 6500 no rows are filtered, so every row keeps its layout visibility and the
        // click listener does the gating instead.
        if (buildNumber >= 6500) {
        	showAvailableSections();
        }
        
        ImageView notificationIcon = (ImageView) findViewById(R.id.notifications);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent showIntent = new Intent(activity, InlineNotificationList.class);
				activity.startActivity(showIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				activity.finish();
			}
		});
        
        updateUnreadCount();
    }
    
	protected void onStart() {
		super.onStart();
	}
	
	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
		// Refreshes the badge each time the page returns to the foreground, so counts changed
		// elsewhere show up without recreating the page.
		updateUnreadCount();
	}
}
