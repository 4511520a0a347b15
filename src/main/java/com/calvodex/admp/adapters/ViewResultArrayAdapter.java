/*
 * Renders result rows from a list of JSON objects, each showing the sAMAccountName, a status label
 * and a status message. A status of "0" shows the error label in red together with the object's
 * statusMessage. Any other status shows the success label in gray with an empty message.
 */
package com.calvodex.admp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvodex.admp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewResultArrayAdapter extends ArrayAdapter<ArrayList<JSONObject>>{
	
	private final Context context;
	private final int textViewResourceId;
	private final ArrayList<JSONObject> viewResult;
	private final int resource;
	
	public ViewResultArrayAdapter(Context context, int resourceId,int textViewResourceId,ArrayList list) {
		super(context, resourceId, textViewResourceId, list);
		this.viewResult = list;
		this.context = context;
		this.resource = resourceId;
		this.textViewResourceId = textViewResourceId;
		}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view that has already been inflated is reused when the list supplies one.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		if (convertView == null)
			rowView = mInflater.inflate(resource, parent, false);
		else
			rowView = convertView;
		
		// A missing key throws a JSONException, which is caught, so the row is returned partly
		// updated.
		try{
			TextView sAMAccountView = (TextView) rowView.findViewById(R.id.sAMAccountName);
			TextView status = (TextView) rowView.findViewById(R.id.resultStatus);
			TextView statusMessage = (TextView) rowView.findViewById(R.id.statusMessage);
			JSONObject jsonObj = viewResult.get(position);
			sAMAccountView.setText(jsonObj.getString("sAMAccountName"));
			String statusString = jsonObj.getString("status");
			String statusMessageString;
			
			// Logs the entire result list each time any row is drawn.
			Log.d("LoginActivity", " status String "+viewResult.toString());
			// Both branches set the color and the message, so a reused row never keeps the red
			// error styling. For example, {"status":"0","statusMessage":"x"} shows the red error
			// label and "x", while {"status":"1"} shows gray success text.
			if(statusString.equals("0")){
				statusString = context.getResources().getString(R.string.error_occured);
				status.setTextColor(context.getResources().getColor(R.color.red));
				statusMessageString = jsonObj.getString("statusMessage");
			}else{
				statusString = context.getResources().getString(R.string.success);
				status.setTextColor(Color.GRAY);
				statusMessageString = "";
			}
			status.setText(statusString);
			statusMessage.setText(statusMessageString);
				
		}catch(JSONException e){e.printStackTrace();}
		return rowView;
	}
}
