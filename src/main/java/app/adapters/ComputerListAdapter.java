/*
 * Binds each cursor row of a computer report to a list item. It builds a DirectoryUser from the
 * row's columns and restores the row's checked state and gray highlight from the report's shared
 * DirectoryListData selection. It shows or hides the checkbox according to the domain's granted
 * action ids, then attaches listeners for checking and for opening details. The report id from
 * ComputerListActivity decides which columns are read and also keys the selection lookup.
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

import app.database.DirectoryListData;
import app.database.DirectoryUser;
import app.database.DomainSettings;

import com.calvodex.admp.listener.ComputerCheckListener;
import com.calvodex.admp.listener.ComputerDetailsListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerListActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class ComputerListAdapter extends ResourceCursorAdapter {
	ComputerListActivity activity;

	public ComputerListAdapter(Context context, Cursor c, Activity activity) {

		super(context, R.layout.computer_list_item, c);
		// The cast makes ComputerListActivity a precondition; passing any other Activity throws
		// ClassCastException at construction.
		this.activity = (ComputerListActivity) activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String objectGuid = cursor.getString(cursor.getColumnIndex("OBJECT_GUID"));
		String ouName = cursor.getString(cursor.getColumnIndex("OU_NAME"));
		
		// Report 210 reads SAM_ACCOUNT_NAME and keeps the attribute list as "{}"; every other
		// report keeps "-" as the account name and reads ATTRIBUTE_LIST instead.
		String samAccountName = "-";
		if ("210".equals(activity.getReportId()))
			samAccountName = cursor.getString(cursor.getColumnIndex("SAM_ACCOUNT_NAME"));
		
		String computerName = cursor.getString(cursor.getColumnIndex("COMPUTER_NAME"));
		String distinguishedName = cursor.getString(cursor.getColumnIndex("DISTINGUISHED_NAME"));
		String sidString = cursor.getString(cursor.getColumnIndex("SID_STRING"));
		
		String attributes = "{}";
		if (!"210".equals(activity.getReportId()))
			attributes = cursor.getString(cursor.getColumnIndex("ATTRIBUTE_LIST"));

		final DirectoryUser item = new DirectoryUser(objectGuid, ouName, samAccountName, distinguishedName, computerName, sidString, attributes);

		CheckBox check = view.findViewById(R.id.check);

		// Rows are recycled, so the check state and background are first reset to unchecked and
		// white before the saved selection is reapplied; otherwise a reused row would show a
		// previous item's selection.
		check.setTag(item);
		check.setChecked(false);

		((RelativeLayout) check.getParent()).setBackgroundColor(Color.WHITE);

		DirectoryListData data = DirectoryListData.lookup(activity.getReportId());

		ArrayList<DirectoryUser> selectedObjects = data.getSelectedUsers();

		if (selectedObjects != null && selectedObjects.size() > 0) {
			for (DirectoryUser selectedObj : selectedObjects) {
				// Matching relies on DirectoryUser.equals, because the item is built fresh on
				// every bind and is a different instance from the one stored in the selection.
				if (item.equals(selectedObj)) {
					check.setChecked(true);
					((RelativeLayout) check.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.graybgselectedobjects));
					break;
				}
			}
		}

		AdmpApplication app = (AdmpApplication) activity.getApplication();
		String domainName = data.getDomainName();
		DomainSettings settings = app.getAuthData();

		try {
			ArrayList<Long> actionIds = settings.getActionIds(domainName);
			// the checkbox is hidden only when none of these actions is granted
			if(actionIds == null || actionIds.contains(1036L) || actionIds.contains(1200L) || actionIds.contains(1290L) || actionIds.contains(1034L)) {
				check.setVisibility(View.VISIBLE);
			} else {
				check.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		check.setOnClickListener(new ComputerCheckListener(activity));

		RelativeLayout detailsLayout = view.findViewById(R.id.computerItemDetailsLayout);

		((TextView) view.findViewById(R.id.computerNameTextView)).setText(computerName);
		((TextView) view.findViewById(R.id.ouName)).setText(ouName);
		// Only the computer name and OU are shown; the item's other fields reach the details
		// screen through this listener.
		detailsLayout.setOnClickListener(new ComputerDetailsListener(activity, item));
	}
}
