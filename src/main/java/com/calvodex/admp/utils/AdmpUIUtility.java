/*
 * Builds a scrollable drop-down list of domain names and handles taps on it. getGroupsLinearLayout
 * puts one row per name, each tagged with a JSONObject. It stores the context, selected name and
 * caller code in fields that the inner listener reads later. A tap on an unselected row hands the
 * name to the UserList or ComputerList that is the context, then closes the popup given to
 * setGroupsDropDown.
 */
package com.calvodex.admp.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerList;
import com.calvodex.admp.activities.UserList;
import com.calvodex.admp.view.RobotoTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmpUIUtility {

	public Context context;
	public PopUpWindowUtil groupsDropDown;
	int parentActivity;
	public PopUpWindowUtil protocolsDropDown;

	String selected_item = null;

	/**
	 * Returns a ScrollView around a vertical LinearLayout of rows, or null if a JSON tag cannot be
	 * built. Every element of domainList must be a String, because the cast on each row is not
	 * guarded.
	 */
	public ViewGroup getGroupsLinearLayout(Context context,
			ArrayList domainList, int popWidth, String selected_item, int merge_layout,
			int parentActivity) {

		this.context = context;
		this.selected_item = selected_item; 
		this.parentActivity = parentActivity;

		// Converts the width from dp to pixels and treats 0 as 240 dp, so a display with density
		// 2.0 gets 480 px.
		int mPopWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popWidth==0?240:popWidth, context
				.getResources().getDisplayMetrics());

		int paddbott = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context
				.getResources().getDisplayMetrics());


		try {

			LinearLayout liner_lay = new LinearLayout(context);
			liner_lay.setOrientation(LinearLayout.VERTICAL);
			liner_lay.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			liner_lay.setBackgroundResource(R.drawable.popupunselbg);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(int i = 0; i < domainList.size(); i++) {

				View tView = inflater.inflate(merge_layout, null);
				tView.setLayoutParams(new LinearLayout.LayoutParams(mPopWidth, LayoutParams.WRAP_CONTENT));

				String groupName = (String) domainList.get(i);

				// The tag carries the item's id, name and selection state for the click listener
				JSONObject jb = new JSONObject();
				jb.put("id", groupName);
				jb.put("name", groupName);
				jb.put("itemId", groupName);
				tView.setOnClickListener(new GroupViewListener());

				RobotoTextView rt = (RobotoTextView)tView.findViewById(R.id.menu_title);
				LayoutParams lp = (LayoutParams) rt.getLayoutParams();
				// This cast needs the menu_title view's parent in merge_layout to be a
				// LinearLayout, and the margins are raw pixels, not dp.
				LinearLayout.LayoutParams uLp = (LinearLayout.LayoutParams) lp;
				uLp.setMargins(20, 0, 10, 0);
				rt.setText(jb.getString("name"));

				Log.d("ListActivity", " Selected Item :"+selected_item+" domainname :"+rt.getText().toString());

				// Only an exact, case-sensitive match with selected_item marks the row as
				// selected, and a later tap on that row then only closes the popup.
				if(selected_item !=  null && rt.getText().toString() !=  null && selected_item.equals(rt.getText().toString())){
					try {
						jb.put("selected", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}

				tView.setTag(jb);

				liner_lay.addView(tView);
			}


			ScrollView s = new ScrollView(context);
			s.setPadding(0, 0, 0, paddbott);
			s.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			s.addView(liner_lay);

			return s;

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Must be called before any row is tapped, because the listener dismisses this popup right
	 * after a domain change.
	 */
	public void setGroupsDropDown(PopUpWindowUtil groupsDropDown) {
		this.groupsDropDown = groupsDropDown;
	}

	class GroupViewListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			JSONObject jb = (JSONObject) v.getTag();

			if(jb != null){
				try {

					boolean selected=false;
					if(jb.has("selected")){
						selected = jb.getBoolean("selected");
					}

					String domainName = null;
					if(jb.has("name")){
						domainName = jb.getString("name");
					}

					String id=null;
					if(jb.has("id")){
						id = jb.getString("id");
					}

					// parentActivity must match the real type of the context, or the cast below
					// fails; any value other than 1 or 2 sends no change.
					if (id != null && !selected) {
						// 1: opened from the user list, 2: opened from the computer list
						if(parentActivity == 1){
							UserList mUserList = (UserList) context;
							mUserList.onDomainNameChange(domainName);
						}else if(parentActivity == 2){
							ComputerList ctrListActivity = (ComputerList) context; 
							ctrListActivity.onDomainNameChange(domainName);
						}
						groupsDropDown.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Runs on every tap, so a tap on the selected row, or on a row without a tag, still
			// closes the popup.
			if (groupsDropDown != null) {
				groupsDropDown.dismiss();
			}

		}

	}

}
