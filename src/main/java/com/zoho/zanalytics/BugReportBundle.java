/*
 * Pairs a view binding with a TouchView; the fields are public and also exposed through getters.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;

public class BugReportBundle
{
    public ViewDataBinding binding;
    public TouchView touchView;

    public ViewDataBinding getBinding() {
        return this.binding;
    }

    public TouchView getTouchView() {
        return this.touchView;
    }
}
