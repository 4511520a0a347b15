/*
 * Reads the user name and password from the login screen and takes the domain from report 15's
 * data. With a network it starts SigninTask; otherwise it reveals the no-network panel. The
 * editor-action path calls the same onClick, so submitting from the keyboard and pressing the
 * button behave the same way.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import app.database.DirectoryListData;
import app.task.SigninTask;
import util.AppUtil;

import java.util.HashMap;

/**
 * Handles both the login button and the keyboard done or enter action.
 */
public class LoginActionListener implements View.OnClickListener,TextView.OnEditorActionListener  {
	private static final String TAG = "LoginActivity";
	private Activity activity = null;
	public LoginActionListener(Activity activity) {
		this.activity = activity; 
	}
	@Override
	public void onClick(View v) {
		TextView userNametemp = (TextView)this.activity.findViewById(R.id.userName);
		// Both fields are read as typed, with no trimming or empty check, and passed straight to
		// the task.
		String userName = userNametemp.getText().toString();		
		TextView passWordtemp = (TextView)this.activity.findViewById(R.id.passwordText);
		String pwd = passWordtemp.getText().toString();		
		AdmpApplication admpApplication = (AdmpApplication)this.activity.getApplication();
		
		// Sign-in always uses the domain stored under report id 15.
		String domainName = DirectoryListData.lookup("15").getDomainName();
		
        // Only the domain is logged, not the user name or the password.
        Log.d(TAG, "Signin DomainName "+ domainName);
        
		//check for connectivity
        if(AppUtil.isNetworkAvailable(this.activity))
        {       
			// Connectivity is checked at click time; without it no task starts and the fields keep
			// their text.
			startSignInTask(userName,pwd,domainName);	
	    }else
	    {
	    	RelativeLayout navLayout=(RelativeLayout)this.activity.findViewById(R.id.nonetworkconnection);
	    	navLayout.setVisibility(View.VISIBLE); 
	    }
		
	}
	
	private void startSignInTask(String userName,String passWord, String domainName){
		// The credentials travel in this map under the keys username and pwd, and the user name is
		// also passed to the task on its own.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("pwd", passWord);
		// A new task is created for every call, including each Enter or Done from the editor.
		new SigninTask(userName, domainName, params, this.activity).executeTask();
	}
	
	/* 
	 * Invoke login on enter key press
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		 // Passes null as the view, which onClick never reads.
		 if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                 || (actionId == EditorInfo.IME_ACTION_DONE)) {
			 this.onClick(null);
			 // Returning false lets the default editor handling run as well.
			 return false;
         }
         // Every other key or action, for example IME_ACTION_NEXT without an Enter key event,
         // leaves sign-in alone.
         return false;
	}
	
}
