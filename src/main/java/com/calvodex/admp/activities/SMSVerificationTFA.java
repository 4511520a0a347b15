/*
 * Configures the shared two-factor screen for SMS one-time codes by giving BaseTfaActivity its
 * rule name, layout and SMS mode string.
 */
package com.calvodex.admp.activities;

import app.login.BaseTfaActivity;

import android.app.Activity;
import android.os.Bundle;

import com.calvodex.admp.R;

import app.network.ModeUtil;

public class SMSVerificationTFA extends BaseTfaActivity 
{   
	final String tfaType  = "TFA_SMS_AUTHENTICATOR";
	  
	  final int layoutId = R.layout.sms_otptfa;
	  
	  Activity activity = null;
	  
	  @Override
	  public String getAuthRule()
	  {
		  return tfaType;
	  }
	  
	  @Override
	  public int getLayoutId()
	  {
		  return layoutId;
	  }
	  
	  @Override
	  public String getTfaMode()
	  {
		  
		  return ModeUtil.SMS_MODE.toString();
	  }
	  
	  @Override
	  public Activity getActivity()
	  {
		  return activity;
	  }

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    // Set after super.onCreate, so getActivity returns null to anything the base calls during its
    // own onCreate.
    activity = this;
  }
}
