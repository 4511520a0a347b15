/*
 * Applies the server address entered on the Settings screen. It reads host, port and protocol from
 * the Settings activity's fields and saves them through AdmpApplication. It then either starts a
 * ProductConfigurationTask against that address or, with no network, restores the values Settings
 * kept in savedHost, savedPort and savedProtocol. The keyboard's enter or done action runs the
 * same path as a button click, and the activity passed in must be a Settings instance because
 * onClick casts it.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.Settings;
import app.task.ProductConfigurationTask;
import util.AppUtil;

/**
 * Saves the server URL, port and protocol, then checks the product at that address when the
 * network is up.
 */
public class SaveSettingsListener implements View.OnClickListener, TextView.OnEditorActionListener{

	/**
	 * Log tag used only for the debug message written when the configuration task is about to
	 * start.
	 */
	private static final String TAG = "LoginActivity";
	private Activity activity = null;
	Boolean isSaveSetting = false;
	
	public SaveSettingsListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		Settings listActivity = (Settings) activity;
		isSaveSetting = true;
		String url;
		String port;
		String protocol;
		if(isSaveSetting){
			// retryCount is reset to 1 on every save, before the configuration task runs against
			// the new address.
			listActivity.retryCount = 1;
			url = listActivity.urlEdit.getText().toString();
		    port = listActivity.portEdit.getText().toString();
			
		    // The protocol is "http" only when the http option is the selected view; anything else
		    // counts as "https".
		    if (listActivity.selectedProtocolText == listActivity.httpText)
		    	protocol = "http";
		    else
		    	protocol = "https";
		    
		    AdmpApplication admpApplication = (AdmpApplication) activity.getApplication();
		   	// The new values are written before connectivity is checked.
		   	admpApplication.saveServerSettings(url, port, protocol);
		}
		else{
			SharedPreferences sharedPreferences = activity.getApplication().getSharedPreferences("AdmpApps", Context.MODE_PRIVATE);
			url = sharedPreferences.getString("url", null);
			port = sharedPreferences.getString("port", null);
			protocol = sharedPreferences.getString("protocol", null);
		}
		
		// With a network the new values stay saved and the task checks the product at url, port
		// and protocol; the no-connection panel is hidden first in case an earlier attempt showed
		// it.
		if (AppUtil.isNetworkAvailable(activity)){
			Settings activity = (Settings) this.activity;
			Log.d(TAG, " Save settings preferences saved ");
			RelativeLayout errorDiv = (RelativeLayout) this.activity.findViewById(R.id.nonetworkconnection);
			errorDiv.setVisibility(View.INVISIBLE);
			new ProductConfigurationTask(this.activity, url, port, protocol).executeTask();		
		}
		else
		{
			// Without a network the previously saved host, port and protocol are written back,
			// undoing the save above, and the no-connection panel is shown.
			Settings context = (Settings)this.activity;
			AdmpApplication admpSaveApplication = (AdmpApplication)activity.getApplication();
			admpSaveApplication.saveServerSettings(context.savedHost, context.savedPort, context.savedProtocol);
			RelativeLayout errorDiv = (RelativeLayout) this.activity.findViewById(R.id.nonetworkconnection);
			errorDiv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if((event!=null &&event.getKeyCode()==KeyEvent.KEYCODE_ENTER) || actionId==EditorInfo.IME_ACTION_DONE){
        	// The editor's TextView is passed as the view because onClick calls getId on it.
        	onClick(textView);
    	}                
        // Returning false lets the editor keep its default handling of the action.
        return false;
	}
	
}
