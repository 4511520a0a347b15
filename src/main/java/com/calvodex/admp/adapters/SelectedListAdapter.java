/*
 * Displays a list of CustomGroupView entries, using the caller's ArrayList directly as its data.
 * Each row shows the group name and a remove icon. Tapping the icon starts a
 * RemoveGroupFromListTask with that group's name and id. Row views are reused through a ViewHolder
 * stored in the view's tag.
 */
package com.calvodex.admp.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.CustomGroupView;
import com.calvodex.admp.R;
import com.calvodex.admp.tasks.RemoveGroupFromListTask;

import java.util.ArrayList;

public class SelectedListAdapter extends BaseAdapter {

	/**
	 * The empty list here is replaced by the constructor argument, so later changes the caller
	 * makes to that list show on the next refresh.
	 */
	ArrayList<CustomGroupView> selectedList = new ArrayList<CustomGroupView>();
	Context context;
	int resource;
	
	public SelectedListAdapter(Context context, int resource, ArrayList<CustomGroupView> selectList){
		this.context = context;
		this.resource = resource;
		this.selectedList = selectList;
	}
	
	@Override
	public int getCount() {
		return selectedList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return selectedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the last index of an equal item, so duplicates share one id; for the list [A,
		// B, A], position 0 gets id 2.
		return  selectedList.lastIndexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 ViewHolder mViewHolder;
		 if (convertView == null) {
			 // The context must be an Activity, both here and for the remove task.
			 LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			 convertView = inflater.inflate(resource, parent, false);
			 mViewHolder = new ViewHolder();
			 mViewHolder.groupName = (TextView)convertView.findViewById(R.id.add_group_name);
			
			 mViewHolder.groupName.setSingleLine(true);
			 mViewHolder.groupName.setEllipsize(TextUtils.TruncateAt.END);
			 
			 mViewHolder.removeImage = (ImageView) convertView.findViewById(R.id.removeimage);
		
			 // The name is placed left of the remove icon and ellipsized on one line, so long
			 // names end in "…" instead of running under the icon. The margins are given in
			 // pixels.
			 RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			 nameParams.addRule(RelativeLayout.LEFT_OF, mViewHolder.removeImage.getId());
			 nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 nameParams.setMargins(15, 10, 10, 10);
			 mViewHolder.groupName.setLayoutParams(nameParams);

			 // The listener is attached only once per inflated view. It reads its group from the
			 // icon's tag, which each bind resets, so a recycled row removes the group it
			 // currently shows.
			 mViewHolder.removeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					ImageView tempView = (ImageView) v; 
					CustomGroupView tempClass = (CustomGroupView) tempView.getTag();
					String tempName = tempClass.getGroupName();
					int id = tempClass.getId();
					RemoveGroupFromListTask r = new RemoveGroupFromListTask((Activity)context,tempName,id); 
					r.execute();
				}
			 });
			 
			convertView.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Positions outside the list leave the recycled row's old name and tag in place.
		if(position < getCount()){
		
		 CustomGroupView cart = selectedList.get(position);
		 String f_name = cart.getGroupName();
		 
		 mViewHolder.groupName.setText(f_name);
		 mViewHolder.removeImage.setTag(cart);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView groupName;
		ImageView removeImage;
	}
}
