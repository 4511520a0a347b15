/*
 * Lets the current activity hand ShakeDialog its own binding to show.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;

public interface ShakeDialogEditor
{
    ViewDataBinding getBinding();
}
