/*
 * Holds the report dialog's three buttons, message view and container, plus its ReportDialogModel
 * slot. The generated subclass passes the five final views in through this constructor and
 * implements setModel to store the model and schedule a refresh.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.ReportDialogModel;

public abstract class ReportDialogBinding extends ViewDataBinding {

    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final TextView messageView;
    public final LinearLayout container;

    /**
     * Written only by the subclass's setModel and read during its refresh.
     */
    protected ReportDialogModel model;
    protected ReportDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button firstButton
        , Button secondButton
        , Button thirdButton
        , TextView messageView
        , LinearLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.messageView = messageView;
        this.container = container;
    }
    public abstract void setModel(ReportDialogModel Model);
}
