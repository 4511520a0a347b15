/*
 * Abstract binding for the email prompt shown when switching. It exposes the root layout, the
 * message text and two buttons as final fields. It keeps the SupportModel in mModel, which the
 * subclass's setModel assigns and its executeBindings reads to attach the button clicks.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportModel;

public abstract class EmailPromptDialogForSwitchBinding extends ViewDataBinding {
    protected SupportModel mModel;

    public final LinearLayout rootLayout;

    public final TextView messageText;

    public final Button positiveButton;

    public final Button negativeButton;

    protected EmailPromptDialogForSwitchBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout rootLayout, TextView messageText, Button positiveButton,
            Button negativeButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.messageText = messageText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    /**
     * Declared here so holders of this type can set the model without knowing the subclass.
     */
    public abstract void setModel(SupportModel model);
}
