/*
 * Shows a password reset screen where the user either types a new password or, on build 7220 or
 * later, picks a randomly generated one, plus a select/yes/no choice for whether the password must
 * change. onCreate reads the doAllObjects, reportId and generationId extras and passes them to
 * PasswordEditorActionListener, which handles both the confirm field's editor action and the save
 * button. The click handlers on the two radio buttons keep them mutually exclusive and show or
 * hide the typed-password layout. Session state is checked on start and resume and saved on pause,
 * and both the back button and the system back key go through BackClickListener with the parent
 * activity name.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.login.BaseActivity;

import com.calvodex.admp.listener.BackClickListener;
import com.calvodex.admp.listener.PasswordEditorActionListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;

import java.util.ArrayList;

public class ResetPassword extends BaseActivity implements
		OnItemSelectedListener {

	Spinner pwdMustChangeSpinner;
	Button backButton, saveButton;
	ImageButton infoButton;
	ImageView closeButton;
	/**
	 * Name of the calling screen from the intent extras, given to every BackClickListener this
	 * activity creates.
	 */
	String parentActivity;
	RadioButton typePasswordRadio, randomPasswordRadio;
	RelativeLayout typePassLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		Intent intent = getIntent();
		// Defaults to false when the extra is absent; reportId and generationId are null in that
		// case.
		final boolean doAllObjects = intent.getBooleanExtra("doAllObjects", false);
		final int buildNumber = ((AdmpApplication) getApplication()).getBuildNumber();
		final String reportId = intent.getStringExtra("reportId");
		final String generationId = intent.getStringExtra("generationId");
		parentActivity = intent.getStringExtra("parentActivity");
		typePasswordRadio = (RadioButton) (findViewById(R.id.typePassword));
		randomPasswordRadio = (RadioButton) (findViewById(R.id.randomPassword));
		typePassLayout = (RelativeLayout) (findViewById(R.id.typePassLay));
		infoButton = (ImageButton) (findViewById(R.id.info));
		// creating a new array to put options for the spinner
		pwdMustChangeSpinner = (Spinner) findViewById(R.id.pwdMustChange);
		// Explicit indices fix the order: 0 is the placeholder prompt, 1 is yes, 2 is no.
		ArrayList<String> pwdMustChange = new ArrayList<String>();
		pwdMustChange.add(0, getResources().getString(
				R.string.admp_common_select));
		pwdMustChange.add(1, getResources().getString(
				R.string.admp_common_yes));
		pwdMustChange.add(2, getResources().getString(
				R.string.admp_common_no));
		ArrayAdapter<String> pwdSpinAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pwdMustChange);
		pwdMustChangeSpinner.setAdapter(pwdSpinAdapter);
		// random password generation needs build 7220 or later; grey the option out otherwise
		if (buildNumber < 7220) {
			// Only the look changes here; the radio stays clickable, and its click handler
			// enforces the build check.
			randomPasswordRadio.setAlpha(0.5f);
			randomPasswordRadio.setTextColor(getResources().getColor(
					R.color.gray));
		}

		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity currActivity = ((AdmpApplication) getApplication())
						.getCurrentActivity();
				AlertDialog.Builder ad = AppUtil.createAlertBuilder(currActivity,
						getResources()
								.getString(
										R.string.admp_err_reset_pwd_random_password_generation_support_tooltip),
						false);
				ad.setPositiveButton(
						getResources().getString(
								R.string.admp_common_ok_caps), null);
				ad.create().show();
			}
		});

		randomPasswordRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On an older build the click would otherwise leave the radio checked, so it is
				// unchecked and an error dialog explains why.
				if (buildNumber < 7220) {
					randomPasswordRadio.setChecked(false);
					Activity currActivity = ((AdmpApplication) getApplication())
							.getCurrentActivity();
					AlertDialog.Builder ad = AppUtil.createAlertBuilder(
							currActivity,
							getResources()
									.getString(
											R.string.admp_err_reset_pwd_random_password_generation_support),
							false);
					ad.setPositiveButton(
							getResources().getString(
									R.string.admp_common_ok_caps), null);
					ad.create().show();
				} else {
					// Both radios are set by hand so only one stays checked; visibility 8 is
					// View.GONE, which hides the typed-password fields and frees their space.
					randomPasswordRadio.setChecked(true);
					typePasswordRadio.setChecked(false);
					typePassLayout.setVisibility(8);
				}
			}
		});

		typePasswordRadio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				randomPasswordRadio.setChecked(false);
				typePasswordRadio.setChecked(true);
				// Visibility 0 is View.VISIBLE, which restores the typed-password fields.
				typePassLayout.setVisibility(0);
			}
		});

		// Long-click is turned off on both password fields, which blocks the long-press text
		// selection and copy/paste menu.
		EditText oldPassword = (EditText) findViewById(R.id.password);
		EditText name = (EditText) findViewById(R.id.confirmPassword);
		// The confirm field's keyboard action and the save button below each get their own
		// listener instance built from the same three values, so both routes submit the same way.
		name.setOnEditorActionListener(new PasswordEditorActionListener(this,
				doAllObjects, reportId, generationId));
		oldPassword.setLongClickable(false);
		name.setLongClickable(false);

		closeButton = (ImageView) (findViewById(R.id.close));
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error panel is only made INVISIBLE, so it still keeps its layout space.
				RelativeLayout errorDetails = (RelativeLayout) (findViewById(R.id.resetFailureErrorMessage));
				errorDetails.setVisibility(View.INVISIBLE);
			}
		});

		BackClickListener backClickListener = new BackClickListener(this,
				parentActivity);
		// Click listener
		backButton = (Button) (findViewById(R.id.backbutton));
		backButton.setOnClickListener(backClickListener);

		saveButton = (Button) (findViewById(R.id.savbutton));
		saveButton.setEnabled(true);
		saveButton.setOnClickListener(new PasswordEditorActionListener(this,
				doAllObjects, reportId, generationId));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void closeNetworkConnectionText(View view) {

		RelativeLayout noNetworkLayer = (RelativeLayout) (findViewById(R.id.nonetworkconnection));
		// Visibility 8 is View.GONE, removing the no-network banner from the layout.
		noNetworkLayer.setVisibility(8);
	}

	@Override
	protected void onPause() {
		// The session is saved before the superclass pause runs.
		AppUtil.saveSession((AdmpApplication) getApplication());
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		// The session is checked before the superclass start runs; onResume repeats the check.
		AppUtil.checkSession((AdmpApplication) getApplication());
		super.onStart();
	}

	@Override
	protected void onResume() {
		AppUtil.checkSession((AdmpApplication) getApplication());
		super.onResume();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is read before dispatch so the keyboard logic runs only if an EditText was focused
		// when the touch began.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the touch's screen coordinates into the focused view's parent coordinates.
			// Example: field left 20, on screen at x 50, touch rawX 40 gives 40 + 20 - 50 = 10,
			// which is left of 20 and so outside the field.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			// Acts only on finger-up outside the field's bounds, so taps inside the field keep the
			// keyboard open.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}
	
	@Override
	public void onBackPressed() {
		BackClickListener backClickListener = new BackClickListener(this,
				parentActivity);
		// A null view is passed, so the system back key and the back button take the same route;
		// super.onBackPressed is never called.
		backClickListener.onClick(null);
	}
}
