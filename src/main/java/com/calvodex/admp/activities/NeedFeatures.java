/*
 * Collects a feature suggestion from five text fields and submits it through NeedFeaturesTask.
 * Only the feature text is required. Submission needs a network, and without one showNoNetwork
 * replaces the form with a banner that closeNetworkConnectionText removes. The reset link clears
 * all fields through clearFields.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodex.admp.R;

import app.login.BaseActivity;

import app.task.NeedFeaturesTask;

import com.calvodex.admp.listener.BackClickListener;

import util.AppUtil;

public class NeedFeatures extends BaseActivity{
	EditText featureInBriefField; 
	EditText subjectField;
	EditText nameField;
	EditText emailField;
	EditText phoneField;
	Button submitButton;
	Button backButton;
	TextView resetLink;
	Activity activityRef;
	
	public void clearFields(){
		featureInBriefField.setText("");
		subjectField.setText("");
		nameField.setText("");
		emailField.setText("");
		phoneField.setText("");
		// Puts focus back on the one required field after clearing.
		featureInBriefField.requestFocus();
	}
	
	public void showNoNetwork(){
		RelativeLayout noNetowrkConnection = (RelativeLayout)findViewById( R.id.nonetworkconnection );
		noNetowrkConnection.setVisibility( View.VISIBLE );
		RelativeLayout parentLayout = (RelativeLayout)findViewById( R.id.toplay );
		// Hides the form while the banner is shown. closeNetworkConnectionText reverses both
		// changes.
		parentLayout.setVisibility( View.INVISIBLE );
		
	}
	
	public void closeNetworkConnectionText(View view){
		RelativeLayout noNetowrkConnection = (RelativeLayout)findViewById( R.id.nonetworkconnection );
		noNetowrkConnection.setVisibility( View.INVISIBLE );
		RelativeLayout parentLayout = (RelativeLayout)findViewById( R.id.toplay );
		parentLayout.setVisibility( View.VISIBLE );
	}


	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		// A window feature has to be requested before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.need_features);

		activityRef = this;
		BackClickListener backClickListener = new BackClickListener(this, null);
		backButton =(Button)findViewById(R.id.backbutton);
		backButton.setOnClickListener(backClickListener); 

		featureInBriefField=(EditText)findViewById(R.id.et_featureInBrief);	
		subjectField=(EditText)findViewById(R.id.et_subject);
		nameField=(EditText)findViewById(R.id.et_name);
		emailField=(EditText)findViewById(R.id.et_email);
		phoneField=(EditText)findViewById(R.id.et_phone);
		resetLink=(TextView)findViewById(R.id.tv_reset);
		resetLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				clearFields();

			}
		});
		submitButton=(Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {

			// The listener's fields are refilled from the text boxes on every click, so validation
			// and the task always see the current input.
			String featureInBrief;
			String subject;
			String name;
			String email;
			String phone;

			public boolean validateFeatureInBrief(){     

				// Null or empty text shows a toast, moves focus to the field and blocks
				// submission. Subject, name, email and phone may be empty.
				if(featureInBrief==null || "".equals(featureInBrief)){

					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.admp_msg_common_suggest_feature), Toast.LENGTH_LONG);
					toast.show();
					featureInBriefField.requestFocus();		        	
					return false;		        	
				}  
				return true;
			}   
			@Override
			public void onClick(View view) {

				featureInBrief = featureInBriefField.getText().toString();
				subject = subjectField.getText().toString(); 
				name = nameField.getText().toString();
				email = emailField.getText().toString();
				phone = phoneField.getText().toString();

				// This exact text deliberately throws to produce a test crash for Zennonix
				// reporting. Anything else is submitted normally.
				if("ADManagerPlusZennonixCheckTriggerNewCrashForTesting".equals(featureInBrief)){
					throw new ArithmeticException("Manually thrown crash - For Zennonix integration testing");

				}
				// Validation runs before the network check, so an empty feature text never
				// triggers the no-network banner.
				if (validateFeatureInBrief()){
					if(AppUtil.isNetworkAvailable(activityRef)){
						NeedFeaturesTask needFeaturesTask = new NeedFeaturesTask(activityRef,featureInBrief,subject,name,email,phone);
						needFeaturesTask.executeTask();
					}else{
						showNoNetwork();
					}
				}

			}
		});

	}     	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
