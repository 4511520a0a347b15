package com.calvodex.admp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.login.BaseActivity;

import com.calvodex.admp.listener.SaveSettingsListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.pushnotifications.PushNotificationUtil;

import app.task.ProductConfigurationTask;

import util.AppUtil;

import java.util.List;

public class Settings extends BaseActivity implements OnItemSelectedListener {

	/**
	 * Live values behind the preview text. The watchers and the protocol chooser overwrite them as
	 * the user edits, so they can differ from the saved* copies below.
	 */
	String host = "";
	String port = "8080";
	String protocol = "http";
	public EditText portEdit;
	public EditText urlEdit;
	public TextView httpText;
	public TextView httpsText;
	/**
	 * Points at whichever of httpText or httpsText is currently highlighted; onCreate starts it at
	 * httpText.
	 */
	public TextView selectedProtocolText;
	public RelativeLayout httpLayout;
	public RelativeLayout httpsLayout;

	public RelativeLayout save1Layout;
	public RelativeLayout save2Layout;
	public RelativeLayout cancelLayout;
	RelativeLayout helpLayout;
	public TextView urlText;
	Activity activity = this;
	public RelativeLayout topContainer;
	public RelativeLayout connectionErrorLayout;

	public int retryCount = 0;
	public int mode = 0;

	public LinearLayout issuesList;
	RelativeLayout bottomLayout;
	RelativeLayout bottomLayoutHelp;
	public ImageView backButton;
	/**
	 * Last values written by updateServerFields, from preferences or restrictions; typing in the
	 * fields does not change them.
	 */
	public String savedHost = "";
	public String savedPort = "";
	public String savedProtocol = "http";

	/**
	 * Apply restriction from mdm.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyRestrictions() {
		// Reads managed restrictions by walking the keys declared in the manifest and looking up
		// each one's current value in the application-restrictions bundle; other keys are skipped.
		// Any exception on this path is caught and ignored, leaving the form as it was.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				RestrictionsManager restrictionsManager = (RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE);
				Bundle mRestrictions = restrictionsManager.getApplicationRestrictions();

				List<RestrictionEntry> restrictionEntries = restrictionsManager
						.getManifestRestrictions(activity.getPackageName());
				String serverName = null;
				String serverPort = null;
				String serverProtocol = null;
				for (int i = 0; i < restrictionEntries.size(); i++) {

					RestrictionEntry entry = restrictionEntries.get(i);
					String key = entry.getKey();
					switch (key) {
						case "serverName":
							serverName = mRestrictions.getString(key);
							break;
						case "serverPort":
							serverPort = mRestrictions.getString(key);
							break;
						case "serverProtocol":
							serverProtocol = mRestrictions.getString(key);
							break;
						default:
							break;
					}
				}

				// All three values must be non-empty and pass AppUtil.isValidServerSettings; a
				// partial set, such as a name and port without a protocol, changes nothing.
				if(!AppUtil.isEmpty(serverName) && !AppUtil.isEmpty(serverPort)
						&& !AppUtil.isEmpty(serverProtocol)) {
					boolean res = AppUtil.isValidServerSettings(activity, serverName, serverPort, serverProtocol);
					if(res) {
						updateServerFields(serverName, serverPort, serverProtocol);
						// Saving goes through the same listener the save buttons use, with a null
						// view, so restricted values are stored without user action each time
						// onStart runs.
						new SaveSettingsListener(activity).onClick(null);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Applies each non-empty argument to its input, its saved* copy and its live field, then
	 * refreshes the preview; a null or empty argument leaves that part untouched. It uses views
	 * bound in onCreate, so it can only run after them.
	 */
	public void updateServerFields(String serverName, String serverPort, String serverProtocol) {

		if(serverName != null && !"".equals(serverName)) {
			// Once the watcher from onCreate is attached, setting the text also fires it, which
			// assigns host from the same string.
			urlEdit.setText(serverName);
			savedHost = serverName;
			host = serverName;
			urlText.setText(protocol + "://" + host + ":" + port);
		}

		if(serverPort != null && !"".equals(serverPort)){
			portEdit.setText(serverPort);
			savedPort = serverPort;
			port = serverPort;
			urlText.setText(protocol + "://" + host + ":" + port);
		}

		if(serverProtocol != null && !"".equals(serverProtocol)) {
			// Any value other than "https" highlights the http box, while protocol below still
			// stores the value exactly as passed.
			if ("https".equals(serverProtocol)) {
				httpsLayout.setBackground(getResources().getDrawable(
					R.drawable.settingsboxgreen));
				httpsText.setTextColor(Color.WHITE);
				httpLayout.setBackground(getResources().getDrawable(
					R.drawable.settingsboxgray));
				httpText.setTextColor(Color.BLACK);
				selectedProtocolText = httpsText;
			} else {
				httpLayout.setBackground(getResources().getDrawable(
					R.drawable.settingsboxgreen));
				httpText.setTextColor(Color.WHITE);
				httpsLayout.setBackground(getResources().getDrawable(
					R.drawable.settingsboxgray));
				httpsText.setTextColor(Color.BLACK);
				selectedProtocolText = httpText;
			}

			protocol = serverProtocol;
			savedProtocol = protocol;
			urlText.setText(protocol + "://" + host + ":" + port);
		}

	}

