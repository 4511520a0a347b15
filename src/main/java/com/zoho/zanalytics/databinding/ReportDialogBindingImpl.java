/*
 * Binds a ReportDialogModel to a dialog of three buttons, a message view and a container. setModel
 * and the model property notifications handled in onFieldChange set bits in mDirtyFlags under the
 * instance lock. t takes and clears those bits, calls only the getters whose mask matches and
 * applies the results to the views. Button listeners are cached objects re-pointed at the current
 * model. The constructor marks everything dirty, so the first t fills every view.
 */
package com.zoho.zanalytics.databinding;

import adapters.ViewAdapters;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.ReportDialogModel;

public class ReportDialogBindingImpl extends ReportDialogBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        // No view is located by id alone; with a null map, mapBindings fills all five slots on its
        // own.
        viewIndexMap = null;
    }

    private OnClickListenerImpl firstClickListener;
    private OnClickListenerImpl1 secondClickListener;
    private OnClickListenerImpl2 thirdClickListener;

    // bit 0: model, bits 1-3: bound properties, bit 4: invalidate all
    private long mDirtyFlags = -1L;


    public ReportDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap))
                ;
    }
    private ReportDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in field order: the first, second and third buttons come from slots 3, 4
        // and 2, the message view from slot 1 and the container from slot 0.
        super(bindingComponent, root, 1

            , (Button) bindings[3]
            , (Button) bindings[4]
            , (Button) bindings[2]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[0]
            );

        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.messageView.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // Invalidate all
        markAllDirty();
    }

    /**
     * Returns true while any dirty bit remains unconsumed by t.
     */
    @Override
    public boolean A() {
        synchronized(this) {
            if(mDirtyFlags != 0L)
               return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
        ) {
        switch (localFieldId) {
            case 0 :
                return onModelFieldChange((ReportDialogModel)object, fieldId);
        }
        return false;
    }
    /**
     * BR._all sets bit 0, icon bit 1, backgroundColor bit 2 and textColor bit 3. Other ids set
     * nothing and return false, so the listeners refresh only through bit 0 or bit 4.
     */
    private boolean onModelFieldChange(ReportDialogModel Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }else if (fieldId == BR.icon) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.backgroundColor) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.textColor) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Moves observation to the new model, stores it and sets bit 0 so every getter is read again.
     * With a null model the listeners and icon become null and both colors become 0.
     */
    @Override
    public void setModel(ReportDialogModel Model) {
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        l(BR.model);
        super.I();
    }

    /**
     * Assigns bit 4, which every mask in t includes, so the next pass refreshes every view.
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        I();
    }

    /**
     * Each mask pairs bits 4 and 0 with one property bit: 0x15 is 0x10|0x04|0x01, so
     * getBackgroundColor runs on invalidate-all, on model replacement or on a backgroundColor
     * notification. Unread colors stay 0, which as an Android color int is fully transparent.
     */
    @Override
    protected void t() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.ReportDialogModel Model = this.model;
        Drawable ModelGetIcon = null;
        OnClickListenerImpl ModelOnReportBugClick = null;
        OnClickListenerImpl1 ModelOnDismissClick = null;
        OnClickListenerImpl2 ModelOnShareClick = null;
        int ModelGetBackgroundColorInt = 0;
        int ModelGetTextColorInt = 0;

        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x13L) != 0 && Model != null) {
                ModelGetIcon = Model.getIcon();
            }
            if ((dirtyFlags & 0x15L) != 0 && Model != null) {
                ModelGetBackgroundColorInt = Model.getBackgroundColor();
            }
            if ((dirtyFlags & 0x19L) != 0 && Model != null) {
                ModelGetTextColorInt = Model.getTextColor();
            }
            // The three listeners depend on no property bit, so they are rebuilt only when the
            // model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x11L) != 0 && Model != null) {
                // read Model::onReportBugClick
                ModelOnReportBugClick = ((firstClickListener == null) ? (firstClickListener = new OnClickListenerImpl()) : firstClickListener).setModel(Model);
                // read Model::onDismissClick
                ModelOnDismissClick = ((secondClickListener == null) ? (secondClickListener = new OnClickListenerImpl1()) : secondClickListener).setModel(Model);
                // read Model::onShareClick
                ModelOnShareClick = ((thirdClickListener == null) ? (thirdClickListener = new OnClickListenerImpl2()) : thirdClickListener).setModel(Model);
            }
        }
        // The first button calls onReportBugClick, the second onDismissClick and the third
        // onShareClick.
        if((dirtyFlags & 0x11L) != 0) {
                this.firstButton.setOnClickListener(ModelOnReportBugClick);
                this.secondButton.setOnClickListener(ModelOnDismissClick);
                this.thirdButton.setOnClickListener(ModelOnShareClick);
        }
        // One text color is shared by all three buttons, so a single textColor notification
        // recolors them together.
        if ((dirtyFlags & 0x19L) != 0) {
            this.firstButton.setTextColor(ModelGetTextColorInt);
            this.secondButton.setTextColor(ModelGetTextColorInt);
            this.thirdButton.setTextColor(ModelGetTextColorInt);

        }
        // The value from getBackgroundColor is applied here as the message view's text color.
        if ((dirtyFlags & 0x15L) != 0) {
            this.messageView.setTextColor(ModelGetBackgroundColorInt);
        }

        // The icon drawable from getIcon is set as the container's background through
        // ViewAdapters.setBackground.
        if ((dirtyFlags & 0x13L) != 0) {
                ViewAdapters.setBackground(this.container,ModelGetIcon);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ReportDialogModel value;
        /**
         * Returns null for a null model, so the button's listener is cleared rather than set.
         */
        public OnClickListenerImpl setModel(ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to onReportBugClick on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onReportBugClick(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ReportDialogModel value;
        public OnClickListenerImpl1 setModel(ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to onDismissClick on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onDismissClick(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private ReportDialogModel value;
        public OnClickListenerImpl2 setModel(ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to onShareClick on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onShareClick(view); 
        }
    }
}
