/*
 * Authenticator-app variant of the second-factor screen. It supplies BaseTfaActivity with its auth
 * rule, layout and mode string, and keeps a self-reference, set in onCreate, for getActivity.
 */
package com.calvodex.admp.activities;

import app.login.BaseTfaActivity;

import android.app.Activity;
import android.os.Bundle;

import com.calvodex.admp.R;

import app.network.ModeUtil;

public class GoogleTFA extends BaseTfaActivity {
    final String authRule = "TFA_GOOGLE_AUTHENTICATOR";
    final int layoutId = R.layout.google_tfa;
    Activity activity = null;

    @Override
    public String getAuthRule() {
        return authRule;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public String getTfaMode() {
        return ModeUtil.GOOGLE_AUTHENTICATOR.toString();
    }

    @Override
    public Activity getActivity() {
        // Returns null until onCreate has assigned the field.
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
}
