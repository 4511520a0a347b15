/*
 * Binds a SupportModel to the landscape bug-report toolbar: five ImageView buttons get click
 * listeners and drawables read from the model, alongside a touch view and its container. Changes
 * arrive through setModel or through model property notifications handled in onFieldChange, and
 * each one sets bits in the shared mDirtyFlags word under the instance lock. t takes and clears
 * those bits in one synchronized step and refreshes only the views whose mask matches. A reports
 * whether any bit is still pending. The constructor marks everything dirty, so the first t sets
 * every view.
 */
package com.zoho.zanalytics.databinding;

import adapters.ImageViewAdapters;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.TouchView;

public class ReportBugLayoutBindingLandImpl extends ReportBugLayoutBinding {

    /**
     * Maps view ids to slots in the array that mapBindings fills: touchView goes to slot 6 and
     * touchContainer to slot 7, the two slots the private constructor casts to TouchView and
     * FrameLayout.
     */
    private static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.touchView, 6);
        viewIndexMap.put(R.id.touchContainer, 7);
    }

    /**
     * Listener objects are created on first use in t and then kept; each refresh re-points them at
     * the current model instead of allocating new ones.
     */
    private OnClickListenerImpl arrowClickListener;
    private OnClickListenerImpl1 blurClickListener;
    private OnClickListenerImpl2 deleteClickListener;
    private OnClickListenerImpl3 scribbleClickListener;
    private OnClickListenerImpl4 deleteIconClickListener;

    // bit 0: model, bits 1-4: bound icons, bit 5: invalidate all
    private long mDirtyFlags = -1L;


    public ReportBugLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        // Builds the 8-slot view array first, so the private constructor can cast slots 0 through
        // 7 into the base-class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIndexMap))
