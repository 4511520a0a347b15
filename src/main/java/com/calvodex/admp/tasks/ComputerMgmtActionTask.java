/*
 * Runs an enable, disable, delete or reset action on computers and shows the outcome. The action
 * id picks the progress message, the endpoint and any isEnable field. The request carries the
 * report's domain, the selected computers as a JSON array and the auth token; all-objects mode
 * also sends generation id, report id and search text. The reply array is stored on the report's
 * ADObject. On success, onPostExecute labels each result with its computer name, finishes the
 * activity and opens Viewresult; on failure it shows a toast. The first constructor takes an
 * explicit selection; the second needs a ComputerList activity.
 */
package com.calvodex.admp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calvodex.admp.ADObject;
import com.calvodex.admp.AdComputer;
import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerList;
import com.calvodex.admp.activities.Viewresult;
import com.calvodex.admp.utils.Utils;

import java.net.URI;
import java.net.URISyntaxException;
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

public class ComputerMgmtActionTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * These action ids choose the progress message, the endpoint and the isEnable field. They are
	 * also passed to Viewresult as actionID.
	 */
	public static final int ENABLE_COMPUTER = 6; 
	public static final int DISABLE_COMPUTER = 7;
	public static final int DELETE_COMPUTER = 8; 
	public static final int RESET_COMPUTER = 9; 
	private static final String TAG = "LoginActivity";
	
	private Activity activity = null;
	private int actionId = ENABLE_COMPUTER; // default
	boolean doAllObjects = false;
	/**
	 * Stays "" unless exactly one computer was selected when onPostExecute runs.
	 */
	String objectGUID = "";
	String domainName;
	/**
	 * Stays empty after the all-objects constructor, so inputFormat is then sent as "[]".
	 */
	ArrayList<AdComputer> selectedAdComputerList = new ArrayList<AdComputer>();
	protected ProgressDialog progressDialog = null;
	String reportId;
	String generationId;
	/**
	 * Shared per report through getADObjectForReport. It supplies the domain and search pattern,
	 * and it receives the action results that onPostExecute reads back.
	 */
	ADObject computerObject;
	
	public ComputerMgmtActionTask(Activity appctx, int actionId,String reportId, ArrayList<AdComputer> selectedAdComputerList) {
		// doAllObjects stays false by default
		this.activity = appctx;
		this.actionId = actionId;
		this.reportId = reportId;
		this.selectedAdComputerList = selectedAdComputerList;
		this.computerObject= ADObject.getADObjectForReport(reportId);
	}

	public ComputerMgmtActionTask(Activity appctx, int actionId,boolean doAllObjects, String generationId) {
		// selectedAdComputerList stays empty
		this.activity = appctx;
		this.actionId = actionId;
		this.doAllObjects = doAllObjects;
		this.generationId = generationId;
		// The cast throws ClassCastException unless the activity is a ComputerList.
		this.reportId = ((ComputerList)appctx).getReportId();
		this.computerObject= ADObject.getADObjectForReport(reportId);
	}
	
	public ProgressDialog getProgressDialog(){
		ProgressDialog progDialog = new ProgressDialog(activity);
		// msgId is set only for the four action ids. For any other id it stays 0, which is not a
		// valid string resource.
		int msgId = 0;
		 switch (actionId) {
           case ComputerMgmtActionTask.ENABLE_COMPUTER:  { msgId = R.string.enable_computer_progress;} break;
           case ComputerMgmtActionTask.DISABLE_COMPUTER: { msgId = R.string.disable_computer_progress;} break;
           case ComputerMgmtActionTask.DELETE_COMPUTER:  { msgId = R.string.delete_computer_progress;} break;
           case ComputerMgmtActionTask.RESET_COMPUTER: { msgId = R.string.reset_computer_progress;} break;
		 }
		progDialog.setMessage(activity.getResources().getString(msgId));
		return progDialog;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = getProgressDialog();
		progressDialog.show();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		Log.d(TAG, "Computer MgmtActionAsync Task started : parms[0]");
		Boolean result = false;
	
		AndroidHttpClient httpClient = null;

		try {
			httpClient = Utils.getHTTPClient(activity);
			HttpPost httpPost = new HttpPost();
			// getURI returns null for an unknown action id or an invalid connection string.
			httpPost.setURI(getURI());
			AdmpApplication admpApplication = (AdmpApplication)activity.getApplication();
			this.domainName = computerObject.getDomainName();
			Log.d(TAG, "Computer MgmtActionAsynctask"
					+ " selected computer list size :"
					+ selectedAdComputerList.size()
					+ selectedAdComputerList);
			// Starts from the action-specific list, so isEnable comes first for enable and
			// disable. Delete and reset add nothing here.
			List<NameValuePair> li = getActionSpecificInput();
			li.add(new BasicNameValuePair("domainName", domainName));
			li.add(new BasicNameValuePair("inputFormat", getInputFormat(selectedAdComputerList)));
			li.add(new BasicNameValuePair("AuthToken", admpApplication.getAuthToken()));

			// In all-objects mode the server receives the report context instead of a non-empty
			// selection.
			if(doAllObjects){
				li.add(new BasicNameValuePair("doAllObjects", "true"));
				li.add(new BasicNameValuePair("generationId", generationId));
				li.add(new BasicNameValuePair("reportId", ((ComputerList)activity).getReportId()));
				//Sending search pattern also
				li.add(new BasicNameValuePair("searchText", computerObject.getSearchPattern()+ ""));
			}
			httpPost.setEntity(new UrlEncodedFormEntity(li, "UTF-8"));
			Log.d(TAG,"MgmtTask Input Details: "
					+ "isEnable true" 
					+ " domainName:" + domainName + " inputFormat :"
					+ getInputFormat(selectedAdComputerList));
			HttpResponse httpRes = httpClient.execute(httpPost,
					admpApplication.getLocalContext());
			StringBuilder s = Utils.getResponseString(httpRes);
			Log.d(TAG, "Computer MgmtTask AysncTask Response "
					+ s.toString());
			// The reply must be a JSON array. An object or unparsable text throws, and the result
			// becomes false.
			JSONArray jsonArr = new JSONArray(s.toString());
			//Parse action applied result and set it in the computer object
			ArrayList<JSONObject> resultList = getListOfJson(jsonArr);
			// Stored on the shared ADObject so onPostExecute can read it back through
			// getActionAppliedComputersList.
			computerObject.setActionAppliedComputersList(resultList);
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		Log.d(TAG, "MgmtActionAsync Task finished : result "+result);
		return result;
	}


	/**
	 * Builds the fields that depend on the action: isEnable "true" for enable, "false" for
	 * disable, and an empty list for delete and reset.
	 */
	private List<NameValuePair> getActionSpecificInput() {
		List<NameValuePair> li = new ArrayList<NameValuePair>();
		switch(actionId){
			case ENABLE_COMPUTER:  li.add(new BasicNameValuePair("isEnable","true"));
			                       break;
			case DISABLE_COMPUTER: li.add(new BasicNameValuePair("isEnable","false"));
            					   break;
		}
		return li;
	}
	
	/**
	 * Maps the action id to its MobileAPI endpoint on the configured server. Any other id, or a
	 * URISyntaxException, gives null.
	 */
	private URI getURI() {
		String connectionString = Utils.getConnectionString(activity);
		URI uri = null;
		try {
			switch (actionId) {
				case ENABLE_COMPUTER:
					uri = new URI(connectionString+ "MobileAPI/EnableComputer");
					break;
				case DISABLE_COMPUTER:
					uri = new URI(connectionString+ "MobileAPI/DisableComputer");
					break;
				case DELETE_COMPUTER:
					uri = new URI(connectionString+ "MobileAPI/DeleteComputer");
					break;
				case RESET_COMPUTER:
					uri = new URI(connectionString
							+ "MobileAPI/ResetComputer");
					break;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri;
	}
	
	 /**
	  * Copies the array's objects in order. If an element is not an object, copying stops there
	  * and the earlier ones are kept.
	  */
	 private ArrayList<JSONObject> getListOfJson(JSONArray jsonArr){
		 ArrayList<JSONObject> actionAppliedComputers = new ArrayList<JSONObject>();
		 try{
			 int size = jsonArr.length();
			 for(int i=0;i<size;i++){
				 JSONObject selectedComputer = jsonArr.getJSONObject(i);
				 actionAppliedComputers.add(selectedComputer);
			 }
		 }catch(JSONException e){
			 e.printStackTrace();
		 }
		return actionAppliedComputers;
	}
	 
	 /**
	  * @method getInputFormat : Input format is sAMAccountName, userPrincipalName, ObjectSID, ObjectGUID and DistinguishedName of each computer
	  * @param adComputerList
	  * @return JSON string in the required format 
	  */
	 private String getInputFormat(ArrayList<AdComputer> adComputerList){
		 // Example: two selected computers give an array of two objects. An empty list gives "[]".
		 // The userPrincipalName key is filled from getComputerName.
		 JSONArray jsonArr = new JSONArray();
		 try{
			 int listsize = adComputerList.size();
			 for(int i =0;i<listsize;i++){
				 JSONObject jsonObj = new JSONObject();
				 AdComputer adComputer = adComputerList.get(i);
				 jsonObj.put("sAMAccountName", adComputer.getSAMAccountName());
				 jsonObj.put("userPrincipalName", adComputer.getComputerName());
				 jsonObj.put("objectSID", adComputer.getObjectSID());
				 jsonObj.put("objectGUID", adComputer.getObjectGUID());
				 jsonObj.put("distinguishedName", adComputer.getDistinguishedName());
				 jsonArr.put(jsonObj);
			 }
		 }catch(JSONException e){
			 e.printStackTrace();
		 }
		 return jsonArr.toString();
	 }

	@Override
	protected void onPostExecute(Boolean result) {
		if(result){ //API call is successful
			activity.finish();
			String objectSID="";
			String distinguishedName="";
			// The GUID, SID and distinguished name are sent only for a single selection. Otherwise
			// they go to Viewresult as empty strings.
			if(selectedAdComputerList.size()==1){
				objectGUID=selectedAdComputerList.get(0).getObjectGUID();
				objectSID=selectedAdComputerList.get(0).getObjectSID();
				distinguishedName=selectedAdComputerList.get(0).getDistinguishedName();
			}
			// Matches against the ADObject's selected list, not the task's selectedAdComputerList.
			setComputerName(computerObject.getSelectedComputerList(), computerObject.getActionAppliedComputersList());
			Intent resultActivityIntent = new Intent(activity, Viewresult.class);
			resultActivityIntent.putExtra("parentActivity",activity.getClass().getName());
			resultActivityIntent.putExtra("actionID",actionId);
			resultActivityIntent.putExtra("reportId", reportId);
			resultActivityIntent.putExtra("objectGUID", objectGUID);
			resultActivityIntent.putExtra("objectSID", objectSID);
			resultActivityIntent.putExtra("distinguishedName", distinguishedName);
			resultActivityIntent.putExtra("domainName", domainName);
			activity.startActivity(resultActivityIntent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}else{
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.unable_to_contact),
					Toast.LENGTH_LONG).show();
		}
		// The dialog is dismissed after either branch, and a failure to dismiss is only printed.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}


	/**
	 * @method setComputerName : sets the computer name as sAMAccountName in each action applied computer
	 * @param selectedComputerList : list of selected computers
	 * @param actionAppliedComputerList : action results, matched by objectSID
	 */
	private void setComputerName(ArrayList<AdComputer> selectedComputerList,ArrayList<JSONObject> actionAppliedComputerList){
		// Each result is checked against every selected computer, and each SID match overwrites
		// sAMAccountName. A result without objectSID throws, which ends labelling for all later
		// results.
		try{
			//objectSID is used as the unique key
			for( JSONObject actionAppliedComputer : actionAppliedComputerList){
				String appliedComputerObjectSID = actionAppliedComputer.getString("objectSID");
				for(AdComputer selectedComputer : selectedComputerList){
					if(selectedComputer.getObjectSID().equals(appliedComputerObjectSID)){
						actionAppliedComputer.put("sAMAccountName", selectedComputer.getComputerName());
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
}
