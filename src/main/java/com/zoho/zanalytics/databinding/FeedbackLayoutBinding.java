/*
 * Holds typed references to the nineteen views of the feedback screen, so callers can reach each
 * view without a lookup by id. The constructor takes the binding component, the root view and the
 * number of observed local fields, and hands them to the parent. It then stores each view in a
 * final field that never changes afterwards. Two concrete subclasses fill every field from one
 * array of found views, and their logic is identical.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.ZAnalyticsSwitch;

/**
 * Abstract, so a concrete subclass supplies the views. The fields are public final: any caller can
 * read a view, but none can be replaced after construction.
 */
public abstract class FeedbackLayoutBinding extends ViewDataBinding {
  public final TextView addImageText;

  public final TextView autoShake;

  public final View bottomBorderView;

  public final TextView bugImagesCount;

  public final LinearLayout bugImagesLayout;

  public final View divider;

  public final Spinner issueType;

  public final EditText issueTypeInput3;

  public final LinearLayout mainLayout;

  public final LinearLayout reportBugLayout;

  public final ScrollView scrollView;

  /**
   * Both switch fields use ZAnalyticsSwitch, so a subclass cast fails with a ClassCastException if
   * a layout puts any other view type in these slots.
   */
  public final ZAnalyticsSwitch sendLogSwitch;

  public final ZAnalyticsSwitch sendScreenShotSwitch;

  public final View seperator;

  public final TextView sendlogText;

  public final TextView sendscreenshotText;

  public final LinearLayout settingsLayout;

  public final RecyclerView shakeImagesRecyclerview;

  public final LinearLayout uiLayout;

  /**
   * The subclasses pass array slots by position, so this parameter order must match their casts.
   * Swapping two parameters of the same type, such as two TextViews, would still compile but would
   * bind the wrong views.
   */
  protected FeedbackLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addImageText, TextView autoShake, View bottomBorderView,
      TextView bugImagesCount, LinearLayout bugImagesLayout, View divider, Spinner issueType,
      EditText issueTypeInput3, LinearLayout mainLayout, LinearLayout reportBugLayout,
      ScrollView scrollView, ZAnalyticsSwitch sendLogSwitch, ZAnalyticsSwitch sendScreenShotSwitch,
      View seperator, TextView sendlogText, TextView sendscreenshotText, LinearLayout settingsLayout,
      RecyclerView shakeImagesRecyclerview, LinearLayout uiLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addImageText = addImageText;
    this.autoShake = autoShake;
    this.bottomBorderView = bottomBorderView;
    this.bugImagesCount = bugImagesCount;
    this.bugImagesLayout = bugImagesLayout;
    this.divider = divider;
    this.issueType = issueType;
    this.issueTypeInput3 = issueTypeInput3;
    this.mainLayout = mainLayout;
    this.reportBugLayout = reportBugLayout;
    this.scrollView = scrollView;
    this.sendLogSwitch = sendLogSwitch;
    this.sendScreenShotSwitch = sendScreenShotSwitch;
    this.seperator = seperator;
    this.sendlogText = sendlogText;
    this.sendscreenshotText = sendscreenshotText;
    this.settingsLayout = settingsLayout;
    this.shakeImagesRecyclerview = shakeImagesRecyclerview;
    this.uiLayout = uiLayout;
  }
}
