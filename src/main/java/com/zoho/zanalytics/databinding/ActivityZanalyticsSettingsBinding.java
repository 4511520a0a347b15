/*
 * Abstract data binding for the settings layout that exposes eleven view references as public
 * final fields. The fields are assigned once in the constructor, after the base ViewDataBinding is
 * initialised. It declares no variables or setters, so callers only read these views.
 * ActivityZanalyticsSettingsBindingImpl supplies the views from its slot array, in the order the
 * constructor lists them.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityZanalyticsSettingsBinding extends ViewDataBinding {
    public final RelativeLayout topLayout;

    public final RelativeLayout bottomLayout;

    public final TextView titleText;

    public final Switch toggleSwitch;

    public final TextView subtitleText;

    public final TextView summaryText;

    public final CheckBox checkBox;

    public final TextView labelText;

    public final TextView hintText;

    public final Switch secondSwitch;

    public final TextView footerText;

    /**
     * _localFieldCount is passed to the base class as the number of observed objects; the subclass
     * passes 0.
     */
    protected ActivityZanalyticsSettingsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RelativeLayout topLayout, RelativeLayout bottomLayout,
            TextView titleText, Switch toggleSwitch, TextView subtitleText, TextView summaryText,
            CheckBox checkBox, TextView labelText, TextView hintText, Switch secondSwitch,
            TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
        this.toggleSwitch = toggleSwitch;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.checkBox = checkBox;
        this.labelText = labelText;
        this.hintText = hintText;
        this.secondSwitch = secondSwitch;
        this.footerText = footerText;
    }
}
