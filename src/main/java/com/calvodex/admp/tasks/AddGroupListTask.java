/*
 * Loads one page of directory groups from the server in the background and hands it to the
 * group-picking screens. doInBackground posts the paging and search values for the report's
 * ADObject and keeps the parsed reply in jsonObj. onPostExecute then runs showResult to build
 * groupList and, by flag, opens AddGroupList from GroupMembership (0), replaces the list (1),
 * shows search results (2) or appends a further page (3). onPreExecute and onPostExecute pair up
 * the loading UI: a cancellable dialog for flags other than 3, an inline loading view for 3.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.CustomGroupView;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.AddGroupList;
import com.calvodex.admp.activities.GroupMembership;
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

public class AddGroupListTask extends AsyncTask<String, Integer,JSONObject> {
	
	
	ProgressDialog progressDialog;
	Activity activity;
	AdmpApplication admpApplication;
	int flag=0;
	/**
	 * Total from the reply's count field; it keeps its previous value when the reply lacks it, and
	 * showResult copies it into the ADObject.
	 */
	int count=0;
	StringBuilder s=null;
	ArrayList<CustomGroupView> groupList=new ArrayList<CustomGroupView>();
	String searchText="";
	String reportId;
	JSONObject jsonObj;
	int  taskId=0;
	/**
	 * Kept so the dialog's anonymous cancel listener can cancel this task.
	 */
	AsyncTask asyncTask=this;
	
	
	public AddGroupListTask(Activity activity,int flag,String searchText,int taskId,String reportId){
		this.activity=activity;
		this.admpApplication=((AdmpApplication)activity.getApplication());
		this.flag=flag;
		this.searchText=searchText;
		this.taskId=taskId;
		this.reportId=reportId;

	}

	public ProgressDialog getProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(R.string.admp_android_common_refreh_status_message));
		return progressDialog;
	}
	
	/**
	 * The parsed response goes into the field jsonObj, which onPostExecute reads; of the returned
	 * object it reads only the SUCCESS flag.
	 */
	@Override
	protected JSONObject doInBackground(String... args) {
		Log.d("Group","List groups started" );
		JSONObject jsonObject = new JSONObject();
		jsonObj=new JSONObject();
		String result="SUCCESS";
		AndroidHttpClient httpclient = Utils.getHTTPClient(activity);

		HttpPost httpPost =new HttpPost();
		try {
			if("SUCCESS".equalsIgnoreCase(result))
			{  
				ADObject adObject=ADObject.getADObjectForReport(reportId);
				
				httpPost.setURI(new URI(Utils.getConnectionString(activity) + "MobileAPI/ADGroupList"));

				List<NameValuePair> li = new ArrayList<NameValuePair>();
				li.add(new BasicNameValuePair("domainName", adObject.getDomainName()));
				// Asks for 100 groups per request, starting at the index stored on the ADObject
				// for this report.
				li.add(new BasicNameValuePair("RANGE", "100"));
				li.add(new BasicNameValuePair("FROM_INDEX", adObject.getAddGroupStartIndex()+""));
				li.add(new BasicNameValuePair("searchText",searchText));
				li.add(new BasicNameValuePair("refresh","false"));
				li.add(new BasicNameValuePair("AuthToken",admpApplication.getAuthToken()));
				
				// taskId is also passed into every CustomGroupView, so the same value shapes both
				// the request and the rows built from its reply.
				if(taskId==3)
				{
					li.add(new BasicNameValuePair("isPrimaryGroup","true"));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(li,"UTF-8"));
				HttpResponse httpResponse = httpclient.execute(httpPost, admpApplication.getLocalContext());
				s=Utils.getResponseString(httpResponse);
				Log.d("list", s.toString());
				jsonObj = new JSONObject(s.toString());
				// Not reached when the request or the parse throws, so a failed load leaves the
				// stored start index unchanged.
				adObject.setAddGroupStartIndex();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			try {
				// Only this failure path writes into the returned object; onPostExecute reads
				// SUCCESS "false" as failure and skips showResult, even though jsonObj is
				// non-null.
				jsonObject.put("SUCCESS", "false");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		finally
		{
			if(httpclient != null)
			{
				httpclient.close();
				httpclient = null;
			}
		}
		return jsonObject;
	}

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		if(flag!=3)
		{
			progressDialog=getProgressDialog();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so no
					// list is delivered.
					asyncTask.cancel(true);
					
				}
			});
			progressDialog.show();
		}
		else
		{
			// Flag 3 adds a page to a list already on screen, so an inline view is shown instead
			// of a blocking dialog; the activity's layout must contain grouploadingDiv.
			RelativeLayout grouploadingDiv=(RelativeLayout)activity.findViewById(R.id.grouploadingDiv);
			grouploadingDiv.setVisibility(View.VISIBLE);
		}
	}
	
	
	public void showResult(JSONObject jsonObj)
	{
		ADObject adObject=ADObject.getADObjectForReport(reportId);
		
		if(groupList!=null)
		{
			// groupList is a field, so it is cleared and then rebuilt entirely from this reply.
			groupList.clear();
		}
		
		JSONArray groupArray=null;
	
		try {
			groupArray=jsonObj.getJSONArray("GroupList");  
			// If GroupList is missing, the exception also skips this line, leaving groupArray null
			// and count at its last value.
			count=jsonObj.getInt("count");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(groupArray!=null)
		{
			for(int j=0;j<groupArray.length();j++)
			{
				String groupName = null,groupDN = null,groupSID=null,groupScope=null;
				try 
				{
					groupName = groupArray.getJSONObject(j).getString("GROUP_NAME");
					groupDN = groupArray.getJSONObject(j).getString("DISTINGUISHED_NAME");
					groupSID = groupArray.getJSONObject(j).getString("SID_STRING");
					groupScope = groupArray.getJSONObject(j).getString("GROUP_SCOPE");
					
					boolean selected=false;
					// Carries checkbox state over from the ADObject's temp list by matching group
					// name; for example a checked temp entry "Sales" makes the returned "Sales"
					// row checked, while unmatched names start unchecked.
					for(int i=0;i<adObject.getTempList().size();i++)
					{
						if(adObject.getTempList().get(i).getGroupName().equals(groupName))
						{
							selected= adObject.getTempList().get(i).getCheckBoxValue();
							break;
						}
					}
					groupList.add(new CustomGroupView(groupName,groupDN,groupSID,groupScope,selected,taskId));
					} 
					catch (JSONException e)
					{
						// A row missing any of the four keys is dropped and the remaining rows
						// still load.
						e.printStackTrace();
					}
			}
		}
		adObject.setGroupCount(count);
		Log.d("count",""+count);
	}

	protected void onPostExecute(JSONObject jsonObject)
	{
		super.onPostExecute(jsonObject);
		boolean failed=jsonObject!=null && "false".equals(jsonObject.optString("SUCCESS"));
		if(!isCancelled())
		{
			if(jsonObj!=null && !failed)
			{
				showResult(jsonObj);
			}
			
			ADObject adObject=ADObject.getADObjectForReport(reportId);
		
			if(failed)
			{
				Toast.makeText(activity, "Unable to load groups.", Toast.LENGTH_SHORT).show();
				// On a failed page load the paging fields are reset so that scrolling can trigger
				// another request.
				if(flag==3)
				{
					AddGroupList cgl=(AddGroupList)activity;
					cgl.loading = true;
					cgl.previousTotal=0;
				}
			}
			else if(this.flag==0)
			{
				adObject.setAdAddGroupList(groupList);
				ArrayList<CustomGroupView> al1 =new ArrayList<CustomGroupView>();
				adObject.setAddSearchList(al1);
				// Flag 0 finishes the calling screen, which must be a GroupMembership for the cast
				// below, and passes the first page through the ADObject rather than the intent.
				activity.finish();
				Intent intent=new Intent(activity,AddGroupList.class);
				intent.putExtra("taskId", taskId);
				intent.putExtra("reportId", ((GroupMembership)activity).getReportId());
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else
			{
				AddGroupList cgl=(AddGroupList)activity;
				
				cgl.groupCount.setText(activity.getResources().getString(R.string.totalmodifiedcount)+adObject.getGroupCount());
				
				if(flag==2)
				{
					// Search results go into the separate search list, so the full list stored on
					// the ADObject is kept.
					adObject.setAddSearchList(groupList);
					  
					cgl.reload(groupList);
				}
				else if(flag==1)
				{
					
					// A refresh clears any search results and replaces the stored full list.
					ArrayList<CustomGroupView> al1 =new ArrayList<CustomGroupView>();
					adObject.setAddSearchList(al1);
					adObject.setAdAddGroupList(groupList);
					
					cgl.reload(adObject.getAdAddGroupList());
				}
				else if(flag==3)
				{
					Log.d("group list size",Integer.toString(groupList.size()));
					// Paging fields are reset before the new page is passed to update.
					cgl.loading = true;
					cgl.visibleThreshold=3;
					cgl.previousTotal=0;
					cgl.update(groupList);
				}
			}
	 
			// progressDialog is only created when flag is not 3, so a null dialog means the inline
			// loading view was shown and must now be hidden.
			if(progressDialog!=null)
			{
				if (progressDialog.isShowing()) {
		      
				try{
					progressDialog.dismiss();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			}
			else
			{
				RelativeLayout grouploadingDiv=(RelativeLayout)activity.findViewById(R.id.grouploadingDiv);
				grouploadingDiv.setVisibility(View.GONE);
			}

		}
	}

}
