/*
 * Connects the two buttons of the switch prompt to a SupportModel: the positive button calls
 * onEmailConfirmClick and the negative button calls onEmailCancelClick. Setting the model or a
 * whole-model change notification raises flag 0x1, and construction raises 0x2. executeBindings
 * snapshots and clears the flags, then attaches both click listeners through two cached listener
 * objects. When no model is set, both buttons get null listeners.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;

public class EmailPromptDialogForSwitchBindingImpl extends EmailPromptDialogForSwitchBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // message_text is the only view located by id, in slot 3. Slot 0 is read as the root
        // layout, slot 2 as the positive button and slot 1 as the negative button.
        sViewsWithIds.put(R.id.message_text, 3);
    }
    // variables
    private OnClickListenerImpl mViewpositiveButtonOnEmailConfirmClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewnegativeButtonOnEmailCannelClickAndroidViewViewOnClickListener;

    public EmailPromptDialogForSwitchBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private EmailPromptDialogForSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 keeps observed field 0 for the model; onFieldChange sends it to
        // onModelChanged.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (Button) bindings[2]
            , (Button) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.positiveButton.setTag(null);
        this.negativeButton.setTag(null);
        J(root);
        // rebind dirty flags
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(SupportModel Model) {
        M(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Raising flag 0x1 under the lock makes the next executeBindings attach listeners for
            // this model.
            mDirtyFlags |= 0x1L;
        }
        l(BR.model);
        super.I();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelChanged((SupportModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(SupportModel Model, int fieldId) {
        // Only the whole-object notification counts as a change. Notifications for single
        // properties return false because no binding reads them.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void markAllDirty() {
        synchronized(this) {
            // Sets the second flag. Under the 0x3 mask in executeBindings, either flag by itself
            // causes both listeners to be reset.
            mDirtyFlags = 0x2L;
        }
        I();
    }

    // dirtyFlags
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): all
    flag mapping end*/
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a change that arrives mid-pass
        // sets new flags for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportModel model = mModel;
        android.view.View.OnClickListener modelOnEmailCannelClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener modelOnEmailConfirmClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // The two listener objects are built on first use and then reused. setValue
                    // rebinds each one to the current model.
                    modelOnEmailConfirmClickAndroidViewViewOnClickListener = (((mViewpositiveButtonOnEmailConfirmClickAndroidViewViewOnClickListener == null) ? (mViewpositiveButtonOnEmailConfirmClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewpositiveButtonOnEmailConfirmClickAndroidViewViewOnClickListener).setValue(model));
                    modelOnEmailCannelClickAndroidViewViewOnClickListener = (((mViewnegativeButtonOnEmailCannelClickAndroidViewViewOnClickListener == null) ? (mViewnegativeButtonOnEmailCannelClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewnegativeButtonOnEmailCannelClickAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Reached with null listeners when there is no model, which detaches any earlier click
            // handling.
            this.positiveButton.setOnClickListener(modelOnEmailConfirmClickAndroidViewViewOnClickListener);
            this.negativeButton.setOnClickListener(modelOnEmailCannelClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SupportModel value;
        /**
         * Returns itself only when given a non-null model, so any listener actually attached has a
         * model for onClick to call.
         */
        public OnClickListenerImpl setValue(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onEmailConfirmClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SupportModel value;
        public OnClickListenerImpl1 setValue(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onEmailCancelClick(arg0); 
        }
    }
}
