/*
 * Fetches the groups a user or computer belongs to and shows them. executeTask chooses the
 * UserDetails or ComputerDetails endpoint from reportId, trims objectGuid, and posts it with the
 * domain, account name and category "groupDetails". onTaskComplete parses the reply and passes it
 * to showGroups. showGroups collects the primary group and the memberOf list, stores them as the
 * report's selected ids and opens UserGroupDialog. When it has no group data, it shows an alert
 * instead.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.callback.TaskCallback;
import app.database.DirectoryListData;
import app.network.ApiHelper;
import util.AppUtil;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupListTask implements TaskCallback {
	Activity activity;
	String objectGuid;
	String userName;
	AdmpApplication app;
	TaskCallback callback;
	String reportId;
	AsyncTask<String, String, String> task;

	public GetGroupListTask(Activity activity, AdmpApplication application, String objectGuid, String userName, String reportId) {
		this.activity = activity;
		app = application;
		this.objectGuid = objectGuid;
		this.userName = userName;
		this.reportId = reportId;
		callback = this;
	}

	@Override
	public void onTaskStarted() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onTaskComplete(String result) {
		Log.d("GetGroupListTask", " onTaskComplete : Result :: " + result);

		JSONObject res;

		try {
			res = new JSONObject(result);
			showGroups(res);

		} catch (Exception e) {
			Log.d("GetGroupListTask", " onTaskComplete : Exception occurred = "
					+ e.getMessage());
		}

	}

	public void showGroups(JSONObject res) {
		String key, value, primaryGroup = null, memberOfGroup = null;
		ArrayList<String> memberOfData = new ArrayList<>();
		String[] memberOf;
		JSONObject groupDetails;

		// The user text is the default; computer reports swap in the computer text below.
		String errMsg = activity.getResources().getString(R.string.admp_err_user_no_group);

		if (AppUtil.isComputerReport(reportId)) {
			errMsg = activity.getResources().getString(R.string.admp_err_computer_no_group);
		}

		if (res != null) {
			try {
				// Entries are keyed "1".."n", each holding a key/value pair
				for (int intCount = 1; intCount <= res.length(); intCount++) {
					// get throws JSONException when a numbered key is missing or an entry lacks
					// key or value, which ends the loop with what was found so far. A non-string
					// value fails the cast instead, and that exception reaches the catch in
					// onTaskComplete. A later duplicate key overwrites an earlier one.
					groupDetails = (JSONObject) res.get(String.valueOf(intCount));
					key = (String) groupDetails.get("key");
					value = (String) groupDetails.get("value");
					if ("primaryGroup".equalsIgnoreCase(key)) {
						primaryGroup = value;
					} else if ("memberOf".equalsIgnoreCase(key)) {
						memberOfGroup = value;
					}
				}
			} catch (JSONException je) {
				Log.d("GetGroupListTask", "Exception occurred :: " + je.getMessage());
				// After a parse error, the alert appears only when no primary group was found.
				// Otherwise the partial result is shown as usual.
				if (primaryGroup == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(activity.getResources().getString(R.string.admp_group_member_of));
					builder.setMessage(errMsg).setCancelable(false)
							.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// not required
								}
							});
					AlertDialog alert11 = builder.create();
					alert11.show();
					return;
				}
			}

			if (primaryGroup != null) {
				memberOfData.add(primaryGroup);
			}

			if (memberOfGroup != null && memberOfGroup.length() > 0) {
				Log.d("GetGroupListTask", memberOfGroup);
				// Strip the surrounding brackets, then the quotes around each group
				memberOfGroup = memberOfGroup.substring(1, memberOfGroup.length() - 1);

				// An empty string is checked first because splitting "" yields one empty element,
				// and trimming that element would throw. So "[]" adds no members.
				memberOf = memberOfGroup.length() > 0 ? memberOfGroup.split(",") : new String[0];
				for (int intCount = 0; intCount < memberOf.length; intCount++) {
					memberOfData.add(memberOf[intCount].substring(1, memberOf[intCount].length() - 1));
				}
			}

			// The group list reaches the dialog through the report object. The intent carries only
			// the user name and reportId.
			DirectoryListData report = DirectoryListData.lookup(reportId);
			report.setSelectedIds(memberOfData);

			Intent intent = new Intent(activity, UserGroupDialog.class);
			intent.putExtra("username", userName);
			intent.putExtra("reportId", reportId);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.admp_group_member_of));
			builder.setMessage(errMsg).setCancelable(false)
					.setPositiveButton(activity.getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// not required
						}
					});
			AlertDialog alert11 = builder.create();
			alert11.show();
		}

	}

	public void executeTask() {
		Log.d("GetGroupListTask", " executeTask started");
		String urlString, objectGuidRaw, objectGuidString;

		String loadingMsg = activity.getResources().getString(R.string.admp_msg_common_loading);
		urlString = ApiHelper.buildBaseUrl(activity);

		// A reportId that is neither a user nor a computer report leaves the URL at the base, with
		// no endpoint added.
		if (AppUtil.isUserReport(reportId)) {
			urlString += "MobileAPI/UserDetails";
		} else if (AppUtil.isComputerReport(reportId)) {
			urlString += "MobileAPI/ComputerDetails";
		}

		objectGuidRaw = objectGuid;
		// Drops the first and last characters, so "{abc}" becomes "abc". A value shorter than two
		// characters makes substring throw.
		objectGuidString = objectGuidRaw.substring(1, objectGuidRaw.length() - 1);

		HashMap<String, String> dataMap = new HashMap<String, String>();
		DirectoryListData report = DirectoryListData.lookup(reportId);
		dataMap.put("domainName", report.getDomainName());
		dataMap.put("objectGUID", objectGuidString);
		dataMap.put("SamAccountName", userName);
		dataMap.put("Category", "groupDetails");

		ApiHelper.putAuthToken(dataMap, activity);

		PostRequestTask aTask = new PostRequestTask(dataMap, activity, loadingMsg, callback, true);
		task = aTask.execute(urlString);
	}
}
