/*
 * Declares the support layout's binding, which holds eight views taken from the inflated layout
 * and a SupportModel that a subclass wires to those views. The subclass passes the views into the
 * constructor and implements setModel to store the model and trigger a rebind.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;

public abstract class SupportLayoutBinding extends ViewDataBinding {
    public final ImageView pickImageView;
    public final ImageView scribbleView;
    public final ImageView submitView;
    public final RelativeLayout relativeLayout;
    public final TextView textView;
    public final ProgressBar progressBar;
    public final FrameLayout frameLayout;
    public final Toolbar toolbar;
    /**
     * Current model. It stays null until setModel is called, and the subclass reads it when it
     * rebinds.
     */
    protected SupportModel model;

    /**
     * localFieldCount is forwarded to ViewDataBinding, which sizes its observer slots from it; the
     * views are stored exactly as given, with no null checks.
     */
    protected SupportLayoutBinding(Object obj, View view, int localFieldCount, ImageView pickImageView, ImageView scribbleView, ImageView submitView, RelativeLayout relativeLayout, TextView textView, ProgressBar progressBar, FrameLayout frameLayout, Toolbar toolbar) {
        super(obj, view, localFieldCount);
        this.pickImageView = pickImageView;
        this.scribbleView = scribbleView;
        this.submitView = submitView;
        this.relativeLayout = relativeLayout;
        this.textView = textView;
        this.progressBar = progressBar;
        this.frameLayout = frameLayout;
        this.toolbar = toolbar;
    }

    public abstract void setModel(SupportModel supportModel);
}
