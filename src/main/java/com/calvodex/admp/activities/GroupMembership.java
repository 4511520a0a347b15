/*
 * Lets the person build a group membership change for the objects selected in a report, then
 * submit it. All state comes from the DirectoryListData found by the reportId extra. getGroups
 * holds the selected objects, while the rejected, draft and forwarded request lists back the add,
 * remove and primary group sections. onCreate shows each section's count, and each section's list
 * opens in a collapsible panel. The apply methods hand one list to AddGroupListTask with a mode
 * number; update checks the selection and all three lists, then sends them as JSON through
 * AddRemoveGroupTask. Without a network connection, the no-network banner replaces the top layout
 * instead.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.BaseActivity;

import app.adapters.GroupRemoveAdapter;

import app.database.DirectoryListData;
import app.database.GroupItem;

import app.task.AddGroupListTask;
import app.task.AddRemoveGroupTask;

import com.calvodex.admp.listener.BackClickListener;
import com.calvodex.admp.listener.ButtonClickListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembership extends BaseActivity {

	Activity activity;

	AdmpApplication application;

	ArrayList<GroupItem> items = new ArrayList<GroupItem>();

	/**
	 * Read from the intent in onCreate; it keys the DirectoryListData lookup and decides whether
	 * the user or the computer strings and ids apply.
	 */
	String reportId = null;
	String parentActivity;
	/**
	 * Shared per-report data; GroupUserList and GroupResult look up the same reportId, so all
	 * three screens read lists kept under that key.
	 */
	DirectoryListData groupData;

	public TextView groupSelectedCountText;

	RelativeLayout addToLayout;
	RelativeLayout userSelectedLayout;
	RelativeLayout addToButton;
	RelativeLayout removeFromButton;
	RelativeLayout primaryGroupButton;

	RelativeLayout addListLayout;
	RelativeLayout removeListLayout;
	RelativeLayout primaryListLayout;

	ImageView addGroupArrow;
	ImageView removeGroupArrow;
	ImageView primaryGroupArrow;

	TextView addNoResultText;
	TextView removeNoResultText;
	TextView primaryNoResultText;

	public TextView addCountText;
	public TextView removeCountText;
	public TextView primaryCountText;

	int pendingCount = 0;
	/**
	 * Number of getGroups entries marked selected, counted once in onCreate; update refuses to
	 * submit while it is zero.
	 */
	int selectedCount = 0;

	public String getReportId() {
		return reportId;
	}

	/**
	 * Returns to the activity AppUtil maps this reportId to, the same target the hardware back key
	 * uses.
	 */
	public void backButton(View view) {
		new BackClickListener(this, AppUtil.getReportActivity(reportId)).onClick(null);
	}

	/**
	 * Finishes this screen before opening GroupUserList, so coming back from the list creates a
	 * new GroupMembership whose onCreate recounts everything.
	 */
	public void openUserList() {

		this.finish();

		Intent intent = new Intent(this, GroupUserList.class);
		intent.putExtra("reportId", reportId);
		startActivity(intent);

		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    
		
}

	/**
	 * Reverses showNetworkError: 8 is View.GONE for the banner and 0 is View.VISIBLE for the top
	 * layout.
	 */
	public void closeNetworkConnectionText(View v){
		RelativeLayout nonetwork=(RelativeLayout)this.findViewById(R.id.nonetworkconnection);
		nonetwork.setVisibility(8);	
		RelativeLayout top=(RelativeLayout) this.findViewById(R.id.group_top_layout);
		top.setVisibility(0);
		
	}

	/**
	 * Copies the list behind the add section into a new ArrayList, so the workflow list and the
	 * add list are separate list objects holding the same items; then it resets the batch and
	 * starts the task.
	 */
	public void applyAdd() {

		if (AppUtil.isNetworkAvailable(activity)) {
			ArrayList<GroupItem> requestItems = new ArrayList<GroupItem>(groupData.getRejectedRequests());
			groupData.setWorkflowRequests(requestItems);
			groupData.resetBatch();

			// Mode 1 marks the add path; applyRemove passes 2 and applyPrimaryGroup passes 3, each
			// with the same 0 and empty string.
			AddGroupListTask addTask = new AddGroupListTask(activity, 0, "", 1, reportId);
			addTask.executeTask();
		} else {
			showNetworkError();
		}

	}

	/**
	 * Same sequence as applyAdd, using the draft list that backs the remove section.
	 */
	public void applyRemove() {

		if (AppUtil.isNetworkAvailable(activity)) {
			ArrayList<GroupItem> requestItems = new ArrayList<GroupItem>(groupData.getDraftRequests());
			groupData.setWorkflowRequests(requestItems);
			groupData.resetBatch();

			AddGroupListTask addTask = new AddGroupListTask(activity, 0, "", 2, reportId);
			addTask.executeTask();
		} else {
			showNetworkError();
		}

	}

	/**
	 * Same sequence as applyAdd, using the forwarded list that backs the primary group section.
	 */
	public void applyPrimaryGroup() {

		if (AppUtil.isNetworkAvailable(activity)) {
			ArrayList<GroupItem> requestItems = new ArrayList<GroupItem>(groupData.getForwardedRequests());
			groupData.setWorkflowRequests(requestItems);
			groupData.resetBatch();

			AddGroupListTask addTask = new AddGroupListTask(activity, 0, "", 3, reportId);
			addTask.executeTask();
		} else {
			showNetworkError();
		}

	}

	/**
	 * Shows or hides each option row depending on whether the application reports the user in the
	 * given domain for a numeric id; user reports and computer reports check a different id for
	 * each row.
	 */
	public void updateOptionVisibility(String domainName) {

		try {
			RelativeLayout add_to = (RelativeLayout) findViewById(R.id.add_to);
			RelativeLayout remove_from = (RelativeLayout) findViewById(R.id.remove_from);
			RelativeLayout primary_group = (RelativeLayout) findViewById(R.id.primary_group);

			// && binds tighter than ||, so this reads (user report and its check fails) or
			// (computer report and its check fails); a reportId of neither type leaves the row
			// visible.
			if ((AppUtil.isUserReport(reportId)) && !application.isUserInDomain(1233L, domainName)
					|| (AppUtil.isComputerReport(reportId)) && !application.isUserInDomain(1701L, domainName)) {
				add_to.setVisibility(View.GONE);
			} else {
				add_to.setVisibility(View.VISIBLE);
			}

			if ((AppUtil.isUserReport(reportId)) && !application.isUserInDomain(1234L, domainName)
					|| (AppUtil.isComputerReport(reportId)) && !application.isUserInDomain(1702L, domainName)) {
				remove_from.setVisibility(View.GONE);
			} else {
				remove_from.setVisibility(View.VISIBLE);
			}

			if ((AppUtil.isUserReport(reportId)) && !application.isUserInDomain(1235L, domainName)
					|| (AppUtil.isComputerReport(reportId)) && !application.isUserInDomain(1703L, domainName)) {
				primary_group.setVisibility(View.GONE);
			} else {
				primary_group.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Failures are printed; only an exception whose message is exactly NullAuthObject
			// sends the person to the login page, and any other leaves the rows as they were.
			if(("NullAuthObject").equals(e.getMessage())){
				AppUtil.goToLoginPage(this);
			}
		}

	}

	/**
	 * Shows the no-network banner (0 is View.VISIBLE) and hides the top layout (8 is View.GONE).
	 */
	public void showNetworkError() {
		RelativeLayout nonetwork = (RelativeLayout) this.findViewById(R.id.nonetworkconnection);
		nonetwork.setVisibility(0);
		RelativeLayout top = (RelativeLayout) this.findViewById(R.id.group_top_layout);
		top.setVisibility(8);
	}

	/**
	 * Same target as backButton, so both back paths leave the same way.
	 */
	@Override
	public void onBackPressed() {
		new BackClickListener(this, AppUtil.getReportActivity(reportId)).onClick(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_options);

		activity = this;

		reportId = this.getIntent().getStringExtra("reportId");
		parentActivity = this.getIntent().getStringExtra("parentActivity");
		// Every later view setup reads this object, so the intent must carry a reportId that has
		// data behind it.
		groupData = DirectoryListData.lookup(reportId);

		addToLayout = (RelativeLayout) this.findViewById(R.id.add_to);
		userSelectedLayout = (RelativeLayout) this.findViewById(R.id.user_selected);
		userSelectedLayout.setOnClickListener(new ButtonClickListener(activity));

		groupSelectedCountText = (TextView) this.findViewById(R.id.group_selected_count);
		addCountText = (TextView) this.findViewById(R.id.add_count);
		removeCountText = (TextView) this.findViewById(R.id.remove_count);
		primaryCountText = (TextView) this.findViewById(R.id.primary_count);

		addToButton = (RelativeLayout) this.findViewById(R.id.addto1);
		addToButton.setOnClickListener(new ButtonClickListener(activity));

		removeFromButton = (RelativeLayout) this.findViewById(R.id.remove1);
		removeFromButton.setOnClickListener(new ButtonClickListener(activity));

		primaryGroupButton = (RelativeLayout) this.findViewById(R.id.primary1);
		primaryGroupButton.setOnClickListener(new ButtonClickListener(activity));

		addListLayout = (RelativeLayout) this.findViewById(R.id.add_listview);
		removeListLayout = (RelativeLayout) this.findViewById(R.id.remove_listview);
		primaryListLayout = (RelativeLayout) this.findViewById(R.id.primary_listView);

		addGroupArrow = (ImageView) this.findViewById(R.id.addGroupList);
		removeGroupArrow = (ImageView) this.findViewById(R.id.removeGroupList);
		primaryGroupArrow = (ImageView) this.findViewById(R.id.primaryGroupList);

		addNoResultText = (TextView) this.findViewById(R.id.add_noresult);
		removeNoResultText = (TextView) this.findViewById(R.id.remove_noresult);
		primaryNoResultText = (TextView) this.findViewById(R.id.primary_noresult);

		application = (AdmpApplication) this.getApplication();

		// Example: five entries with two reporting isSelected give selectedCount 2, which the
		// header then shows.
		for (int i = 0; i < groupData.getGroups().size(); i++) {
			if (groupData.getGroups().get(i).isSelected()) {
				selectedCount = selectedCount + 1;
			}
		}

		groupSelectedCountText.setText(Integer.toString(selectedCount));
		
		TextView users_selected_text = (TextView) findViewById(R.id.users_selected_text);
		
		// A reportId of neither type keeps the label text from the layout.
		if (AppUtil.isUserReport(reportId)) {
			users_selected_text.setText(R.string.admp_users_users_selected);
		} else if(AppUtil.isComputerReport(reportId)){
			users_selected_text.setText(R.string.admp_computers_computers_selected);
		}
		// The counts mirror the sizes of the lists behind each section; of the three, only the
		// forwarded list is checked for null here, and a null one shows 0.
		if (groupData.getRejectedRequests().size() > 0) {
			addCountText.setText(Integer.toString(groupData.getRejectedRequests().size()));
		} else {
			addCountText.setText("0");
		}
		if (groupData.getDraftRequests().size() > 0) {
			removeCountText.setText(Integer.toString(groupData.getDraftRequests().size()));
		} else {
			removeCountText.setText("0");
		}
		if (groupData.getForwardedRequests() != null && groupData.getForwardedRequests().size() > 0) {
			primaryCountText.setText(groupData.getForwardedRequests().size() + "");
		} else {
			primaryCountText.setText("0");
		}
		// Runs last, after all views are bound, using the domain stored with the report data.
		updateOptionVisibility(groupData.getDomainName());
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
	 * Toggles the add panel like an accordion: opening it closes the remove and primary panels and
	 * turns their arrows down, while tapping it when open only closes it.
	 */
	public void showAddGroup(View view) {
		ListView listview = ((ListView) findViewById(R.id.add_list));

		if (addListLayout.getVisibility() == View.GONE) {

			if (groupData.getRejectedRequests().size() > 0) {
				// A new adapter is built on every open, so the list shows the add list's contents
				// at that moment.
				listview.setAdapter(new GroupRemoveAdapter(this, R.layout.add_list, groupData.getRejectedRequests()));
				addNoResultText.setVisibility(View.INVISIBLE);
				listview.setVisibility(View.VISIBLE);
			} else {
				addNoResultText.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the list's space in the layout while the
				// no-result text shows.
				listview.setVisibility(View.INVISIBLE);
			}

			addListLayout.setVisibility(View.VISIBLE);
			removeListLayout.setVisibility(View.GONE);
			primaryListLayout.setVisibility(View.GONE);

			addGroupArrow.setImageResource(R.drawable.uparrow2x);
			removeGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);
			primaryGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);

		} else {
			addGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);
			addListLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Same accordion logic as showAddGroup for the primary panel, backed by the forwarded list.
	 */
	public void showPrimaryGroup(View view) {
		ListView listview2 = ((ListView) findViewById(R.id.primary_list));

		if (primaryListLayout.getVisibility() == View.GONE) {

			if (groupData.getForwardedRequests().size() > 0) {
				listview2.setAdapter(
						new GroupRemoveAdapter(this, R.layout.add_list, groupData.getForwardedRequests()));
				primaryNoResultText.setVisibility(View.INVISIBLE);
				listview2.setVisibility(View.VISIBLE);
			} else {
				primaryNoResultText.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.INVISIBLE);
			}

			primaryListLayout.setVisibility(View.VISIBLE);
			addListLayout.setVisibility(View.GONE);
			removeListLayout.setVisibility(View.GONE);

			primaryGroupArrow.setImageResource(R.drawable.uparrow2x);
			addGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);
			removeGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);

		} else {
			primaryGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);
			primaryListLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Same accordion logic as showAddGroup for the remove panel, backed by the draft list.
	 */
	public void showRemoveGroup(View view) {
		ListView listview2 = ((ListView) findViewById(R.id.remove_list));

		if (removeListLayout.getVisibility() == View.GONE) {

			if (groupData.getDraftRequests().size() > 0) {
				listview2.setAdapter(new GroupRemoveAdapter(this, R.layout.add_list, groupData.getDraftRequests()));
				removeNoResultText.setVisibility(View.INVISIBLE);
				listview2.setVisibility(View.VISIBLE);
			} else {
				removeNoResultText.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.INVISIBLE);
			}
			removeListLayout.setVisibility(View.VISIBLE);
			addListLayout.setVisibility(View.GONE);
			primaryListLayout.setVisibility(View.GONE);

			removeGroupArrow.setImageResource(R.drawable.uparrow2x);
			addGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);
			primaryGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);

		} else {
			removeGroupArrow.setImageResource(R.drawable.downarrowlogonto2x);
			removeListLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Checks in order: network, at least one selected object, at least one pending change, and no
	 * group in both add and remove; only then does it build the JSON and submit. Each failed check
	 * shows a dialog whose OK button just dismisses it.
	 */
	public void update(View view) {
		if (AppUtil.isNetworkAvailable(activity)) {
			String msg = "";
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			if (selectedCount > 0) {

				ArrayList<GroupItem> addItems = new ArrayList<GroupItem>();
				ArrayList<GroupItem> removeItems = new ArrayList<GroupItem>();
				ArrayList<GroupItem> primaryItems = new ArrayList<GroupItem>();

				// These replace the empty lists just created, so the three names refer to
				// groupData's own lists.
				addItems = groupData.getRejectedRequests();
				removeItems = groupData.getDraftRequests();
				primaryItems = groupData.getForwardedRequests();

				boolean isFlag = false;

				// All three lists empty means there is nothing to apply.
				if (addItems.size() == 0 && removeItems.size() == 0 && primaryItems.size() == 0) {

					builder.setMessage(
							activity.getResources().getString(R.string.admp_msg_group_select_atleast_one))
							.setCancelable(false)
							.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {
										}
									});
					AlertDialog alert = builder.create();
					alert.show();

				}

				else {
					// code for checking same added group in removed group
					// starts
					if (addItems.size() > 0 && removeItems.size() > 0) {
						// Compares group names pairwise; e.g. add [A, B] and remove [B] match at
						// i=1, j=0, show one dialog and set isFlag so that nothing is submitted.
						for (int i = 0; i < addItems.size(); i++) {
							for (int j = 0; j < removeItems.size(); j++) {
								if (addItems.get(i).getGroupName().equals(removeItems.get(j).getGroupName())) {
									builder = new AlertDialog.Builder(activity);
									builder.setMessage(activity.getResources().getString(
											R.string.admp_group_cant_add_or_remove_same_group))
											.setCancelable(false)
											.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface arg0, int arg1) {
														}
													});
									AlertDialog alert = builder.create();
									alert.show();

									isFlag = true;
									break;
								}
							}

							// Leaves the outer loop too, so at most one dialog appears.
							if (isFlag == true) {
								break;
							}
						}
					}

					// code for checking same added group in removed group ends

					if (!isFlag) {

						// A section with no items stays null, so the task receives null for it
						// rather than an empty array.
						String addRequests = null;
						String removeRequests = null;
						String primaryRequests = null;
						if (addItems.size() > 0) {
							JSONArray addRequestsArray = new JSONArray();
							for (int i = 0; i < addItems.size(); i++) {
								JSONObject joItem = new JSONObject();
								try {
									// Added groups are identified by distinguished name; a
									// JSONException is printed and the partly filled object is
									// still appended.
									joItem.put("distinguishedName", addItems.get(i).getDistinguishedName());
									joItem.put("groupName", addItems.get(i).getGroupName());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								addRequestsArray.put(joItem);
							}
							// Example: one added group named Sales gives a one-element array
							// string whose object has distinguishedName and groupName keys.
							addRequests = addRequestsArray.toString();

						}

						if (removeItems != null && removeItems.size() > 0) {
							JSONArray removeRequestsArray = new JSONArray();
							for (int i = 0; i < removeItems.size(); i++) {
								JSONObject joItem = new JSONObject();
								try {
									// Removed groups are identified by SID instead of
									// distinguished name.
									joItem.put("SID", removeItems.get(i).getSid());

									joItem.put("groupName", removeItems.get(i).getGroupName());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								removeRequestsArray.put(joItem);
							}
							removeRequests = removeRequestsArray.toString();

						}

						if (primaryItems != null && primaryItems.size() > 0) {
							JSONObject primaryObject = new JSONObject();
							try {
								// Only the first entry of the primary list is sent, as a single
								// object rather than an array.
								primaryObject.put("primaryGroupSID", primaryItems.get(0).getSid());
								primaryObject.put("primaryGroupName", primaryItems.get(0).getGroupName());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							primaryRequests = primaryObject.toString();
						}
						// Any of the three strings may be null, but at least one is not, because
						// the all-empty case was handled above.
						AddRemoveGroupTask addRemoveTask = new AddRemoveGroupTask(activity, addRequests,
								removeRequests, primaryRequests, reportId);
						addRemoveTask.executeTask();

					}

				}

			} else {
				// With nothing selected, the message names users for user reports and computers
				// for any other report.
				if (AppUtil.isUserReport(reportId)) {
					msg = getResources().getString(R.string.admp_msg_user_select_atleast_one);
				} else {
					msg =  getResources().getString(R.string.admp_msg_computer_select_atleast_one);
				}
				builder.setMessage(msg).setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			showNetworkError();
		}
	}

}
