/*
 * Copies the model's loading and error drawables into the two image views. setModel stores the
 * model, sets bit 0 and requests a rebind; executeBindings clears the flags under the lock and
 * passes the drawables to ImageViewAdapter.setImageDrawable. The model is never registered for
 * change notifications, so changes inside it show only after another setModel or invalidateAll.
 */
package com.zoho.zanalytics.databinding;

import adapter.ImageViewAdapter;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.UserConsentModel;

public class ZanalyticsUserConsentBindingImpl extends ZanalyticsUserConsentBinding {
    private static final SparseIntArray sViewsWithIds;
    // Bit 0: model changed, bit 1: full rebind requested
    private long dirtyFlags;
    private final ScrollView scrollView;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Maps ids to slots 3 and 4, the primary and secondary text views; slots 0 to 2 hold the
        // root and the two image views.
        sparseIntArray.put(R.id.i0, 3);
        sparseIntArray.put(R.id.h0, 4);
    }

    public ZanalyticsUserConsentBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 5, null, sViewsWithIds));
    }

    private ZanalyticsUserConsentBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, 0, (ImageView) objArr[2], (ImageView) objArr[1], (TextView) objArr[4], (TextView) objArr[3]);
        this.dirtyFlags = -1;
        this.errorImageView.setTag(null);
        ScrollView rootScrollView = (ScrollView) objArr[0];
        this.scrollView = rootScrollView;
        rootScrollView.setTag(null);
        this.loadingImageView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        if (BR.i == variableId) {
            setModel((UserConsentModel) variable);
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // The base is given zero local fields and no model is registered, so this never reports a
        // change and never triggers a rebind.
        return false;
    }

    @Override // com.zoho.zanalytics.databinding.ZanalyticsUserConsentBinding
    public void setModel(UserConsentModel userConsentModel) {
        this.model = userConsentModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.i);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 1 so that the first pass applies drawables even before any model is set; in
            // that case both drawables are passed as null.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        Drawable errorDrawable;
        Drawable loadingDrawable;
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserConsentModel userConsentModel = this.model;
        // 3 & flags is non-zero after either setModel (1) or invalidateAll (2); when it is 0, the
        // image views keep their current drawables.
        long modelChanged = 3 & flags;
        Drawable modelLoadingDrawable = null;
        // A null model sends null to both image views instead of skipping them.
        if (modelChanged == 0 || userConsentModel == null) {
            loadingDrawable = null;
            errorDrawable = null;
        } else {
            modelLoadingDrawable = userConsentModel.getLoadingDrawable();
            errorDrawable = userConsentModel.getErrorDrawable();
            loadingDrawable = modelLoadingDrawable;
        }
        if (modelChanged != 0) {
            ImageViewAdapter.setImageDrawable(this.errorImageView, errorDrawable);
            ImageViewAdapter.setImageDrawable(this.loadingImageView, loadingDrawable);
        }
    }
}
