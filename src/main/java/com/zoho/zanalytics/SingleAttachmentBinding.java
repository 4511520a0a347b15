/*
 * Abstract data-binding base for one attachment row. It holds the title, subtitle, icon, container
 * and action views plus the bound Attachment, while SingleAttachmentBindingImpl supplies
 * setAttachment and the binding logic.
 */
package com.zoho.zanalytics;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SingleAttachmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView actionView;

  @Bindable
  protected Attachment attachment;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the Impl passes 1,
   * for the attachment.
   */
  protected SingleAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView subtitleView, ImageView iconView, RelativeLayout container,
      ImageView actionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.container = container;
    this.actionView = actionView;
  }

  public abstract void setAttachment(@Nullable Attachment attachment);

}
