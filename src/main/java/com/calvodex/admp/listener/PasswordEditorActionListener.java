/*
 * Handles the save action of the reset-password screen, whether it comes from a button tap or from
 * the keyboard's enter or done action; both go through onClick. onClick reads the password, its
 * confirmation, the must-change spinner and the random option from the activity's views, and
 * checks them. It then writes the chosen values onto the report's DirectoryListData and starts a
 * MgmtActionAsyncTask, which is built one of three ways depending on doAllObjects and on which
 * screen opened this one. The save button stays disabled once a task starts, and is enabled again
 * on every path that shows an error instead.
 */
package com.calvodex.admp.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvodex.admp.R;

import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.task.MgmtActionAsyncTask;
import util.AppUtil;

import java.util.ArrayList;

/**
 * onClickListener class for the save button in resetpassword activity
 */
public class PasswordEditorActionListener implements View.OnClickListener, TextView.OnEditorActionListener{
	/**
	 * Every view lookup goes through this activity, so the listener must be attached to a screen
	 * whose layout holds all the ids read in onClick.
	 */
	private Activity activity = null;
	boolean doAllObjects;
	/**
	 * Assigned again on each click rather than in the constructor.
	 */
	Spinner isPwdMustChange;
	String reportId, generationId;
	
	/**
	 * doAllObjects picks between acting on every object of the report and acting on a selection or
	 * a single user; reportId and generationId are passed to the task only on the all-objects
	 * path.
	 */
	public PasswordEditorActionListener(Activity activity, boolean doAllObjects, String reportId, String generationId){
		this.activity = activity;
		this.doAllObjects = doAllObjects;
		this.reportId = reportId;
		this.generationId = generationId;
	}
	
	@Override
	public void onClick(View v) {
		// The save button is disabled first so repeated taps cannot start a second reset; every
		// path that does not start a task enables it again.
		Button savbutton = (Button) activity.findViewById(R.id.savbutton);
		savbutton.setEnabled(false);
		EditText passwordText  = (EditText) activity.findViewById(R.id.password);
		EditText confirmPassword  = (EditText) activity.findViewById(R.id.confirmPassword);
		String password = passwordText.getText().toString();
		String conPassword = confirmPassword.getText().toString();
		// The flag stays "false" unless spinner position 1 is chosen; position 0 or any other
		// position leaves it false.
		String pwdMustChangeValue = "false";
		
		// The spinner's choice travels as the string "true" or "false", not as a boolean; item 1 is
		// "yes".
		isPwdMustChange = (Spinner) activity.findViewById(R.id.pwdMustChange);
		if(isPwdMustChange.getSelectedItemPosition() == 1){
			pwdMustChangeValue = "true";
		}
		// A random password needs no typed one.
		boolean random = ((RadioButton) activity.findViewById(R.id.randomPassword)).isChecked();
		// An empty password or a confirmation that differs clears both fields and shows the error
		// panel, and no request is sent.
		if(!random && (!password.equals(conPassword) || password.equals(""))){
			passwordText.setText("");
			confirmPassword.setText("");
			passwordText.requestFocus();
			RelativeLayout errorMessageDiv = (RelativeLayout) activity.findViewById(R.id.resetFailureErrorMessage);
			errorMessageDiv.setVisibility(View.VISIBLE);
			savbutton.setEnabled(true);
		}
		else{
			// The network check runs only after validation passes, so a rejected password never
			// reaches it.
			if(AppUtil.isNetworkAvailable(activity)){
					// Password type, password and must-change flag are stored on the report's
					// shared list data, where the task started below reads them.
					DirectoryListData adObject = DirectoryListData.lookup(reportId);
					// These setters carry, in order, the type ("random" or "password"), the typed
					// text (which may be empty when random is chosen) and the "true" or "false"
					// must-change flag.
					adObject.setFilter(random ? "random" : "password");
					adObject.setPageCookie(password);
					adObject.setSearchFilter(pwdMustChangeValue);
					if(doAllObjects){
						// Action code 5 is used on every path in this method.
						MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(activity, 5, doAllObjects, reportId, generationId);
						mgmtActionAsyncTask.executeTask();
					}
					else{
						// When the screen was opened from a user's details page, the single user
						// is rebuilt from the intent extras instead of taken from the list
						// selection.
						if(activity.getIntent().getStringExtra("parentActivity").contains("com.calvodex.admp.activities.UserDetails")){
							Intent intent = activity.getIntent();
							ArrayList<DirectoryEntry> adUsers = new ArrayList<DirectoryEntry>();
							// "-" and "{}" fill the entry fields that the intent does not carry.
							DirectoryEntry adUser = new DirectoryEntry(intent.getStringExtra("objectGUID"), "-", intent.getStringExtra("sAMAccountName"), intent.getStringExtra("distinguishedName"), intent.getStringExtra("fullname"), intent.getStringExtra("objectSID"), intent.getStringExtra("userPrincipalName"), "{}");
							adUsers.add(adUser);							
							// On this path the report id passed is "15" rather than the listener's
							// reportId, and the list holds exactly one user.
							MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(activity, 5, "15", adUsers); 
							mgmtActionAsyncTask.executeTask();							
						}
						else{
							// Acts on the users currently selected in the list, as held by the
							// same report's DirectoryListData.
							MgmtActionAsyncTask mgmtActionAsyncTask = new MgmtActionAsyncTask(activity, 5, reportId, adObject.getSelectedObjects());
							mgmtActionAsyncTask.executeTask();	
						}						
					}
				
			}
			else{
				// Without a network nothing has been written to the list data yet, so only the
				// error text and panel change.
				String msg = activity.getResources().getString(R.string.admp_err_no_network_connection_message);
	        	TextView errorMessage = (TextView) activity.findViewById(R.id.errorMessage);
	        	errorMessage.setText(msg);
	    		RelativeLayout pingStatusLayout = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
	    		pingStatusLayout.setVisibility(android.view.View.VISIBLE);
	    		savbutton.setEnabled(true);
			}
		}		
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Either a key event carrying ENTER or the IME done action triggers a save; event is null
        // for many IME actions, which is why it is checked before getKeyCode.
        if((event!=null &&event.getKeyCode()==KeyEvent.KEYCODE_ENTER) || actionId==EditorInfo.IME_ACTION_DONE){
        	// The view argument is not read by onClick, so null is passed here.
        	onClick(null);
    	}                
        // Returning false leaves the key event for the framework to handle as well.
        return false;
	}
}
