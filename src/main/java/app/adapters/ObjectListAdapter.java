/*
 * Shows GroupEntry items as checkable rows and reuses recycled row views through a ViewHolder kept
 * in the view tag. nameKey decides whether a row shows the entry's sAMAccountName for a user
 * report or its name for a computer report. Clicking a checkbox only flips the entry's selected
 * flag and the row background; no shared selection model is touched.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.GroupEntry;

import com.calvodex.admp.R;

import util.AppUtil;

import java.util.ArrayList;

public class ObjectListAdapter extends BaseAdapter {

	private final Context context;
	private final int layoutResourceId;

	String nameKey;

	ArrayList<GroupEntry> items = new ArrayList<>();

	public ObjectListAdapter(final Context context, final int layoutResourceId, ArrayList<GroupEntry> items, String nameKey) {
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.items = items;
		this.nameKey = nameKey;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the last index of an equal entry, which equals position unless a later entry is
		// equal to this one.
		return items.lastIndexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Views and the listener are set up once per inflated row. On reuse only the data below is
		// rebound, and the listener acts on whichever entry the tag currently holds.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.nameView = convertView.findViewById(R.id.samAccountNameTextView);
			holder.ouNameView = convertView.findViewById(R.id.ouName);

			holder.checkBox = convertView.findViewById(R.id.check);

			((RelativeLayout) holder.checkBox.getParent()).setBackgroundColor(context.getResources().getColor(R.color.graybgselectedobjects));

			holder.detailsLayout = convertView.findViewById(R.id.userItemDetailsLayout);

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View clickedView) {
					CheckBox cb = (CheckBox) clickedView;
					GroupEntry entry = (GroupEntry) cb.getTag();
					entry.setSelected(cb.isChecked());

					if (cb.isChecked())
						((RelativeLayout) cb.getParent()).setBackgroundColor(context.getResources().getColor(R.color.graybgselectedobjects));
					else
						((RelativeLayout) cb.getParent()).setBackgroundColor(Color.WHITE);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < getCount()) {
			GroupEntry groupEntry = items.get(position);

			// the key decides which of the entry's names is shown
			if (AppUtil.isUserReport(nameKey))
				holder.nameView.setText(groupEntry.getSamAccountName());
			else if (AppUtil.isComputerReport(nameKey))
				holder.nameView.setText(groupEntry.getName());

			// If nameKey matches neither report type, the name view is left unchanged, so a
			// recycled row keeps its earlier text.
			holder.ouNameView.setText(groupEntry.getOuName());

			// Setting the tag after setChecked points the row's single listener at the entry for
			// this position.
			holder.checkBox.setChecked(groupEntry.isSelected());
			holder.checkBox.setTag(groupEntry);
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		TextView ouNameView;
		CheckBox checkBox;
		RelativeLayout detailsLayout;
	}

}
