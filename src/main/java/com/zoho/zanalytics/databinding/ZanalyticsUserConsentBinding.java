/*
 * Declares the consent layout's binding, which holds four views from the inflated layout and a
 * UserConsentModel whose drawables a subclass applies to the two image views.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.UserConsentModel;

public abstract class ZanalyticsUserConsentBinding extends ViewDataBinding {
    public final ImageView errorImageView;
    public final ImageView loadingImageView;
    public final TextView secondaryTextView;
    public final TextView primaryTextView;
    protected UserConsentModel model;

    /**
     * Callers must pass the error image view before the loading one and the secondary text view
     * before the primary one, because the views are stored in the order given.
     */
    protected ZanalyticsUserConsentBinding(Object obj, View view, int localFieldCount, ImageView errorImageView, ImageView loadingImageView, TextView secondaryTextView, TextView primaryTextView) {
        super(obj, view, localFieldCount);
        this.errorImageView = errorImageView;
        this.loadingImageView = loadingImageView;
        this.secondaryTextView = secondaryTextView;
        this.primaryTextView = primaryTextView;
    }

    public abstract void setModel(UserConsentModel userConsentModel);
}
