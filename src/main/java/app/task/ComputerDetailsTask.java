/*
 * Fetches the details of one directory computer from the server and opens the details screen with
 * them. executeTask posts the domain and the brace-stripped GUID to the ComputerDetails endpoint
 * through PostRequestTask, with this object as the callback. onTaskComplete parses the reply into
 * the same DirectoryUser, copies its fields into an Intent, and replaces the current activity with
 * the details screen. The constructor's domain is used unless the current layout has a header_name
 * view, whose text takes its place.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.calvodex.admp.R;
import com.calvodex.admp.activities.ComputerDetails;

import java.util.HashMap;

import org.json.JSONObject;

import app.callback.TaskCallback;
import app.network.ApiHelper;
import app.database.DirectoryUser;

public class ComputerDetailsTask implements TaskCallback {

	protected Activity activity;
	private String domainName;
	private AsyncTask authTask;
    /**
     * Must already hold a braced GUID when executeTask runs; parseDetails fills in the rest when
     * the reply arrives.
     */
    DirectoryUser details;
    /**
     * Always this object, so the network task reports back to onTaskComplete here.
     */
    TaskCallback listener;

    public ComputerDetailsTask(Activity act, String domainName, DirectoryUser detailsObj) {
    	this.activity = act;
    	this.domainName = domainName;
    	this.details = detailsObj;
        this.listener = this;
    }

    /**
     * Leaves the domain null, so unless the header view supplies one, the domainName parameter is
     * sent as null.
     */
    public ComputerDetailsTask (Activity act, DirectoryUser detailsObj) {
        this.activity = act;
        this.domainName = null;
        this.details = detailsObj;
        this.listener = this;
    }

	public void executeTask() {
		Log.d("ComputerDetails"," Async Task : executeTask started");
		String loadingMsg = this.activity.getResources().getString(R.string.admp_computer_loading_details_message);
		String url = ApiHelper.buildBaseUrl(activity) + "MobileAPI/ComputerDetails";
        // The header text replaces any domain given to the constructor, because it is read again
        // on every run.
        TextView domainObj = activity.findViewById(R.id.header_name);
        if (domainObj != null) {
            this.domainName = domainObj.getText().toString();
        }
		// Example: "{ab-cd}" becomes "ab-cd". A GUID shorter than two characters makes substring
		// throw before any request is built.
		String objectGUID = details.getObjectGuid();
		// strip the enclosing braces from the GUID
		String guid=objectGUID.substring(1,objectGUID.length()-1);
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("domainName", this.domainName);
		parameters.put("objectGUID",guid);
		ApiHelper.putAuthToken(parameters, activity);
		Log.d("ComputerDetails","Async Task :: DomainName " + this.domainName+" GUID "+objectGUID);
		PostRequestTask networkTask = new PostRequestTask(parameters, activity, loadingMsg, listener, true);
		authTask = networkTask.execute(url);
	}

	@Override
	public void onTaskStarted() {
    }

	@Override
	public void onCancelled() {
	}

	@Override
	public void onTaskComplete(String result) {
		Log.d("ComputerDetails", "AsyncTask onTaskComplete : result :: " + result);
		try {

			JSONObject jsonDetails=new JSONObject(result);
			// Writes the braced GUID into the reply, replacing any value the server sent, so
			// parseDetails sees the same form the object started with.
			jsonDetails.put("objectGUID",details.getObjectGuid());
			details.parseDetails(jsonDetails);

			Intent intent = new Intent(this.activity, ComputerDetails.class);
			intent.putExtra("objectGUID", details.getObjectGuid());
			intent.putExtra("sAMAccountName", details.getSamAccountName());
			intent.putExtra("distinguishedName", details.getDistinguishedName());
			intent.putExtra("computerName", details.getComputerName());
			intent.putExtra("objectSID", details.getSidString());
			intent.putExtra("detailsJSON", details.getDetails().toString());

			intent.putExtra("domainName", this.domainName);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			// Finishing removes the current screen. On any parse failure none of this runs and the
			// user stays where they are, with only a log line.
			activity.finish();
		}
		catch (Exception exc) {
			Log.d("ComputerDetails"," onTaskComplete : Exception occurred = "+exc.getMessage());
		}
	}

}
