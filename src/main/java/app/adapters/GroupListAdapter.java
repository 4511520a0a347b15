/*
 * Backs a list of GroupItem rows in one of two modes: mode 3 shows radio buttons for a single
 * choice, and any other mode shows checkboxes for multiple choice. Each click first sets the
 * item's selected flag, then updates the workflow requests held by the DirectoryListData found
 * through groupKey. A checkbox click adds or removes the clicked group, while a radio click makes
 * it the only entry. The clicked item reaches the handler through the control's tag, and getView
 * rebuilds each row's checked state from the item's flag.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.database.DirectoryListData;
import app.database.GroupItem;

import com.calvodex.admp.R;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {

	private final Context context;
	private final int layoutResourceId;
	ArrayList<GroupItem> items = new ArrayList<>();
	int mode;
	/**
	 * Shared selection state, looked up once at construction; clicks write the chosen groups into
	 * its workflow requests.
	 */
	DirectoryListData selectionModel;

	String groupKey;

	public GroupListAdapter(final Context context, final int layoutResourceId, ArrayList<GroupItem> items, int mode, String groupKey) {
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.items = items;
		this.mode = mode;

		this.groupKey = groupKey;

		selectionModel = DirectoryListData.lookup(groupKey);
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
		// Returns the last index of an equal item, which equals position unless a later item in
		// the list is equal to this one.
		return items.lastIndexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		if (mode != 3) {
			CheckViewHolder checkHolder;
			// convertView is not reused here; each call inflates a new row and attaches a new
			// listener.
			row = inflater.inflate(layoutResourceId, parent, false);
			checkHolder = new CheckViewHolder();
			checkHolder.label = row.findViewById(R.id.group_name_item);
			checkHolder.checkBox = row.findViewById(R.id.check1);

			((RelativeLayout) checkHolder.checkBox.getParent()).setBackgroundColor(Color.WHITE);

			checkHolder.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View clickedView) {
					CheckBox cb = (CheckBox) clickedView;
					GroupItem groupItem = (GroupItem) cb.getTag();
					// The flag is stored on the item because getView sets each checkbox from
					// isSelected when rows are rebuilt.
					groupItem.setSelected(cb.isChecked());

					if (cb.isChecked())
						((RelativeLayout) cb.getParent()).setBackgroundColor(context.getResources().getColor(R.color.graybgselectedobjects));
					else
						((RelativeLayout) cb.getParent()).setBackgroundColor(Color.WHITE);

					ArrayList<GroupItem> workflowRequests = new ArrayList<>();
					workflowRequests = selectionModel.getWorkflowRequests();
					if(!cb.isChecked()) {
						// Unchecking removes the first request whose name matches, comparing by
						// name rather than by identity; checking appends the item.
						for(int z=0; z < workflowRequests.size(); z++) {
							GroupItem object1 = workflowRequests.get(z);
							if(object1.getName().equals(groupItem.getName())) {
								workflowRequests.remove(z);
								break;
							}
						}
					} else {
						workflowRequests.add(groupItem);
					}

					selectionModel.setWorkflowRequests(workflowRequests);
					Log.d("size","AdADD " +selectionModel.getPendingRequests().size() + " AdSelect " + selectionModel.getRejectedRequests().size() + " Temp" + selectionModel.getWorkflowRequests().size());
				}
			});
			row.setTag(checkHolder);

			// A position at or past the item count returns the inflated row with no label, check
			// state or tag.
			if (position < getCount()) {
				GroupItem summary = items.get(position);
				checkHolder.label.setText(summary.getName());
				checkHolder.checkBox.setChecked(summary.isSelected());
				checkHolder.checkBox.setTag(summary);
			}

		} else {
			RadioViewHolder radioHolder;
			row = inflater.inflate(layoutResourceId, parent, false);
			radioHolder = new RadioViewHolder();
			radioHolder.label = row.findViewById(R.id.group_name_item);
			radioHolder.radioButton = row.findViewById(R.id.radioButton1);
			radioHolder.radioButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View clickedView) {
					// single choice: clear every other selection first
					for (int i = 0; i < items.size(); i++)
						items.get(i).setSelected(false);
					RadioButton rb = (RadioButton) clickedView;
					GroupItem groupItem = (GroupItem) rb.getTag();
					groupItem.setSelected(rb.isChecked());
					// Redraws all rows so the previously chosen radio button shows as unchecked
					// from its cleared flag.
					notifyDataSetChanged();

					// The workflow requests are replaced by a one-element list that holds only the
					// clicked group.
					ArrayList<GroupItem> workflowRequests = new ArrayList<>();
					workflowRequests.add(groupItem);
					selectionModel.setWorkflowRequests(workflowRequests);
				}
			});
			row.setTag(radioHolder);

			if (position < getCount()) {
				GroupItem summary = items.get(position);
				radioHolder.label.setText(summary.getName());
				radioHolder.radioButton.setChecked(summary.isSelected());
				radioHolder.radioButton.setTag(summary);
			}

		}
		return row;
	}

	/**
	 * Views of a checkbox row, stored as the row's tag.
	 */
	class CheckViewHolder {
		TextView label;
		CheckBox checkBox;
	}

	class RadioViewHolder {
		TextView label;
		RadioButton radioButton;
	}

}
