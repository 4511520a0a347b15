/*
 * Shows removable group entries: each row displays a GroupItem's name next to a remove icon, and
 * tapping the icon starts a RemoveGroupListTask for that item's name and list type. Views, layout
 * rules and the click listener are created only when a row is first inflated. Later binds only
 * swap the text and the item stored as the icon's tag, so the one listener acts on whatever item
 * the row currently shows.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calvodex.admp.R;

import app.task.RemoveGroupListTask;
import app.database.GroupItem;

import java.util.ArrayList;

public class GroupRemoveAdapter extends BaseAdapter {

	Context context;
	int layoutId;
	ArrayList<GroupItem> items = new ArrayList<GroupItem>();

	class GroupRemoveViewHolder {
		TextView groupNameView;
		ImageView removeImage;

	}

	public GroupRemoveAdapter(Context context, int layoutId,
			ArrayList<GroupItem> items) {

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
		// Items that are equal by equals() share the id of the last one, as lastIndexOf finds that
		// one first.
		return items.lastIndexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupRemoveViewHolder viewHolder = null;
		if (convertView == null) {
			// The cast requires an Activity context, and the same context is later handed to
			// RemoveGroupListTask.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			convertView = inflater.inflate(layoutId, parent, false);

			viewHolder = new GroupRemoveViewHolder();
			viewHolder.groupNameView = (TextView) convertView
					.findViewById(R.id.add_group_name);
			viewHolder.groupNameView.setSingleLine(true);
			viewHolder.groupNameView.setEllipsize(TruncateAt.END);
			viewHolder.removeImage = (ImageView) convertView
					.findViewById(R.id.removeimage);
			// The name sits left of the remove icon and is pinned to the parent's left edge, so
			// with single-line end ellipsizing a long name is cut with an ellipsis rather than
			// running under the icon.
			LayoutParams txtParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			txtParams.addRule(RelativeLayout.LEFT_OF, viewHolder.removeImage.getId());
			txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// setMargins takes raw pixels, so these spacings do not scale with screen density.
			txtParams.setMargins(15, 10, 10, 10);
			viewHolder.groupNameView.setLayoutParams(txtParams);

			viewHolder.removeImage
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The item is read from the icon's tag at click time instead of being
							// captured here, because this listener outlives the first position and
							// is reused for others.
							GroupItem item = (GroupItem) ((ImageView) v)
									.getTag();
							String groupName = item.getGroupName();

							int listType = item.getListType();
							new RemoveGroupListTask((Activity) context,groupName,listType)
									.executeTask();

						}
					});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupRemoveViewHolder) convertView.getTag();
		}

		if (position < this.getCount()) {
			GroupItem groupItem = items.get(position);
			viewHolder.groupNameView.setText(groupItem.getGroupName());
			// Rebinding the tag on every call is what keeps the shared listener pointed at this
			// position's item.
			viewHolder.removeImage.setTag(groupItem);

		}
		return convertView;
	}

}