	/**
	 * Hides the no-network banner that onCreate shows when a configuration check cannot start for
	 * lack of a connection.
	 */
	public void closeNetworkConnectionText(View view) {

		RelativeLayout networkConnectionText = (RelativeLayout) findViewById(R.id.nonetworkconnection);
		networkConnectionText.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is read before dispatching, so the check concerns the field that held focus when
		// the touch arrived.
		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		// Focus should be on EditText
		if (view instanceof EditText) {

			// get current focus view
			View editCurrentFocusView = getCurrentFocus();

			// Converts the raw screen touch into the focused view's parent coordinates. For a view
			// at screen x 100 whose left is 20, a touch at raw x 90 gives x = 90 + 20 - 100 = 10,
			// which is left of 20 and so counts as outside.
			int coordinatesOnScreen[] = new int[2];
			editCurrentFocusView.getLocationOnScreen(coordinatesOnScreen);

			// get the view coordinates
			float x = ev.getRawX() + editCurrentFocusView.getLeft()
					- coordinatesOnScreen[0];
			float y = ev.getRawY() + editCurrentFocusView.getTop()
					- coordinatesOnScreen[1];

			// if we click outside the EditText, we will hide the keyboard
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < editCurrentFocusView.getLeft()
							|| x >= editCurrentFocusView.getRight()
							|| y < editCurrentFocusView.getTop() || y > editCurrentFocusView
							.getBottom())) {
				// Only an ACTION_UP outside the field hides the keyboard; the touch has already
				// been dispatched, and ret is returned unchanged.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * Shows a non-cancelable warning dialog whose single OK button only dismisses it; the
	 * errorCall variants differ only in their title and message strings.
	 */
	public void errorCall1(View view) {

		String msg = getResources().getString(
				R.string.admp_err_error_display_call1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String titleServerNotRun = getResources()
				.getString(
						R.string.admp_err_config_connect_to_correct_network);
		builder.setTitle(titleServerNotRun);
		builder.setIcon(R.drawable.warningicon).setMessage(msg).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		// The dialog's buttons exist only once it is shown, so the text size is set after show.
		Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextSize(20);

	}
	
	/**
	 * Same dialog pattern, with the incompatible-build title and the call1a message.
	 */
	public void errorCall1a(View view) {

		String msg = getResources().getString(
				R.string.admp_err_error_display_call1a);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String titleServerNotRun = getResources()
				.getString(
						R.string.admp_err_config_incompatible_build);
		builder.setTitle(titleServerNotRun);
		builder.setIcon(R.drawable.warningicon).setMessage(msg).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextSize(20);

	}

	/**
	 * Same dialog pattern, with the cannot-reach-server title.
	 */
	public void errorCall2(View view) {

		String msg = getResources().getString(
				R.string.admp_err_error_display_call2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String titleServerNotRun = getResources()
				.getString(R.string.admp_err_config_cant_reach_server);
		builder.setTitle(titleServerNotRun);
		builder.setIcon(R.drawable.warningicon).setMessage(msg).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextSize(20);

	}

	/**
	 * Same dialog pattern, with the try-IP title.
	 */
	public void errorCall3(View view) {

		String msg = getResources().getString(
				R.string.admp_err_error_display_call3);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String titleServerNotRun = getResources().getString(
				R.string.admp_err_config_try_ip);
		builder.setTitle(titleServerNotRun);
		builder.setIcon(R.drawable.warningicon).setMessage(msg).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextSize(20);

	}

	/**
	 * Same dialog pattern, with the verify-port title.
	 */
	public void errorCall4(View view) {

		String msg = getResources().getString(
				R.string.admp_err_error_display_call4);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String titleServerNotRun = getResources().getString(
				R.string.admp_err_config_verify_port);
		builder.setTitle(titleServerNotRun);
		builder.setIcon(R.drawable.warningicon).setMessage(msg).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.admp_common_ok_caps), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextSize(20);

	}

	public void onCloseErrorMsg(View view) {

	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		backButton = (ImageView) findViewById(R.id.backbutton);
		save1Layout = (RelativeLayout) findViewById(R.id.save1);
		save2Layout = (RelativeLayout) findViewById(R.id.save2);
		cancelLayout = (RelativeLayout) findViewById(R.id.cancel);
		helpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
		httpText = (TextView) findViewById(R.id.http);
		httpsText = (TextView) findViewById(R.id.https);
		httpLayout = (RelativeLayout) findViewById(R.id.httpLayout);
		httpsLayout = (RelativeLayout) findViewById(R.id.httpsLayout);
		selectedProtocolText = httpText;//we are starting with http
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomlay);
		bottomLayoutHelp = (RelativeLayout) findViewById(R.id.bottomlayHelp);

        // Asks for READ_PHONE_STATE only when it is not yet granted; 200 is the request code that
        // the permission result callback receives.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {


            String[] params = null;
            String readPhoneState = Manifest.permission.READ_PHONE_STATE;
            int permsRequestCode = 200;
            params = new String[]{readPhoneState};
            ActivityCompat.requestPermissions(activity, params, permsRequestCode);
        }
		
		
		// The bottom-bar choice made here from the auth token is overwritten further down by the
		// check on the stored url, port and protocol.
		AdmpApplication app = (AdmpApplication) activity.getApplication();
		app.loadAuthToken();
		String authToken = app.getAuthToken();
		if (authToken == null || "".equals(authToken)){
			bottomLayout.setVisibility(View.GONE);
			bottomLayoutHelp.setVisibility(View.VISIBLE);		
		} else {
			bottomLayoutHelp.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		
        PushNotificationUtil.checkPlayServicesAndRegister(Settings.this);
		
		// One listener serves both protocol boxes. The clicked view's id picks the protocol and
		// swaps the green and gray backgrounds and text colours, and then the preview is rebuilt
		// with the current host and port.
		OnClickListener protocolChooserListener = new OnClickListener() {
			public void onClick(View v) {
				// Perform action on clicks
				int id = v.getId();
				switch (id) {
				case R.id.httpLayout:
					protocol = "http";
					selectedProtocolText = httpText;
					httpLayout.setBackground(getResources().getDrawable(
							R.drawable.settingsboxgreen));
					httpText.setTextColor(Color.WHITE);
					httpsLayout.setBackground(getResources().getDrawable(
							R.drawable.settingsboxgray));
					httpsText.setTextColor(Color.BLACK);
					break;

				case R.id.httpsLayout:
					protocol = "https";
					selectedProtocolText = httpsText;
					httpsLayout.setBackground(getResources().getDrawable(
							R.drawable.settingsboxgreen));
					httpsText.setTextColor(Color.WHITE);
					httpLayout.setBackground(getResources().getDrawable(
							R.drawable.settingsboxgray));
					httpText.setTextColor(Color.BLACK);
					break;
				}
				urlText.setText(protocol + "://" + host + ":" + port);
			}
		};

		httpLayout.setOnClickListener(protocolChooserListener);
		httpsLayout.setOnClickListener(protocolChooserListener);
		// A single SaveSettingsListener instance backs both save buttons.
		SaveSettingsListener saveSettingsListener = new SaveSettingsListener(
				activity);
		save1Layout.setOnClickListener(saveSettingsListener);
		save2Layout.setOnClickListener(saveSettingsListener);
		cancelLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		// Opens HelpDoc with this class name as parentActivity, slides it in from the right, and
		// finishes this screen.
		helpLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = null;
				i = new Intent(activity, HelpDoc.class);
				i.putExtra("parentActivity", activity.getClass().getName());
				activity.startActivity(i);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				activity.finish();
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		urlEdit = (EditText) activity.findViewById(R.id.txturledit);

		issuesList = (LinearLayout) findViewById(R.id.issuesList);

		connectionErrorLayout = (RelativeLayout) findViewById(R.id.connectionerr);
		urlText = (TextView) findViewById(R.id.urlstring);
		// Shows the preview from the field defaults until stored values or typing supply a host.
		urlText.setText(protocol + "://" + host + ":" + port);
		urlEdit = (EditText) findViewById(R.id.txturledit);

		// To change url displayed in the textbox as we type host name in the
		// URL edittext
		TextWatcher urlTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke, and each setText from updateServerFields, replaces host with the
				// whole field text.
				host = s.toString();
				urlText.setText(protocol + "://" + host + ":" + port);
			}
		};
		urlEdit.addTextChangedListener(urlTextWatcher);

