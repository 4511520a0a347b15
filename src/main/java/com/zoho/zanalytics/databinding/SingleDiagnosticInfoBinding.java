/*
 * Holds a diagnostic row's text view, container and divider, plus the SpannableString that the
 * generated subclass binds into the text view.
 */
package com.zoho.zanalytics.databinding;

import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleDiagnosticInfoBinding extends ViewDataBinding {

    public final TextView textView;
    public final RelativeLayout container;
    public final View divider;

    /**
     * Written by the subclass's setText; it is a plain field, not an observed slot.
     */
    protected SpannableString text;
    protected SingleDiagnosticInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView textView
        , RelativeLayout container
        , View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
        this.container = container;
        this.divider = divider;
    }

}
