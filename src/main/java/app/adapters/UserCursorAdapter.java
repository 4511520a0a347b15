/*
 * Binds each cursor row of a user report to a list item. It builds a DirectoryEntry from the row
 * and restores its checked state and gray highlight from the report's DirectoryListData selection.
 * It sets the checkbox's visibility from the domain's granted action ids and attaches the check
 * and details listeners. The activity has to be a UserListActivity, whose report id selects both
 * the columns that are read and the selection model.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.database.DomainSettings;

import com.calvodex.admp.listener.UserCheckListener;
import com.calvodex.admp.listener.UserDetailsListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.UserListActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class UserCursorAdapter extends ResourceCursorAdapter {
	Activity activity;
	
	public UserCursorAdapter(final Context context, Cursor c, Activity activity) {

		super(context, R.layout.user_list_item, c);
		
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String objectGuid = cursor.getString(cursor.getColumnIndex("OBJECT_GUID"));
		String samAccountName = cursor.getString(cursor.getColumnIndex("SAM_ACCOUNT_NAME"));
		String ouName = cursor.getString(cursor.getColumnIndex("OU_NAME"));
		String displayName = cursor.getString(cursor.getColumnIndex("DISPLAY_NAME"));
		String dn = cursor.getString(cursor.getColumnIndex("DISTINGUISHED_NAME"));
		String sidString = cursor.getString(cursor.getColumnIndex("SID_STRING"));
		String logonName = cursor.getString(cursor.getColumnIndex("LOGON_NAME"));
		
		UserListActivity userActivity = (UserListActivity) activity;
		
		// For report 15 ATTRIBUTE_LIST is not read and the entry gets "{}"; every other report
		// reads the column.
		String attributes = "{}";
		if (!"15".equals(userActivity.getReportId()))
			attributes = cursor.getString(cursor.getColumnIndex("ATTRIBUTE_LIST"));
		
		final DirectoryEntry item = new DirectoryEntry(objectGuid, ouName, samAccountName, dn, displayName, sidString, logonName, attributes);
		
		CheckBox check = (CheckBox) view.findViewById(R.id.check);
		
		// Rows are recycled, so the check state and background are reset to unchecked and white
		// before the saved selection is reapplied; otherwise a reused row would show an earlier
		// item's selection.
		check.setTag(item);
		check.setChecked(false);
		
		((RelativeLayout) check.getParent()).setBackgroundColor(Color.WHITE);
		
		AdmpApplication app = (AdmpApplication) activity.getApplication();
		DirectoryListData data = DirectoryListData.lookup(userActivity.getReportId());
		
		ArrayList<DirectoryEntry> selectedObjects = data.getSelectedObjects();
		
		if(selectedObjects != null && selectedObjects.size() > 0) {

			for(DirectoryEntry selectedObj : selectedObjects) {
				
				// Matching relies on DirectoryEntry.equals, since the item is a new instance on
				// every bind and never the stored one itself.
				if(item.equals(selectedObj)) {
					check.setChecked(true);
					((RelativeLayout) check.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.graybgselectedobjects));
					break;
				}
			}
		}
		String domainName = data.getDomainName();
		DomainSettings settings = app.getAuthData();

		try {
			ArrayList<Long> actionIds = settings.getActionIds(domainName);
			// the checkbox is hidden only when none of these actions is granted
			if(actionIds == null || actionIds.contains(1208L) || actionIds.contains(1012L) || actionIds.contains(1015L) || actionIds.contains(1019L) || actionIds.contains(1046L)) {
				check.setVisibility(View.VISIBLE);
			} else {
				check.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		check.setOnClickListener(new UserCheckListener(activity));
		
		RelativeLayout detailsLayout = (RelativeLayout) view.findViewById(R.id.userItemDetailsLayout);
		
		((TextView) view.findViewById(R.id.samAccountNameTextView)).setText(samAccountName);
		((TextView) view.findViewById(R.id.ouName)).setText(ouName);
		// Only the account name and OU are displayed; the entry's other fields reach the details
		// screen through this listener.
		detailsLayout.setOnClickListener(new UserDetailsListener(activity, item));
		
	}
	
	
	
}
