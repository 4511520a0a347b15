/*
 * A shared two-factor verification screen; subclasses supply the layout, mode, auth rule and
 * activity. onCreate copies the login details from the launching intent into static fields.
 * resendCode starts a TfaTask with those details. verifySecretCode builds sign-in parameters from
 * the typed code and starts a SigninTask.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.task.SigninTask;
import app.task.TfaTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTfaActivity extends BaseActivity {

	/**
	 * These fields are static, so every instance shares them, and they keep their values until the
	 * next onCreate overwrites them.
	 */
	public static Long loginId;
	public static String username;
	public static String domainName;
	public static boolean isEnrolled;
	public static String sessionToken;
	private String secretCode="";
	Button verifyButton = null;
	EditText secretCodeField = null;
	LinearLayout setupLayout = null;
	LinearLayout noConfigLayout = null;

	public abstract int getLayoutId();	
	public abstract String getTfaMode();
	public abstract String getAuthRule();
	public abstract Activity getActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		Intent intent = getIntent();

		// A missing loginId extra becomes 0 and a missing isEnrolled becomes false; a missing
		// string extra becomes null.
		loginId = intent.getLongExtra("loginId", 0);
		username = intent.getStringExtra("username");
		domainName = intent.getStringExtra("domainName");
		isEnrolled = intent.getBooleanExtra("isEnrolled", false);
		sessionToken = intent.getStringExtra("sessionToken");

		verifyButton = (Button)findViewById(R.id.verifyBtn);
		secretCodeField =(EditText)findViewById(R.id.secretCode);
		setupLayout = (LinearLayout)findViewById(R.id.setup);
		noConfigLayout = (LinearLayout)findViewById(R.id.noconfigerr);
		// Exactly one panel stays visible. When not enrolled, the setup panel is hidden and the
		// no-configuration message shows. When enrolled, that message is hidden instead.
		if(!isEnrolled) {
			setupLayout.setVisibility(View.GONE);
		} else{
			noConfigLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {

		super.onStop();
	}

	public void resendCode(View v) {
		TfaTask tfaTask = new TfaTask(loginId,username,domainName,getAuthRule(),getApplicationContext(),getActivity(),sessionToken);
		tfaTask.executeTask();
	}

	public void verifySecretCode(View v) {
		// The code is read when the button is pressed, so it reflects the field's current text.
		secretCode=secretCodeField.getText().toString();
		JSONObject verifyAuthJson = new JSONObject();
		try {
			// The RSA authenticator rule sends the code under PASS_CODE, and every other rule
			// sends it under SECRET_KEY.
			if("TFA_RSA_AUTHENTICATOR".equals(getAuthRule()))
				verifyAuthJson.put("PASS_CODE",secretCode);
			else
				verifyAuthJson.put("SECRET_KEY",secretCode);
			verifyAuthJson.put("TRUSTED_BROWSER",false);
			verifyAuthJson.put("IS_SKIPPED",false);
			verifyAuthJson.put("AUTH_RULE",getAuthRule());
		} catch (JSONException e) {
			Log.d("LoginActivity",e.getMessage());
		}
		HashMap<String, String> parameters = new HashMap<String,String>();
		parameters.put("tFACurrentMode",getTfaMode());
		parameters.put("VERIFY_AUTH", verifyAuthJson.toString());
		// The loginId set in onCreate goes out as its decimal string, for example 42 becomes "42".
		parameters.put("loginId",loginId.toString());
		parameters.put("username", username);
		parameters.put("pwd","");
		// sessionToken is added only when the application's build number is 7202 or higher; at
		// 7201 it is left out.
		if(((AdmpApplication) getApplication()).getBuildNumber() >= 7202) {
			parameters.put("sessionToken",sessionToken);
		}
		SigninTask signinTask = new SigninTask(username, domainName, parameters,getActivity());
		signinTask.executeTask();
	}
}
