/*
 * Wires three image views to click actions on a SupportModel. setModel registers the model for
 * change notifications, sets a dirty bit and requests a rebind; executeBindings later reads and
 * clears the bits under the same lock and rebinds the listeners. Field changes in the model arrive
 * through onFieldChange and onChangeModel, which set that same bit. Each listener class is created
 * once, cached, and pointed at the current model on every rebind.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;

public class SupportLayoutBindingImpl extends SupportLayoutBinding {
    /**
     * Maps view ids to slots 4 to 8 of the array built by mapBindings; slots 0 to 3 (the root and
     * the three image views) are not in this map and are found by their tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Cached listener instances, created on the first bind with a model and reused by later
     * rebinds.
     */
    private OnClickListenerImpl scribbleClickListener;
    private OnClickListenerImpl1 submitClickListener;
    private OnClickListenerImpl2 pickImageClickListener;
    private final LinearLayout rootLayout;
    // Bit 0: model changed, bit 1: full rebind requested
    private long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        int toolbarId = R.id.S;
        sparseIntArray.put(toolbarId, 4);
        sparseIntArray.put(R.id.H, 5);
        sparseIntArray.put(R.id.I, 6);
        sparseIntArray.put(R.id.M, 7);
        sparseIntArray.put(R.id.R, 8);
    }

    public SupportLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 9 is the number of view slots; the private constructor casts each slot of the resulting
        // array to its view type.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 9, null, sViewsWithIds));
    }

    private SupportLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 1, (ImageView) objArr[1], (ImageView) objArr[2], (ImageView) objArr[3], (RelativeLayout) objArr[5], (TextView) objArr[6], (ProgressBar) objArr[7], (FrameLayout) objArr[8], (Toolbar) objArr[4]);
        this.dirtyFlags = -1;
        this.pickImageView.setTag(null);
        this.scribbleView.setTag(null);
        this.submitView.setTag(null);
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.rootLayout = linearLayout;
        linearLayout.setTag(null);
        setRootTag(view);
        // Marks a full rebind so that the first executeBindings sets listeners even if setModel is
        // never called; with a null model they are set to null.
        invalidateAll();
    }

    private boolean onChangeModel(SupportModel supportModel, int fieldId) {
        // Only notifications for field BR.a mark the binding dirty; any other id is reported as
        // unhandled, so ViewDataBinding requests no rebind.
        if (fieldId != BR.a) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object obj) {
        if (BR.g != variableId) {
            return false;
        }
        setModel((SupportModel) obj);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeModel((SupportModel) obj, fieldId);
    }

    @Override // com.zoho.zanalytics.databinding.SupportLayoutBinding
    public void setModel(SupportModel supportModel) {
        // Puts the model in local field slot 0 so that its notifications reach onFieldChange;
        // passing null drops the previous registration.
        updateRegistration(0, supportModel);
        this.model = supportModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.g);
        super.requestRebind();
    }

    /**
     * Replaces the flags with 2 instead of OR-ing, so a pending bit 0 is dropped; both values pass
     * the mask in executeBindings, so the listeners are rebound either way.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        OnClickListenerImpl scribbleClick;
        OnClickListenerImpl1 submitClick;
        OnClickListenerImpl2 pickImageClick;
        long flags;
        // Copies and clears the flags under the lock, so a setModel that runs during this pass
        // sets bit 0 again and leads to another pass instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SupportModel supportModel = this.model;
        // After setModel the flags are 1, so 3 & 1 = 1; after invalidateAll they are 2, so 3 & 2 =
        // 2. Only flags of 0 skip the view updates.
        long modelChanged = 3 & flags;
        // With a null model all three listeners stay null, which clears any click handlers left on
        // the views.
        if (modelChanged == 0 || supportModel == null) {
            pickImageClick = null;
            submitClick = null;
            scribbleClick = null;
        } else {
            OnClickListenerImpl scribbleListener = this.scribbleClickListener;
            if (scribbleListener == null) {
                scribbleListener = new OnClickListenerImpl();
                this.scribbleClickListener = scribbleListener;
            }
            OnClickListenerImpl1 submitListener = this.submitClickListener;
            OnClickListenerImpl boundScribble = scribbleListener.bind(supportModel);
            if (submitListener == null) {
                submitListener = new OnClickListenerImpl1();
                this.submitClickListener = submitListener;
            }
            OnClickListenerImpl1 boundSubmit = submitListener.bind(supportModel);
            OnClickListenerImpl2 pickImageListener = this.pickImageClickListener;
            if (pickImageListener == null) {
                pickImageListener = new OnClickListenerImpl2();
                this.pickImageClickListener = pickImageListener;
            }
            pickImageClick = pickImageListener.bind(supportModel);
            scribbleClick = boundScribble;
            submitClick = boundSubmit;
        }
        // Listeners are set only when a flag was present, so a pass with nothing dirty leaves the
        // views untouched.
        if (modelChanged != 0) {
            this.pickImageView.setOnClickListener(pickImageClick);
            this.scribbleView.setOnClickListener(scribbleClick);
            this.submitView.setOnClickListener(submitClick);
        }
    }

    /**
     * Forwards clicks to onScribbleClick on the model; bind returns null for a null model, so its
     * result can go straight to setOnClickListener.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private SupportModel model;

        public OnClickListenerImpl bind(SupportModel supportModel) {
            this.model = supportModel;
            if (supportModel == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            this.model.onScribbleClick(view);
        }
    }

    /**
     * Same pattern, forwarding clicks to submitTicket.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private SupportModel model;

        public OnClickListenerImpl1 bind(SupportModel supportModel) {
            this.model = supportModel;
            if (supportModel == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            this.model.submitTicket(view);
        }
    }

    /**
     * Same pattern, forwarding clicks to onPickImageClick.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private SupportModel model;

        public OnClickListenerImpl2 bind(SupportModel supportModel) {
            this.model = supportModel;
            if (supportModel == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View view) {
            this.model.onPickImageClick(view);
        }
    }
}
