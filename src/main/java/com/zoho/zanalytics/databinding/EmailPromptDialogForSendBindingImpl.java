/*
 * Wires the two buttons of the send prompt to a SupportModel: the positive button calls onCancel
 * and the negative button calls onSpinnerClick. setModel and whole-model change notifications
 * raise flag 0x1, and the constructor raises 0x2. executeBindings takes and clears the flags, then
 * sets both click listeners using two reusable listener objects. With no model set, both buttons
 * receive null listeners.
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

public class EmailPromptDialogForSendBindingImpl extends EmailPromptDialogForSendBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // message_text is the only view found by id, in slot 3. Slots 0 to 2 are read as the root
        // layout, the negative button (1) and the positive button (2).
        sViewsWithIds.put(R.id.message_text, 3);
    }
    // variables
    private OnClickListenerImpl mViewclickableImageViewOnSpinnerClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewpositiveButtonOnCancelAndroidViewViewOnClickListener;

    public EmailPromptDialogForSendBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private EmailPromptDialogForSendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed field 0 for the model, which onFieldChange
        // routes to onModelChanged.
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
            // Flag 0x1 is raised under the lock so the next executeBindings rewires the listeners
            // to the new model.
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
        // Only a whole-object change notification marks the model dirty. Single-property changes
        // return false because no binding reads a property.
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
            // Sets the second flag. Because executeBindings masks with 0x3, either flag alone
            // triggers a full rewire.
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
        // Flags are copied and cleared under the lock. Changes that arrive during this pass then
        // set fresh flags for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SupportModel model = mModel;
        android.view.View.OnClickListener modelOnSpinnerClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener modelOnCancelAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // Each listener object is created once and reused. setValue swaps the model it
                    // calls and returns null for a null model.
                    modelOnSpinnerClickAndroidViewViewOnClickListener = (((mViewclickableImageViewOnSpinnerClickAndroidViewViewOnClickListener == null) ? (mViewclickableImageViewOnSpinnerClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewclickableImageViewOnSpinnerClickAndroidViewViewOnClickListener).setValue(model));
                    modelOnCancelAndroidViewViewOnClickListener = (((mViewpositiveButtonOnCancelAndroidViewViewOnClickListener == null) ? (mViewpositiveButtonOnCancelAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewpositiveButtonOnCancelAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Also runs when the model is null, leaving both buttons with null listeners.
            this.positiveButton.setOnClickListener(modelOnCancelAndroidViewViewOnClickListener);
            this.negativeButton.setOnClickListener(modelOnSpinnerClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SupportModel value;
        /**
         * Returns this only for a non-null model, so an attached listener always holds a model to
         * call.
         */
        public OnClickListenerImpl setValue(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onSpinnerClick(arg0); 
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
            value.onCancel(arg0); 
        }
    }
}
