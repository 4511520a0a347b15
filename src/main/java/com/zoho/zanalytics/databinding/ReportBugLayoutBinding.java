/*
 * Declares typed fields for the report-bug image buttons, a frame and a TouchView canvas, plus the
 * SupportModel that supplies their images and click handlers. Only the subclass implements
 * setModel, and it marks the binding dirty.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.TouchView;

public abstract class ReportBugLayoutBinding extends ViewDataBinding {
  public final ImageView arrow;

  public final ImageView blur;

  public final ImageView healing;

  public final LinearLayout reportBugLayout;

  public final ImageView shakeImages;

  public final ImageView supportPhoneImage;

  public final FrameLayout telegramLayout;

  public final TouchView theCanvas;

  /**
   * Protected and not final so the subclass's setModel can replace it. It stays null until
   * setModel runs.
   */
  protected SupportModel model;

  /**
   * The parameter the_canvas is stored in theCanvas.
   */
  protected ReportBugLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrow, ImageView blur, ImageView healing,
      LinearLayout reportBugLayout, ImageView shakeImages, ImageView supportPhoneImage,
      FrameLayout telegramLayout, TouchView the_canvas) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.blur = blur;
    this.healing = healing;
    this.reportBugLayout = reportBugLayout;
    this.shakeImages = shakeImages;
    this.supportPhoneImage = supportPhoneImage;
    this.telegramLayout = telegramLayout;
    this.theCanvas = the_canvas;
  }

  public abstract void setModel(SupportModel Model);
}
