/*
 * Keeps typed references to the five id'd views of a feedback dialog, set once by the subclass
 * constructor and never reassigned.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class JanalyticsFeedbackDialogBinding extends ViewDataBinding {
  public final Switch autoShake;

  public final TextView crashTxt;

  public final EditText reportBugTxt;

  public final RelativeLayout settingsLayout;

  public final ScrollView txtScrollView;

  /**
   * autoShake arrives as a plain Switch here, whereas FeedbackLayoutBinding's field of that name
   * is a TextView.
   */
  protected JanalyticsFeedbackDialogBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Switch autoShake, TextView crashTxt, EditText reportBugTxt,
      RelativeLayout settingsLayout, ScrollView txtScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoShake = autoShake;
    this.crashTxt = crashTxt;
    this.reportBugTxt = reportBugTxt;
    this.settingsLayout = settingsLayout;
    this.txtScrollView = txtScrollView;
  }
}
