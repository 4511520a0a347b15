/*
 * Sends one batch of group membership changes for the selected users or computers to the server,
 * then shows the outcome. addToTask, run from doInBackground, collects the checked entries from
 * the report's ADObject and serializes them with getInputFormat. It posts them with the add,
 * remove and primary group strings given to the constructor. The JSON array reply is left in
 * addObject. onPostExecute turns it into GroupResultView rows and stores them on the ADObject,
 * then either replaces the GroupMembership activity with GroupResult or, when no rows came back,
 * shows an error dialog.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.GroupResultView;
import com.calvodex.admp.R;
import com.calvodex.admp.SelectedUsersCustomView;
import com.calvodex.admp.activities.GroupMembership;
import com.calvodex.admp.activities.GroupResult;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRemoveGroupTask extends AsyncTask<Void, Void, Boolean> {
	
	private Activity activity = null;
	private int actionId = 0;
	ArrayList<SelectedUsersCustomView> selectedAdUserList=new ArrayList<SelectedUsersCustomView>();
	protected ProgressDialog progressDialog = null;
	String addGroupArray=null;
	String removeGroupArray=null;
	String primaryGroupArray=null;
	String addResult="";
	String removeResult="";
	String reportId;
	/**
	 * Holds the per-object status array from the reply; it stays null when the request or the
	 * parse fails, which onPostExecute treats as no results.
	 */
	JSONArray addObject= null;
	JSONArray removeObject= null;
	AdmpApplication admpApplication;
	ArrayList<GroupResultView> resultList=new ArrayList<GroupResultView>();
	/**
	 * Checked entries copied out of the ADObject's list; only these are sent to the server.
	 */
	ArrayList<SelectedUsersCustomView> selectList=new ArrayList<SelectedUsersCustomView>();

	public AddRemoveGroupTask(Activity activity,String ag,String rg,String pg,String reportId) 
	{
		this.activity = activity;
		this.addGroupArray=ag;
		this.removeGroupArray=rg;
		this.admpApplication=(AdmpApplication)activity.getApplication();
		this.primaryGroupArray=pg;
		this.reportId=reportId;
	}	
	
	public ProgressDialog getProgressDialog()
	{
		ProgressDialog progressDialog=new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(R.string.loading));
		return progressDialog;
	}
	
    protected void onPreExecute() 
    {
		super.onPreExecute();
		// Sends an analytics event for each membership update before the request starts.
		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		easyTracker.send(MapBuilder
			    .createEvent("Group_Action",     // Event category 
			    "Update",  // Event action
			    "Group Membership",   // Event label
			    null)            // Event value
			.build()
			);
		progressDialog = getProgressDialog();
	    progressDialog.show(); 
	}
	
	protected Boolean doInBackground(Void... arg0)
	{
		this.addToTask();
		// Always true; success is judged in onPostExecute from whether addObject holds any
		// entries.
		return true;
	}
	
	public void addToTask()
	{
		Boolean result= false;
		AndroidHttpClient httpclient = null;
		try
		{
			 httpclient = Utils.getHTTPClient(activity);
			HttpPost httpPost=new HttpPost();
			String connURL=Utils.getConnectionString(activity);
			httpPost.setURI(new URI("" + connURL + "/MobileAPI/AddRemoveGroups"));
			
			ADObject adObject=ADObject.getADObjectForReport(reportId);
			String domain_name=adObject.getDomainName();
			selectedAdUserList = adObject.getSelectedGroupUserList();
			
	    	 if(selectedAdUserList!=null && selectedAdUserList.size() > 0)
	    	 {
				for(int i=0;i<selectedAdUserList.size();i++)
				{
					// Unchecked entries are skipped, so with nothing checked an empty JSON array
					// is sent as inputFormat.
					if(selectedAdUserList.get(i).getCheckBoxValue())
					{
						String userName=selectedAdUserList.get(i).getLogonName();
						String OU=selectedAdUserList.get(i).getOU();
						boolean chkValue=selectedAdUserList.get(i).getCheckBoxValue();
						String UPN=selectedAdUserList.get(i).getUPN();
						String sid=selectedAdUserList.get(i).getSID();
						String guid=selectedAdUserList.get(i).getGUID();
						String dn=selectedAdUserList.get(i).getDN();
						String name=selectedAdUserList.get(i).getFullName();
						
						selectList.add(new SelectedUsersCustomView(userName,OU,chkValue,UPN,sid,guid,dn,name));
					}
				}
	    	}
			
			List<NameValuePair> li = new ArrayList<NameValuePair>();
			li.add(new BasicNameValuePair("domainName",domain_name));
			li.add(new BasicNameValuePair("inputFormat",getInputFormat(selectList)));
			li.add(new BasicNameValuePair("addGroup",addGroupArray));
			li.add(new BasicNameValuePair("removeGroup",removeGroupArray));
			li.add(new BasicNameValuePair("primaryGroup",primaryGroupArray));
			li.add(new BasicNameValuePair("AuthToken",admpApplication.getAuthToken()));
			
			httpPost.setEntity(new UrlEncodedFormEntity(li,"UTF-8"));
			
			HttpResponse httpRes = httpclient.execute(httpPost, admpApplication.getLocalContext());
		    StringBuilder s=Utils.getResponseString(httpRes);
			// The reply must be a JSON array; any other shape throws here and leaves addObject
			// null.
			addObject= new JSONArray(s.toString());
			Log.d("GroupMgmt",s.toString());
			result= true;
		}
		catch(Exception e)
		{
			result = false;
			e.printStackTrace();
		}
		finally
		{
			if(httpclient != null)
			{
				httpclient.close();
				httpclient = null;
			}
		}
	}
	
	private String getInputFormat(ArrayList<SelectedUsersCustomView> selectList) 
	{
    	JSONArray selected = new JSONArray();
    	
    	int sizeOfList = selectList.size();
    	for (int i = 0; i < sizeOfList; i++)
    	{
    		try
			{
    			JSONObject obj = new JSONObject();
    			SelectedUsersCustomView selectedUsersCustom =  selectList.get(i);
		    	// sAMAccountName comes from the logon name for user reports and from the full name
		    	// for computer reports; for any other report it is left out.
		    	if(Utils.isUserReport(reportId))
				{
					obj.put("sAMAccountName", selectedUsersCustom.getLogonName());
    			} 
    			else if(Utils.isComputerReport(reportId))
    			{
    				obj.put("sAMAccountName", selectedUsersCustom.getFullName());
    			}
    			// Android's JSONObject.put with a null value removes the key, so attributes that
    			// are null on the selected entry are simply absent from its object.
    			obj.put("userPrincipalName", selectedUsersCustom.getUPN());
    			obj.put("objectSID", selectedUsersCustom.getSID());
    			obj.put("objectGUID", selectedUsersCustom.getGUID());
    			obj.put("distinguishedName", selectedUsersCustom.getDN());
	    		obj.put("name", selectedUsersCustom.getFullName());
	    		selected.put(obj);
			}
    		catch (JSONException e)
    		{
				e.printStackTrace();
				// A JSON error stops the loop, so only the entries built before the failing one
				// are sent.
				break;
			}
		}
    	return selected.toString();
	}
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		resultList=new ArrayList<GroupResultView>();
		
		super.onPostExecute(result);
		if(addObject!=null && addObject.length() > 0)
		{
		for (int i = 0; i < addObject.length(); i++) 
		{
			try 
			{   
				String status ;
				// The comparison is against the device's localized text, so status keeps the
				// server message only on an exact match; otherwise it gets the generic error label
				// while statusMsg keeps the server text. For example, "Access denied" gives status
				// error_occured and statusMsg "Access denied".
				if((addObject.getJSONObject(i).getString("statusMessage")).equals(activity.getResources().getString(R.string.successfully_modified)))
				{
					status= addObject.getJSONObject(i).getString("statusMessage");
				}
				else
				{
					status = activity.getResources().getString(R.string.error_occured);
				}
				
				String samName= addObject.getJSONObject(i).getString("sAMAccountName");
    			String statusMsg	= addObject.getJSONObject(i).getString("statusMessage");		
    			resultList.add(new GroupResultView(samName,status,statusMsg));
    			
			} 
			catch (Exception e) {
			// An entry lacking statusMessage or sAMAccountName is skipped, and the rest are still
			// listed.
			e.printStackTrace();
			}
		}
		}
	

		ADObject adObject=ADObject.getADObjectForReport(reportId);
		// Stored on the ADObject, since only the report id travels in the intent below.
		adObject.setGroupResultList(resultList);
		if (progressDialog != null) 
		{
			if( progressDialog.isShowing() )
			{
				try{
					progressDialog.dismiss();  
				}
				catch(Exception e)
				  {
					e.printStackTrace();
				  }
			}
		}
		if(resultList!=null && resultList.size()>0)
		{
			// The cast below requires the calling activity to be a GroupMembership; it is finished
			// so that GroupResult replaces it.
			activity.finish();
			Intent resultIntent=new Intent(activity,GroupResult.class);
			resultIntent.putExtra("reportId", ((GroupMembership)activity).getReportId());
			activity.startActivity(resultIntent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
			
		}
		else
		{
			// Reached when the request failed or the reply had no entries; the user stays on the
			// current screen, and the OK button only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.error_occured));
			 builder.setMessage(activity.getResources().getString(R.string.try_later))
			       
        	       .setCancelable(false)
        	       .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
        	       {
        	           public void onClick(final DialogInterface dialog, final int id) 
        	           {
        	            
        	           }		
        	       });
			AlertDialog alert = builder.create();
			alert.show();
			}   
		}
	
   
}