		topContainer = (RelativeLayout) findViewById(R.id.topcontainer);
		portEdit = (EditText) findViewById(R.id.txtportedit);

		// To change url displayed in the textbox as we type port number in the
		// port edittext
		TextWatcher portTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Port is kept as raw text and not parsed here, so whatever is typed appears in
				// the preview as is.
				port = s.toString();
				urlText.setText(protocol + "://" + host + ":" + port);
			}
		};
		portEdit.addTextChangedListener(portTextWatcher);
		// listen to the enter key and do the save actions for port text box
		portEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The Done key saves through a new SaveSettingsListener, with portEdit as the
				// view. Both branches return false, leaving the event unconsumed so the default
				// IME handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					new SaveSettingsListener(activity).onClick(portEdit);
					return false;
				}
				return false;
			}
		});

		// Stored preferences under "url", "port" and "protocol" seed the form; null or empty
		// results leave the defaults through updateServerFields' checks.
		String uri = AppUtil.getPreference(this, "url");

		String portNo = AppUtil.getPreference(this, "port");

		String protocolType = AppUtil.getPreference(this, "protocol");
		updateServerFields(uri, portNo, protocolType);

		// The help bar shows unless all three stored values are non-empty.
		if ((uri != null && !"".equals(uri))
				&& (portNo != null && !"".equals(portNo))
				&& (protocolType != null && !"".equals(protocolType))) {
			bottomLayoutHelp.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayoutHelp.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		}

		String errorMessage = null;
		String isSaveSettingsClicked = null;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			errorMessage = b.getString("ErrorMessage");
			isSaveSettingsClicked = b.getString("IsSaveSettingsClicked");
		}

		// Extras are checked in order: an ErrorMessage only shows a toast, and
		// IsSaveSettingsClicked "true" only reveals the top container. Only when neither applies
		// does a complete stored configuration start a ProductConfigurationTask.
		if (errorMessage != null) {
			Toast.makeText(getApplicationContext(),
					"Cannot save server settings", Toast.LENGTH_LONG).show();
		} else if (isSaveSettingsClicked != null
				&& "true".equals(isSaveSettingsClicked)) {
			topContainer.setVisibility(View.VISIBLE);
		} else if ((uri != null && !"".equals(uri))
				&& (portNo != null && !"".equals(portNo))
				&& (protocolType != null && !"".equals(protocolType))) {
			Log.d("LoginActivity", "in Settings java Async task called for domainlist");
			
			
			// Without a network the task is not started and the no-network banner is shown
			// instead; closeNetworkConnectionText hides it again.
			if(AppUtil.isNetworkAvailable(activity)){
				new ProductConfigurationTask(activity, uri, portNo, protocolType)
				.executeTask();
			}else{
				
				RelativeLayout networkConnectionText = (RelativeLayout) activity.findViewById(R.id.nonetworkconnection);
				networkConnectionText.setVisibility(View.VISIBLE);
			
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * onStart runs after onCreate and again whenever the screen returns to view, so restrictions
	 * are reapplied and saved each time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		applyRestrictions();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
