/*
 * Shows a list of already selected users or computers, each with its OU and a checkbox whose state
 * comes from the item's stored flag. Clicking a checkbox writes the new state back to the
 * SelectedUsersCustomView held in its tag. The click also switches the row background between gray
 * and white. The name column shows the logon name for user reports and the full name for computer
 * reports, as Utils decides from the report ID.
 */
package com.calvodex.admp.adapters;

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

import com.calvodex.admp.R;
import com.calvodex.admp.SelectedUsersCustomView;
import com.calvodex.admp.utils.Utils;

import java.util.ArrayList;

/**
 * Adapter class for retrieving custom adapter data used in listview for displaying selected user or computer names
 */

public class CustomGroupUserListAdapter extends BaseAdapter {
    private final Context context;
    private final int resource;
    /**
     * Holds the caller's list reference, so check changes made here are visible to the caller.
     */
    ArrayList<SelectedUsersCustomView> adUserList = new ArrayList<SelectedUsersCustomView>();

    String reportId;

    public CustomGroupUserListAdapter(Context context, int resource,
                                      ArrayList<SelectedUsersCustomView> viewResult, String reportId) {
        this.context = context;
        this.resource = resource;
        this.adUserList = viewResult;
        this.reportId = reportId;
    }

    @Override
    public int getCount() {
        return adUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return adUserList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Last index of an equal item; this matches position unless an equal item appears later in
        // the list.
        return adUserList.lastIndexOf(this.getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The context must be an Activity, since it is cast to get the layout inflater.
        LayoutInflater mInflater = ((Activity) context).getLayoutInflater();

        if (convertView == null) {
            convertView = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView
                    .findViewById(R.id.samAccountNameTextView);
            holder.ou = (TextView) convertView
                    .findViewById(R.id.ouName);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.check);
            ((RelativeLayout) holder.checkBox.getParent()).setBackgroundColor(context.getResources().getColor(R.color.graybgselectedobjects));
            holder.nameLayout = (RelativeLayout) convertView
                    .findViewById(R.id.userItemDetailsLayout);
            // Created once per inflated view; the item is read from the tag at click time, so the
            // listener follows rebinding.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;
                    SelectedUsersCustomView cv = (SelectedUsersCustomView) cb.getTag();
                    cv.setCheckBoxValue(cb.isChecked());

                    if (cb.isChecked()) {
                        ((RelativeLayout) cb.getParent()).setBackgroundColor(context.getResources().getColor(R.color.graybgselectedobjects));
                    } else {
                        ((RelativeLayout) cb.getParent()).setBackgroundColor(Color.WHITE);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < this.getCount()) {
            SelectedUsersCustomView cart = adUserList.get(position);
            // For a report that is neither a user nor a computer report, the name text is not set
            // in this bind.
            if (Utils.isUserReport(reportId)) {
                holder.name.setText(cart.getLogonName());
            } else if (Utils.isComputerReport(reportId)) {
                holder.name.setText(cart.getFullName());
            }
            holder.ou.setText(cart.getOU());
            // The tag is set on every bind so clicks update the item now shown, not the one the
            // recycled view held before.
            holder.checkBox.setChecked(cart.getCheckBoxValue());
            holder.checkBox.setTag(cart);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView ou;
        CheckBox checkBox;
        RelativeLayout nameLayout;
    }
}
