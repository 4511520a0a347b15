/*
 * Declares the support dialog's eight view references and its SupportDialogModel slot. The
 * generated subclass supplies the views through this constructor and implements setModel.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.SupportDialogModel;

public abstract class SupportDialogBinding extends ViewDataBinding {

    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final TextView titleView;
    public final TextView messageView;
    public final LinearLayout container;
    public final ImageView iconView;

    /**
     * Assigned by the subclass's setModel and read during its refresh; nothing in this base class
     * reads or writes it.
     */
    protected SupportDialogModel model;
    protected SupportDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button firstButton
        , Button secondButton
        , Button thirdButton
        , Button fourthButton
        , TextView titleView
        , TextView messageView
        , LinearLayout container
        , ImageView iconView
    ) {
        // The local field count sets how many observable slots the subclass can register;
        // SupportDialogBindingImpl passes 1, for its model.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.titleView = titleView;
        this.messageView = messageView;
        this.container = container;
        this.iconView = iconView;
    }
    public abstract void setModel(SupportDialogModel Model);
}
