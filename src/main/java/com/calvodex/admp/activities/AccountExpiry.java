/*
 * Lets the user choose whether an enable or disable action on directory accounts also sets an
 * account expiry, and then launches that management action. onCreate wires a switch that reveals
 * the expiry settings, a spinner choosing between never expires and a specific date, and a date
 * picker; the picked date is held in static fields that the static DatePickerFragment writes. On
 * Done, the choices go into the report's DirectoryListData and an MgmtActionAsyncTask runs over
 * all objects, the selected objects, or one entry built from intent extras when opened from
 * UserDetails. The session is saved on pause and checked on start and resume.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.login.BaseActivity;

import com.calvodex.admp.listener.BackClickListener;

import app.task.MgmtActionAsyncTask;

import util.AppUtil;

import app.database.DirectoryEntry;
import app.database.DirectoryListData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountExpiry extends BaseActivity implements AdapterView.OnItemSelectedListener {

	int expiryOption;
	static EditText dateField;
	static String selectedDate = "";
	String parentActivity;
	boolean expiryEnabled = false;
	Activity self;
	Button backButton;
	Button doneButton;

	// Function to close No network connection text view
	public void closeNetworkConnectionText (View v) {
		// Hides the offline banner that the Done handler shows when no network is available.
		RelativeLayout networkConnectionTextView = (RelativeLayout) findViewById(R.id.nonetworkconnection);
		networkConnectionTextView.setVisibility(View.GONE);

	}
	
	// Hides the soft keyboard when the user taps outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Focus is captured before dispatch, because the touch itself may move focus to another
		// view.
		View  view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (view instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts raw screen coordinates into the parent's coordinate space so they can be
			// compared with getLeft and getRight; for a view at screen x 100 with left 20, a tap
			// at raw x 90 gives 90 + 20 - 100 = 10, which is below 20 and so lies outside.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Only a finger lift outside the previously focused EditText's bounds hides the
			// keyboard; taps inside it leave the keyboard open.
			if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * Static, so it reaches the activity's state only through the static dateField and
	 * selectedDate fields.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Moves the default selection one day ahead, matching the tomorrow default that
			// onCreate writes.
			day = day + 1;
              
			return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			// DatePicker months are zero-based, hence month + 1; values are not zero-padded, so
			// month index 2, day 5 shows year/3/5 and stores 3-5-year, unlike the padded defaults
			// from onCreate.
			dateField.setText(year +"/"+(month+1)+"/"+day );
			selectedDate = (month+1)+"-"+day+"-"+year ;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			Toast.makeText(getActivity(), "Date Picker Canceled.", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		// Routes the system back key through the same listener as the back button, passing a null
		// view.
		new BackClickListener(this, parentActivity).onClick(null);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_expiry);
		Intent intent = getIntent();
		boolean doAll = intent.getBooleanExtra("doAllObjects", false);
		final String reportId =  intent.getStringExtra("reportId");
		final String generationId =  intent.getStringExtra("generationId");
		
		parentActivity = intent.getStringExtra("parentActivity");
		// Defaults to 1 when the extra is absent; actionId 2 switches every Done label to its
		// disable variant.
		final int actionId = intent.getIntExtra("actionId", 1);
		
		final Switch expOption = (Switch) findViewById(R.id.expOption);
		final Spinner expValue = (Spinner)findViewById(R.id.expValue);
		
		dateField = (EditText)findViewById(R.id.date);
		Calendar cal = Calendar.getInstance();
		// Default expiry date is tomorrow, shown in the device locale as yyyy/MM/dd.
		cal.add(Calendar.DATE, 1);
		Date date = cal.getTime();
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		dateField.setText(f.format(date));
		
		// The value sent onward uses MM-dd-yyyy with Locale.US so its digits and order stay fixed
		// whatever the device locale is.
		f = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
		selectedDate = f.format(date);
		
		ImageButton imageButton = (ImageButton) findViewById(R.id.dateButton);
		final RelativeLayout expSettings = (RelativeLayout) findViewById(R.id.expSettings);
		final RelativeLayout datePart = (RelativeLayout) findViewById(R.id.datePart);
		
		self = this;
		
		doneButton = (Button) findViewById(R.id.donebutton);
		if(actionId == 2)
			doneButton.setText(R.string.admp_reports_report_actions_create_request_options_disable_users); 
		
		
		
		expOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Keeps expiryEnabled in step with the visible settings panel and the Done label,
				// which the click handler later relies on.
				if (isChecked) {
					
					expSettings.setVisibility(View.VISIBLE);
					if(actionId == 2)
						doneButton.setText(R.string.admp_login_disable_user_and_expiry); 
					else 
						doneButton.setText(R.string.admp_login_enable_user_and_expiry); 
					expiryEnabled = true;
					
				}else {
					expSettings.setVisibility(View.GONE);
					if(actionId == 2)
						doneButton.setText(R.string.admp_reports_report_actions_create_request_options_disable_users); 
					else
						doneButton.setText(R.string.admp_reports_report_actions_create_request_options_enable_users); 
					
					expiryEnabled = false;
					
				}
			}
		});

		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.admp_reports_user_account_exp_date_never_expires));
		list.add(getResources().getString(R.string.action_acntexpiry_end_of));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		expValue.setAdapter(dataAdapter);
		expValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,	int position, long arg3) {

				// Position 0 is the never-expires entry and position 1 the end-of-date entry; only
				// position 1 reveals the date row.
				expiryOption = position;
				if (position == 1) {
					datePart.setVisibility(View.VISIBLE);
				}else {
					datePart.setVisibility(View.GONE);
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "Date Picker");				
			}
		});

		BackClickListener obackClickListener = new BackClickListener(this, parentActivity);
		backButton = (Button) findViewById(R.id.backbutton);
		backButton.setOnClickListener(obackClickListener);
		doneButton.setEnabled(true);
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				
				// Expiry choices are only written when the switch is on; with it off, ds is left
				// as it was and the action proceeds without them.
				DirectoryListData ds = DirectoryListData.lookup(reportId);
				
				if(expiryEnabled){
					ds.setReady(expiryEnabled);
					ds.setPageEnd(expiryOption);
					if(expiryOption == 1){
						// Stops before launching any task if no date is held; onCreate fills
						// selectedDate, so this normally passes.
						if(selectedDate.isEmpty()){
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.action_acntexpiry_select_date), 
									Toast.LENGTH_LONG).show();
								return;
						}else{
							ds.setGroupName(selectedDate);
						}
					}
				}
				
				if (AppUtil.isNetworkAvailable(self)) {
					// With doAll, the task covers every object of the report generation, so the
					// selection and the extras are not consulted.
					if (doAll) {
						new MgmtActionAsyncTask(self, actionId, doAll, reportId, generationId).executeTask();
					} else {
						Intent intent  = self.getIntent();
						String parentActivity = intent.getStringExtra("parentActivity");
						
						// Re-reads parentActivity from the intent, shadowing the field, to decide
						// whether the target is the report's selection or the single user shown in
						// UserDetails.
						if(!parentActivity.contains("com.calvodex.admp.activities.UserDetails")) {
							ArrayList<DirectoryEntry> deExtra = ds.getSelectedObjects();
							new MgmtActionAsyncTask(self, actionId, reportId, deExtra).executeTask();
						}else {
							String objectGUID = intent.getStringExtra("objectGUID");
							String domainName = intent.getStringExtra("sAMAccountName");
							String distinguishedName = intent.getStringExtra("distinguishedName");
							String fullName = intent.getStringExtra("fullname");
							String objectSID = intent.getStringExtra("objectSID");
							String userPrincipalName = intent.getStringExtra("userPrincipalName");
							ArrayList<DirectoryEntry> deExtra= new ArrayList<DirectoryEntry>();
							DirectoryEntry directoryEntry = new DirectoryEntry(objectGUID,"-",domainName,distinguishedName,fullName,objectSID,userPrincipalName,"{}");
							deExtra.add(directoryEntry);
							// Builds one DirectoryEntry from the user's extras, with "-" and "{}"
							// in two slots, and passes a fixed "15" where the other branch passes
							// reportId.
							new MgmtActionAsyncTask(self, actionId, "15", deExtra).executeTask();
						}
					}
				}
				else{
					// When offline, no task starts and the banner stays until
					// closeNetworkConnectionText hides it.
					RelativeLayout networkConnectionTextView = (RelativeLayout) AccountExpiry.this.findViewById(R.id.nonetworkconnection);
			    	networkConnectionTextView.setVisibility(View.VISIBLE);
				}

			}
		});	
	}

	/**
	 * Required by the implemented interface; the spinner reports selections to its own anonymous
	 * listener instead.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		//nothing to do
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		//nothing to do
	}

	@Override
	protected void onPause() {
		// Session state is saved before the activity pauses.
		AppUtil.saveSession((AdmpApplication) getApplication());
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		// The session is checked before super.onResume, and so before the activity becomes
		// interactive again.
		AppUtil.checkSession((AdmpApplication) getApplication());
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		AppUtil.checkSession((AdmpApplication) getApplication());
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
