/*
 * Binds an Attachment's name to titleView and its size to subtitleView. setAttachment and
 * property-change callbacks set bits in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears the mask under the lock and updates only the views whose bits are set.
 */
package com.zoho.zanalytics;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class SingleAttachmentBindingImpl extends SingleAttachmentBinding  {

    @Nullable
    private static final SparseIntArray viewIdIndices;
    static {
        viewIdIndices = new SparseIntArray();
        viewIdIndices.put(R.id.g, 3);
        viewIdIndices.put(R.id.P, 4);
    }

    public SingleAttachmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array, covering slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdIndices));
    }
    private SingleAttachmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[4]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
            // 0x8 lies in both the 0xb and 0xd masks of executeBindings, so the first pass writes
            // both texts.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAttachmentChanged((Attachment) object, fieldId);
        }
        return false;
    }
    private boolean onAttachmentChanged(Attachment Attachment, int fieldId) {
        // Each watched attachment property gets its own bit (0x1, 0x2 or 0x4). Returning true
        // tells the base class a rebind is needed; any other property is ignored.
        if (fieldId == BR.a) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.o) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.j) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setAttachment(@Nullable Attachment Attachment) {
        // Subscribes to property changes on the new attachment as local field 0, so they arrive
        // through onFieldChange case 0.
        updateRegistration(0, Attachment);
        this.attachment = Attachment;
        synchronized(this) {
            // 0x1 is in both masks, so replacing the attachment refreshes title and subtitle
            // alike.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.c);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together inside the lock, so any bit set while
            // binding runs is kept for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attachmentSize = null;
        java.lang.String attachmentName = null;
        Attachment attachment = this.attachment;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xb is 0x8|0x2|0x1: a full refresh, a new attachment or a name change. 0xd is
                // 0x8|0x4|0x1 for the size. Example: a lone size change (0x4) skips the title, and
                // a null attachment sets both texts to null.
                if ((dirtyFlags & 0xbL) != 0) {
                    if (attachment != null) {
                        // read attachment.name
                        attachmentName = attachment.getName();
                    }
                }
            if ((dirtyFlags & 0xdL) != 0) {
                if (attachment != null) {
                    // read attachment.size
                    attachmentSize = attachment.getSize();
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            TextViewBindingAdapter.setText(this.titleView, attachmentName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.subtitleView, attachmentSize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): attachment
        flag 1 (0x2L): attachment.name
        flag 2 (0x4L): attachment.size
        flag 3 (0x8L): null
    flag mapping end*/
}
