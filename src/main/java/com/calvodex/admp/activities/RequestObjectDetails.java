/*
 * Shows one request object's attributes, received as a JSON string in the requestObjectDetails
 * intent extra. onCreate takes the title from the first non-empty value in a fixed, ordered list
 * of name keys. It then adds a key : value row for each attribute that has a meaningful value.
 * Both the back button and the system back key reopen RequestObjectList with a BackPressed extra
 * and finish this screen. Session checks on start and resume, a session save on pause and keyboard
 * hiding on outside touches run alongside.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.login.BaseActivity;
import util.AppUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class RequestObjectDetails extends BaseActivity 
{
	AdmpApplication admpApplication;
	Button backButton;
	TextView titleView;
	Activity activity=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_object_details);
		activity=this;
		admpApplication=(AdmpApplication)getApplication();
		
		
		try
		{
			// If the extra is missing or not a JSON object, parsing fails. The catch then leaves
			// the screen with no title text and no rows.
			String details=getIntent().getStringExtra("requestObjectDetails");
			JSONObject detailsJson=new JSONObject(details);
			titleView=(TextView)findViewById(R.id.titleText);
			
			// The order sets priority. For example, if both name and sAMAccountName are non-empty,
			// name wins because the loop breaks at the first hit.
			String []propName={"name","admp.common.attrib_disp_name.full_name","admp.common.attrib_disp_name.group_name","admp.common.attrib_disp_name.comp_name","sAMAccountName","admp.reports.common.column_value.type_folder","admp.common.attrib_disp_name.display_name","admp.common.attrib_disp_name.sam_name","admp.ad_explorer.view_props.user.attrib_disp_name.user_principle_name"};
			for(int i=0;i<propName.length;i++)
			{
				if(detailsJson.has(propName[i]) && detailsJson.getString(propName[i])!=null && !"".equals(detailsJson.getString(propName[i])))
				{
					titleView.setText(detailsJson.getString(propName[i]));
					break;
				}
			}
			TableLayout tableLayout=(TableLayout)findViewById(R.id.requestObjectDetails);
			TableRow.LayoutParams columnParams=new TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1f);
			columnParams.setMargins(0, 20, 0, 20);
			for(Iterator iter=detailsJson.keys();iter.hasNext();)
			{
				String key=(String)iter.next();
				// Values are compared as strings, so a numeric 0 or an empty JSON array is skipped
				// like the texts "0" and "[]". For example, {"count":0} adds no row.
				if(detailsJson.getString(key)!=null && !"0".equalsIgnoreCase(detailsJson.getString(key)) && !"[]".equalsIgnoreCase(detailsJson.getString(key)) && !"".equalsIgnoreCase(detailsJson.getString(key)))
				{
					// The OBJECT_UNIQUE_ID attribute never gets a row.
					if(!"OBJECT_UNIQUE_ID".equals(key))
					{
						if(!("message".equals(key) || "admp.common.attrib_disp_name.message".equals(key)) || (detailsJson.getString(key)!=null && !"".equals(detailsJson.getString(key))))
						{
							TableRow tr=new TableRow(this);
							TextView keyTV=new TextView(this);
							// Both key and value pass through AppUtil.getLocalizedText. The row
							// splits its width by weight into 35, 5 and 60 percent for key,
							// separator and value.
							keyTV.setText(AppUtil.getLocalizedText(this, key));
							keyTV.setTextColor(Color.BLACK);
							tr.addView(keyTV,new TableRow.LayoutParams( 0, LayoutParams.WRAP_CONTENT, 0.35f));
							TextView seperator=new TextView(this);
							seperator.setText(" : ");
							seperator.setTextColor(Color.BLACK);
							tr.addView(seperator,new TableRow.LayoutParams( 0, LayoutParams.WRAP_CONTENT, 0.05f));
							TextView value=new TextView(this);
							value.setText(AppUtil.getLocalizedText(this, detailsJson.getString(key)));
							value.setTextColor(Color.BLACK);
							tr.addView(value,new TableRow.LayoutParams( 0, LayoutParams.WRAP_CONTENT, 0.6f));
							TableLayout.LayoutParams params=new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							params.setMargins(20, 5, 20, 5);
							tableLayout.addView(tr,params);
						}
					}
				}
				
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		backButton=(Button)findViewById(R.id.backbutton);
		// Matches onBackPressed: it starts RequestObjectList with BackPressed set to "yes", then
		// finishes this screen.
		backButton.setOnClickListener(new OnClickListener ()
        {
          public void onClick(View v) 
          {
        	  Intent in=new Intent(RequestObjectDetails.this,RequestObjectList.class);
              in.putExtra("BackPressed", "yes");
              startActivity(in);
              overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
              finish();
          }
        });
	}
	 @Override
		public void onBackPressed()
		{
			// Starts RequestObjectList again rather than popping the stack, so that screen
			// receives the BackPressed extra. This activity is then finished.
			Intent in=new Intent(this,RequestObjectList.class);
			in.putExtra("BackPressed", "yes");
			startActivity(in);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		}
	 // Hides the soft keyboard when a touch ends outside the focused EditText
	 @Override
		public boolean dispatchTouchEvent(MotionEvent ev)
	    {
	    	View v = getCurrentFocus();
	        boolean ret = super.dispatchTouchEvent(ev);
	        if (v instanceof EditText)
	        {
	            View w = getCurrentFocus();
	            int scrcoords[] = new int[2];
	            w.getLocationOnScreen(scrcoords);
	            // Maps the raw point to parent coordinates. With left 10, screen x 50 and raw x
	            // 40, x is 0, which lies left of the view.
	            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
	            float y = ev.getRawY() + w.getTop() - scrcoords[1];
	            if (ev.getAction() == MotionEvent.ACTION_UP
	                && (x < w.getLeft() || x >= w.getRight() 
	                || y < w.getTop() || y > w.getBottom()) ) 
	            { 
	                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	            }
	        }
	        return ret;

	    }
	    protected void onStart()
	    {
	    	// The session is checked before the superclass on start and resume, and saved on
	    	// pause.
	    	AppUtil.checkSession((AdmpApplication)getApplication());
	  	   super.onStart();
	    }
		protected void onResume()
	    {
	    	AppUtil.checkSession((AdmpApplication)getApplication());
	  	   super.onResume();
	    }
		
	    protected void onPause()
	    {
	    	AppUtil.saveSession((AdmpApplication)getApplication());
	    	super.onPause();
	    }
	    protected void onStop()
	    {
	    	super.onStop();
	    }
}
