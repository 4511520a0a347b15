/*
 * Backs a group list with one of two row modes chosen by taskId. In task 3 each row shows a radio
 * button and one group at a time may be chosen; for any other task each row has a checkbox and any
 * number may be chosen. Both modes store the choice on the row's CustomGroupView and mirror it
 * into the temporary list of the ADObject found by report ID at construction. Rows use the
 * view-holder pattern. Click listeners are created once per inflated view, and the current item
 * reaches them through the control's tag.
 */
package com.calvodex.admp.adapters;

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

import com.calvodex.admp.ADObject;
import com.calvodex.admp.CustomGroupView;
import com.calvodex.admp.R;

import java.util.ArrayList;

/**
 * Adapter class for retrieving custom adapter data used in listview for displaying group names
 */

public class CustomGroupListAdapter extends BaseAdapter {
    private final Context context;
    private final int resource;
    /**
     * The constructor stores the caller's list reference, so the caller and the adapter share the
     * same items and check flags.
     */
    ArrayList<CustomGroupView> adGroupList = new ArrayList<CustomGroupView>();
    /**
     * Selects the row mode: 3 means single choice with radio buttons, and any other value means
     * checkboxes.
     */
    int taskId = 0;

    String reportId;

    ADObject adObject;

    public CustomGroupListAdapter(Context context, int resource,
                                  ArrayList<CustomGroupView> viewResult, int taskId, String reportId) {
        this.context = context;
        this.resource = resource;
        this.adGroupList = viewResult;
        this.taskId = taskId;
        this.reportId = reportId;

        // Looked up once; both click listeners write the selection into this object's temporary
        // list.
        adObject = ADObject.getADObjectForReport(reportId);
    }

    @Override
    public int getCount() {
        return adGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return adGroupList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Returns the last index holding an equal item. This equals position unless an equal item
        // also appears later in the list, as at positions 1 and 4 both getting id 4.
        return adGroupList.lastIndexOf(this.getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ViewHolder1 holder1;
        // The context must be an Activity, since it is cast to get the layout inflater.
        LayoutInflater mInflater = ((Activity) context).getLayoutInflater();

        //task 3 allows a single group choice through radio buttons
        if (taskId != 3) {

            if (convertView == null) {
                convertView = mInflater.inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.group_name_item);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.check1);
                ((RelativeLayout) holder.checkBox.getParent()).setBackgroundColor(Color.WHITE);;
                // The listener is attached only when the view is inflated. It reads the item from
                // the tag at click time, so it follows the view after it is rebound to another
                // position.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v;
                        CustomGroupView cv = (CustomGroupView) cb.getTag();
                        cv.setCheckBoxValue(cb.isChecked());

                        if (cb.isChecked()) {
                            ((RelativeLayout) cb.getParent()).setBackgroundColor(context.getResources().getColor(R.color.graybgselectedobjects));
                        } else {
                            ((RelativeLayout) cb.getParent()).setBackgroundColor(Color.WHITE);
                        }

                        // The new list is replaced at once. The listener edits the ADObject's
                        // temporary list in place, and setTempList stores that list back.
                        ArrayList<CustomGroupView> list = new ArrayList<CustomGroupView>();
                        list = adObject.getTempList();

                        // On uncheck, only the first entry with the same group name is removed. On
                        // check, the item is appended to the end.
                        if (!cb.isChecked()) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getGroupName().equals(cv.getGroupName())) {
                                    list.remove(i);
                                    break;
                                }
                            }
                        } else {
                            list.add(cv);
                        }

                        adObject.setTempList(list);
                        Log.d("size", "AdADD " + adObject.getAdAddGroupList().size()
                                + " AdSelect " + adObject.getAddSelectedGroupList().size() +" Temp"+ adObject.getTempList().size());
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The guard skips binding for a position past the list's end.
            if (position < this.getCount()) {
                CustomGroupView cart = adGroupList.get(position);
                holder.name.setText(cart.getGroupName());
                // Check state and tag are set on every bind because a recycled view still holds
                // the previous row's values.
                holder.checkBox.setChecked(cart.getCheckBoxValue());
                holder.checkBox.setTag(cart);
            }
        } else {

            if (convertView == null) {
                convertView = mInflater.inflate(resource, parent, false);
                holder1 = new ViewHolder1();
                holder1.name = (TextView) convertView
                        .findViewById(R.id.group_name_item);
                holder1.radioButton = (RadioButton) convertView
                        .findViewById(R.id.radioButton1);
                holder1.radioButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Clears every item's flag before setting the clicked one, and
                                // notifyDataSetChanged redraws so the other rows' radio buttons
                                // turn off. The temporary list is then replaced by a one-item list
                                // holding the chosen group.
                                for (int i = 0; i < adGroupList.size(); i++) {
                                    adGroupList.get(i).setCheckBoxValue(false);
                                }
                                RadioButton cb = (RadioButton) v;
                                CustomGroupView cv = (CustomGroupView) cb
                                        .getTag();
                                cv.setCheckBoxValue(cb.isChecked());
                                notifyDataSetChanged();
                                ArrayList<CustomGroupView> list = new ArrayList<>();
                                list.add(cv);
                                adObject.setTempList(list);
                            }
                        });
                convertView.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }
            if (position < this.getCount()) {
                CustomGroupView cart = adGroupList.get(position);
                holder1.name.setText(cart.getGroupName());
                holder1.radioButton.setChecked(cart.getCheckBoxValue());
                holder1.radioButton.setTag(cart);
            }

        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        CheckBox checkBox;
    }

    /**
     * Holder for radio-button rows, used only when taskId is 3.
     */
    class ViewHolder1 {
        TextView name;
        RadioButton radioButton;
    }
}
