/*
 * Configures the shared two-factor screen for the RSA authenticator by giving BaseTfaActivity its
 * rule name, layout and RSA mode string.
 */
package com.calvodex.admp.activities;

import app.login.BaseTfaActivity;

import android.app.Activity;
import android.os.Bundle;

import com.calvodex.admp.R;

import app.network.ModeUtil;

public class RsaTFA extends BaseTfaActivity 
{   
	  final String tfaType  = "TFA_RSA_AUTHENTICATOR";
	  
	  final int layoutId = R.layout.rsa_tfa;
	  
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
		  
		  return ModeUtil.RSA_MODE.toString();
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