;
    }
    private ReportBugLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 gives one observable slot, id 0, which setModel registers and
        // onFieldChange dispatches on. Each slot must hold a view of the cast type, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 1
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[7]
            , (TouchView) bindings[6]
            );
        // After mapping, the tool buttons get string tags, with the delete and delete overlay
        // buttons both tagged "delete", and the toolbar layout's tag is cleared.
        this.arrowButton.setTag("arrow");
        this.blurButton.setTag("blur");
        this.scribbleButton.setTag("scribble");
        this.toolbarLayout.setTag(null);
        this.deleteButton.setTag("delete");
        this.deleteOverlayButton.setTag("delete");
        setRootTag(root);
        // Invalidate all
        markAllDirty();
    }

    /**
     * Returns true while any dirty bit is set, that is after construction, setModel or a model
     * notification, and until t copies and zeroes the word.
     */
    @Override
    public boolean A() {
        synchronized(this) {
            if(mDirtyFlags != 0L)
               return true;
        }
        return false;
    }

    /**
     * Only local field 0, the SupportModel registered by setModel, is observed; any other id is
     * reported as unchanged.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
        ) {
        switch (localFieldId) {
            case 0 :
                return onModelFieldChange((SupportModel)object, fieldId);
        }
        return false;
    }
    /**
     * Turns a model property id into a dirty bit: BR._all sets bit 0, attachIcon bit 1,
     * defaultIcon bit 2, eraserIcon bit 3 and sendIcon bit 4. Unknown ids set nothing and return
     * false. The highlight icon and the listeners have no property bit, so only bit 0 or bit 5
     * refreshes them.
     */
    private boolean onModelFieldChange(SupportModel Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }else if (fieldId == BR.attachIcon) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.defaultIcon) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.eraserIcon) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.sendIcon) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Moves observation to the new model in slot 0, stores it and sets bit 0, so the next t
     * rereads every model-derived value. A null model is accepted: t then gives every button a
     * null listener and a null drawable.
     */
    @Override
    public void setModel(SupportModel Model) {
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        l(BR.supportModel);
        super.I();
    }

    /**
     * Assigns bit 5 rather than ORing it in, which drops any other pending bits; nothing is lost,
     * because every mask tested in t includes 0x20 and all branches run on the next pass.
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        I();
    }

    /**
     * Copies and zeroes the flags under the lock, so a change arriving mid-refresh sets new bits
     * for a later pass. Each mask is bit 5 plus bit 0 plus at most one property bit: for example
     * 0x31 is 0x20|0x10|0x01, so the send icon is read again on invalidate-all, on model
     * replacement or on a sendIcon notification.
     */
    @Override
    protected void t() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SupportModel Model = this.model;
        Drawable ModelGetSendIcon = null;
        Drawable ModelGetHighlightIcon = null;
        Drawable ModelGetEraserIcon = null;
        Drawable ModelGetAttachIcon = null;
        Drawable ModelGetDefaultIcon = null;
        OnClickListenerImpl ModelOnPenSelected = null;
        OnClickListenerImpl1 ModelOnHighlighterSelected = null;
        OnClickListenerImpl2 ModelOnShakeImagesClick = null;
        OnClickListenerImpl3 ModelOnEraserSelected = null;
        OnClickListenerImpl4 ModelOnToggleDrawing = null;

        // 0x3f covers all six bits; when none is set no getter is called, and every apply block
        // below skips as well.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0 && Model != null) {
                ModelGetSendIcon = Model.getSendIcon();
            }
            // Listeners and the highlight icon are tied to bits 0 and 5 only. When the model is
            // null this guard leaves them null, and the buttons are cleared below.
            if ((dirtyFlags & 0x21L) != 0 && Model != null) {
                // read Model::onPenSelected
                ModelOnPenSelected = ((arrowClickListener == null) ? (arrowClickListener = new OnClickListenerImpl()) : arrowClickListener).setModel(Model);
                // read Model::onHighlighterSelected
                ModelOnHighlighterSelected = ((blurClickListener == null) ? (blurClickListener = new OnClickListenerImpl1()) : blurClickListener).setModel(Model);
                // read Model::onShakeImagesClick
                ModelOnShakeImagesClick = ((deleteClickListener == null) ? (deleteClickListener = new OnClickListenerImpl2()) : deleteClickListener).setModel(Model);
                // read Model::onEraserSelected
                ModelOnEraserSelected = ((scribbleClickListener == null) ? (scribbleClickListener = new OnClickListenerImpl3()) : scribbleClickListener).setModel(Model);
                ModelGetHighlightIcon = Model.getHighlightIcon();
                // read Model::onToggleDrawing
                ModelOnToggleDrawing = ((deleteIconClickListener == null) ? (deleteIconClickListener = new OnClickListenerImpl4()) : deleteIconClickListener).setModel(Model);
            }
            if ((dirtyFlags & 0x29L) != 0 && Model != null) {
                ModelGetEraserIcon = Model.getEraserIcon();
            }
            if ((dirtyFlags & 0x23L) != 0 && Model != null) {
                ModelGetAttachIcon = Model.getAttachIcon();
            }
            if ((dirtyFlags & 0x25L) != 0 && Model != null) {
                ModelGetDefaultIcon = Model.getDefaultIcon();
            }
        }
        // Callback wiring: the arrow button calls onPenSelected, blur calls onHighlighterSelected,
        // scribble calls onEraserSelected, delete calls onShakeImagesClick and shows the highlight
        // icon, and the delete overlay calls onToggleDrawing.
        if((dirtyFlags & 0x21L) != 0) {
            this.arrowButton.setOnClickListener(ModelOnPenSelected);
            this.blurButton.setOnClickListener(ModelOnHighlighterSelected);
            this.scribbleButton.setOnClickListener(ModelOnEraserSelected);
            this.deleteButton.setOnClickListener(ModelOnShakeImagesClick);
            ImageViewAdapters.setImageDrawable(this.deleteButton, ModelGetHighlightIcon);
            this.deleteOverlayButton.setOnClickListener(ModelOnToggleDrawing);
        }
        // Each block below sets one button's drawable under the same mask its getter was read
        // with, so a single icon notification redraws one button: defaultIcon goes to arrow,
        // eraserIcon to blur, sendIcon to scribble and attachIcon to the delete overlay.
        if ((dirtyFlags & 0x25L) != 0) {
            ImageViewAdapters.setImageDrawable(this.arrowButton, ModelGetDefaultIcon);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ImageViewAdapters.setImageDrawable(this.blurButton, ModelGetEraserIcon);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            ImageViewAdapters.setImageDrawable(this.scribbleButton, ModelGetSendIcon);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            ImageViewAdapters.setImageDrawable(this.deleteOverlayButton, ModelGetAttachIcon);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SupportModel value;
        /**
         * Returns this for a non-null model and null otherwise, so the button then receives
         * setOnClickListener(null).
         */
        public OnClickListenerImpl setModel(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click and its view to onPenSelected on whichever model the last setModel
         * stored.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onPenSelected(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SupportModel value;
        public OnClickListenerImpl1 setModel(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to onHighlighterSelected on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onHighlighterSelected(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private SupportModel value;
        public OnClickListenerImpl2 setModel(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to onShakeImagesClick on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onShakeImagesClick(view); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private SupportModel value;
        public OnClickListenerImpl3 setModel(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to onEraserSelected on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onEraserSelected(view); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private SupportModel value;
        public OnClickListenerImpl4 setModel(SupportModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click to onToggleDrawing on the stored model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onToggleDrawing(view); 
        }
    }
}
