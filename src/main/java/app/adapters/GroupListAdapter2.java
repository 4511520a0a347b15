/*
 * Supplies list rows for a list of group-name strings, inflating the given layout once per row and
 * caching its name and image views in a holder stored as the row's tag. Each bind sets the name,
 * gives the first row one icon and every other row another, and hides the icon when the entry
 * equals the localized no-group-found text.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.admp.R;

import java.util.ArrayList;

public class GroupListAdapter2 extends BaseAdapter {

	private final Context context;
	private final int layoutId;
	ArrayList<String> items = new ArrayList<String>();

	class GroupListViewHolder {
		TextView groupNameView;
		ImageView groupImage;
	}

	public GroupListAdapter2(Context context, int layoutId,
			ArrayList<String> items) {
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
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
		// The id is the last index holding an equal string, so duplicate names share an id: for
		// ["A","B","A"], positions 0 and 2 both return 2.
		return items.lastIndexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupListViewHolder viewHolder = null;
		// The cast requires the context passed to the constructor to be an Activity; any other
		// Context throws ClassCastException here.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);

			viewHolder = new GroupListViewHolder();
			viewHolder.groupNameView = (TextView) convertView.findViewById(R.id.group_name);
			viewHolder.groupImage = (ImageView) convertView.findViewById(R.id.group_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupListViewHolder) convertView.getTag();
		}

		if (position < this.getCount()) {
			viewHolder.groupNameView.setText(items.get(position));
			viewHolder.groupImage.setImageResource(position == 0?R.drawable.primary_group:R.drawable.group);
			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier placeholder entry.
			if(context.getResources().getString(R.string.admp_group_no_group_found).equals(items.get(position)))
			{
				viewHolder.groupImage.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.groupImage.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}


}
