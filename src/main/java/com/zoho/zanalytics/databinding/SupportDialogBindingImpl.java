/*
 * Binds a SupportDialogModel to a dialog of four buttons, title and message views, an icon view, a
 * container and three inner layouts. setModel and the model property notifications in
 * onFieldChange set bits in mDirtyFlags under the instance lock. t consumes those bits and
 * refreshes only the matching views: listeners, text colors, icon tint and background drawables.
 * Listener objects are cached and re-pointed at the current model. The constructor marks
 * everything dirty, so the first t sets every view.
 */
package com.zoho.zanalytics.databinding;

import adapters.ViewAdapters;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.SupportDialogModel;

public class SupportDialogBindingImpl extends SupportDialogBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        // With a null map, mapBindings alone fills all eleven slots.
        viewIndexMap = null;
    }

    /**
     * These three layouts, from slots 4, 6 and 8, exist only in this class; t paints each one's
     * background with the accent color.
     */
    private final LinearLayout firstLayout;
    private final LinearLayout secondLayout;
    private final LinearLayout thirdLayout;
    /**
     * The four listeners are created lazily in t and reused afterwards.
     */
    private OnClickListenerImpl firstClickListener;
    private OnClickListenerImpl1 secondClickListener;
    private OnClickListenerImpl2 thirdClickListener;
    private OnClickListenerImpl3 fourthClickListener;

    // bit 0: model, bits 1-4: bound properties, bit 5: invalidate all
    private long mDirtyFlags = -1L;


    public SupportDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIndexMap));
    }

    private SupportDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in field order: the buttons come from slots 7, 9, 10 and 5, the title from
        // 3, the message from 2, the container from 0 and the icon view from 1.
        super(bindingComponent, root, 1

                , (Button) bindings[7]
                , (Button) bindings[9]
                , (Button) bindings[10]
                , (Button) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[0]
                , (ImageView) bindings[1]
        );

        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.titleView.setTag(null);
        this.messageView.setTag(null);
        // The private layouts are read from the same bindings array after super returns, and their
        // tags are cleared too.
        firstLayout = (LinearLayout) bindings[4];
        firstLayout.setTag(null);
        secondLayout = (LinearLayout) bindings[6];
        secondLayout.setTag(null);
        thirdLayout = (LinearLayout) bindings[8];
        thirdLayout.setTag(null);
        this.container.setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        // Invalidate all
        markAllDirty();
    }

    /**
     * Returns true while any dirty bit remains unconsumed by t.
     */
    @Override
    public boolean A() {
        synchronized (this) {
            if (mDirtyFlags != 0L)
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        switch (localFieldId) {
            case 0:
                return onModelFieldChange((SupportDialogModel) object, fieldId);
        }
        return false;
    }

    /**
     * BR._all sets bit 0, icon bit 1, backgroundColor bit 2, accentColor bit 3 and textColor bit
     * 4. Bit 4 is the mask t uses to read getPrimaryColor. Unknown ids set nothing and return
     * false.
     */
    private boolean onModelFieldChange(SupportDialogModel Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.icon) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.backgroundColor) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.accentColor) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.textColor) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Moves observation to the new model, stores it and sets bit 0 so every getter is read again.
     * With a null model the colors become 0, the icon drawable becomes null and the listeners are
     * cleared.
     */
    @Override
    public void setModel(SupportDialogModel Model) {
        updateRegistration(0, Model);
        this.model = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        l(BR.model);
        super.I();
    }

    /**
     * Assigns bit 5, which every mask in t includes, so the next pass refreshes everything.
     */
    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        I();
    }

    /**
     * Copies and zeroes the flags under the lock, so notifications arriving during the refresh are
     * kept for the next pass. For example 0x29 is 0x20|0x08|0x01: the accent color is read again
     * on invalidate-all, on model replacement or on an accentColor notification.
     */
    @Override
    protected void t() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SupportDialogModel Model = this.model;
        Drawable ModelGetIconDrawable = null;
        int ModelGetAccentColorInt = 0;
        int ModelGetPrimaryColorInt = 0;
        int ModelGetBackgroundColorInt = 0;
        OnClickListenerImpl ModelOpenFeedback = null;
        OnClickListenerImpl1 ModelDisableFeedback = null;
        OnClickListenerImpl2 ModelDismiss = null;
        OnClickListenerImpl3 ModelOpenReportBug = null;

        if ((dirtyFlags & 0x3fL) != 0) {
            // Listeners have no property bit; only bit 0 or bit 5 rebuilds them.
            if ((dirtyFlags & 0x21L) != 0 && Model != null) {
                // read Model::openFeedback
                ModelOpenFeedback = ((firstClickListener == null) ? (firstClickListener = new OnClickListenerImpl()) : firstClickListener).setModel(Model);
                // read Model::disableFeedback
                ModelDisableFeedback = ((secondClickListener == null) ? (secondClickListener = new OnClickListenerImpl1()) : secondClickListener).setModel(Model);
                // read Model::dismiss
                ModelDismiss = ((thirdClickListener == null) ? (thirdClickListener = new OnClickListenerImpl2()) : thirdClickListener).setModel(Model);
                // read Model::openReportBug
                ModelOpenReportBug = ((fourthClickListener == null) ? (fourthClickListener = new OnClickListenerImpl3()) : fourthClickListener).setModel(Model);
            }
            if ((dirtyFlags & 0x23L) != 0 && Model != null) {
                ModelGetIconDrawable = Model.getIconDrawable();
            }
            if ((dirtyFlags & 0x25L) != 0 && Model != null) {
                ModelGetBackgroundColorInt = Model.getBackgroundColor();
            }
            if ((dirtyFlags & 0x29L) != 0 && Model != null) {
                ModelGetAccentColorInt = Model.getAccentColor();
            }
            if ((dirtyFlags & 0x31L) != 0 && Model != null) {
                ModelGetPrimaryColorInt = Model.getPrimaryColor();
            }
        }

        // The cached listeners are not paired with buttons in order: openReportBug goes to the
        // first button, disableFeedback to the second, dismiss to the third and openFeedback to
        // the fourth.
        if ((dirtyFlags & 0x21L) != 0) {
            this.firstButton.setOnClickListener(ModelOpenReportBug);
            this.secondButton.setOnClickListener(ModelDisableFeedback);
            this.thirdButton.setOnClickListener(ModelDismiss);
            this.fourthButton.setOnClickListener(ModelOpenFeedback);
        }
        // The value from getBackgroundColor becomes the text color of the first and fourth buttons
        // and of both text views, and also the icon's tint below.
        if ((dirtyFlags & 0x25L) != 0) {
            this.firstButton.setTextColor(ModelGetBackgroundColorInt);
            this.fourthButton.setTextColor(ModelGetBackgroundColorInt);
            this.titleView.setTextColor(ModelGetBackgroundColorInt);
            this.messageView.setTextColor(ModelGetBackgroundColorInt);
            // image tint lists exist from API 21 on
            if (ViewDataBinding.x() >= 21) {
                // The same color is converted by ColorConverters.toColorStateList and set as the
                // icon view's image tint.
                this.iconView.setImageTintList(adapters.ColorConverters.toColorStateList(ModelGetBackgroundColorInt));
            }
        }
        // Under bit 4, the second and third buttons take the color from getPrimaryColor.
        if ((dirtyFlags & 0x31L) != 0) {
            this.secondButton.setTextColor(ModelGetPrimaryColorInt);
            this.thirdButton.setTextColor(ModelGetPrimaryColorInt);
        }
        // toDrawable is called once for each layout, so each layout gets its own background
        // drawable from the same accent color.
        if ((dirtyFlags & 0x29L) != 0) {
            ViewAdapters.setBackground(this.firstLayout, adapters.ColorConverters.toDrawable(ModelGetAccentColorInt));
            ViewAdapters.setBackground(this.secondLayout, adapters.ColorConverters.toDrawable(ModelGetAccentColorInt));
            ViewAdapters.setBackground(this.thirdLayout, adapters.ColorConverters.toDrawable(ModelGetAccentColorInt));
        }

        // The drawable from getIconDrawable is set as the container's background, not as the icon
        // view's image.
        if ((dirtyFlags & 0x23L) != 0) {
            ViewAdapters.setBackground(this.container, ModelGetIconDrawable);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private SupportDialogModel value;

        /**
         * Returns null for a null model, so the matching button's listener is cleared.
         */
        public OnClickListenerImpl setModel(SupportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to openFeedback on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.openFeedback(view);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private SupportDialogModel value;

        public OnClickListenerImpl1 setModel(SupportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to disableFeedback on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.disableFeedback(view);
        }
    }

    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private SupportDialogModel value;

        public OnClickListenerImpl2 setModel(SupportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to dismiss on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.dismiss(view);
        }
    }

    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener {
        private SupportDialogModel value;

        public OnClickListenerImpl3 setModel(SupportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to openReportBug on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.openReportBug(view);
        }
    }
}
