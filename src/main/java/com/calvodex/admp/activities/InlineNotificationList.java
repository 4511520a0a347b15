/*
 * Lists the current user's stored notifications from the local database through a cursor adapter
 * and offers a drop-down menu of bulk actions. onCreate sets the layout, loads the cursor for the
 * login id and shows its row count, then builds the popup, which needs moreButton to have been
 * found already. Each menu row calls a PushNotificationUtil helper with the login id and this
 * activity, then dismisses the popup. Back navigation, from either the on-screen button or the
 * device key, goes to HomePage by class name, because HomePage finishes itself when it opens this
 * list.
 */
package com.calvodex.admp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapters.NotificationCursorAdapter;
import app.database.DatabaseHelper;

import app.login.AdmpBaseActivity;

import com.calvodex.admp.listener.BackClickListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

import app.network.ActionMenuPopup;

public class InlineNotificationList extends AdmpBaseActivity {
	
	/**
	 * Points at this instance so the anonymous listeners can pass the activity to
	 * PushNotificationUtil.
	 */
	InlineNotificationList activity;
	/**
	 * Set in showActionsPopup; the menu listener reads it at click time to dismiss the popup.
	 */
	ActionMenuPopup actionPopup;
	Button moreButton; 
	DatabaseHelper notificationDatabase=null;
	NotificationCursorAdapter adapter=null;

	/**
	 * The login id, loaded in onCreate and passed on by every menu action.
	 */
	String currentUser = "";
	
	private ViewGroup createActionsView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup actionContainerView = (LinearLayout) findViewById(R.id.optcontainer);
		// Inflating with a root attaches the menu layout to optcontainer and returns that
		// container, so the row lookups below search inside it.
		ViewGroup actionsView = (ViewGroup)inflater.inflate(R.layout.notification_actions, actionContainerView);
		
		RelativeLayout readAllRow = (RelativeLayout)actionsView.findViewById(R.id.readAll);
		RelativeLayout clearAllRow = (RelativeLayout)actionsView.findViewById(R.id.clearAll);
		RelativeLayout clearReadRow = (RelativeLayout)actionsView.findViewById(R.id.clearRead);
		
		RelativeLayout refreshRow = (RelativeLayout)actionsView.findViewById(R.id.refresh);
		final Context appContext=getApplicationContext();
		View.OnClickListener menuItemListener = new View.OnClickListener() {
			public void onClick(View v) {
				// readAll calls clearNotificationAndShowList, clearAll calls
				// deleteNotificationAndShowList, clearRead calls markNotificationAndShowList, and
				// refresh reopens the list. An unknown id returns before the popup is dismissed.
				switch (v.getId()) {
				case R.id.readAll:
					PushNotificationUtil.clearNotificationAndShowList(appContext,currentUser,activity);
					break;
				case R.id.clearAll:
					PushNotificationUtil.deleteNotificationAndShowList(appContext,currentUser,activity);
					break;
				case R.id.clearRead:
					PushNotificationUtil.markNotificationAndShowList(appContext,currentUser,activity);
					break;
				case R.id.refresh:
					PushNotificationUtil.openNotificationList(activity);
					break;
				default:
					return;
				}
				actionPopup.dismiss();
			}
		};
		
		readAllRow.setOnClickListener(menuItemListener);
		clearAllRow.setOnClickListener(menuItemListener);
		clearReadRow.setOnClickListener(menuItemListener);
		refreshRow.setOnClickListener(menuItemListener);
		
		return actionsView;
	}
	
	@SuppressLint("NewApi")
	public void showActionsPopup() {
		ViewGroup actionsView = createActionsView();
		
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110,
				getResources().getDisplayMetrics());
		
		float verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		
		final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainDataLay);
		
		// The popup is kept both in a final local for the click handler below and in actionPopup
		// for the menu listener.
		final ActionMenuPopup popup = actionPopup = new ActionMenuPopup(moreButton, actionsView, R.style.Animations_GrowFromTop, mainLayout);
		
		moreButton.setAlpha(1);
		
		moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An IllegalStateException from showDropDown is printed and ignored, and the main
				// layout's alpha is set back to 1 either way.
				try {
					popup.showDropDown();
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				}
				mainLayout.setAlpha(1);
			}
		});
	}
	
	public void showNoNetworkConnection() {
		(findViewById(R.id.nonetworkconnection)).setVisibility(View.VISIBLE);
		(findViewById(R.id.toplay)).setVisibility(View.GONE);
	}
	
	public void closeNetworkConnectionText(View view) {
		(findViewById(R.id.nonetworkconnection)).setVisibility(View.GONE);
		(findViewById(R.id.toplay)).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() { 
		// Uses the same target as the on-screen back button, so the device key and the button
		// behave alike.
		new BackClickListener(this, "com.calvodex.admp.activities.HomePage").onClick(null);
	}
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inline_notification_list);
		activity = this;
		currentUser=((AdmpApplication)getApplication()).getLoginId();
		notificationDatabase = DatabaseHelper.getInstance(getApplicationContext());
		Cursor cursor=notificationDatabase.getNotifications(currentUser);
		adapter=(NotificationCursorAdapter) getListAdapter();
		// A new adapter over the current user's cursor is created only when none is set yet.
		if(adapter==null){
			adapter = new NotificationCursorAdapter(this,cursor,this);
			setListAdapter(adapter);
		}  
		Button backButton = (Button) findViewById(R.id.backbutton);
		backButton.setOnClickListener(new BackClickListener(this, "com.calvodex.admp.activities.HomePage"));
		
		TextView totalCountText = (TextView) findViewById(R.id.totalcountmessage);
		// The total is the cursor's row count, appended directly after the label text.
		totalCountText.setText(activity.getResources().getString(R.string.admp_notification_total_notification) + cursor.getCount());
		
		moreButton = (Button) findViewById(R.id.more);
		// Must follow the moreButton lookup, because the popup anchors on that button and sets its
		// click listener.
		showActionsPopup();
		
	}

	protected void onStart() {
		super.onStart();
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	protected void onResume() {
		super.onResume(); 
	}

	
}
