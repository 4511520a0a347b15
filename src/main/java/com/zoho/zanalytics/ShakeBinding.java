/*
 * Binds a DefaultFeedbackModel to a feedback card layout of 25 mapped views. The constructor
 * resolves each view by slot index. Each rebind copies the model's drawables onto three image
 * views and two backgrounds, and wires six click targets to model methods. A long of dirty bits,
 * guarded by synchronizing on the binding, records what needs rebinding: setModel and
 * invalidateAll set bits and request a rebind, and executeBindings takes and clears them before
 * touching views. Six small listener classes each hold the current model and forward one click to
 * one model method.
 */
package com.zoho.zanalytics;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

public class ShakeBinding extends ViewDataBinding {

    /**
     * The listener holders are created lazily in executeBindings and reused on every later rebind,
     * so replacing the model only changes which model they forward to.
     */
    private OnClickListenerImpl clickListenerImpl;
    private OnClickListenerImpl3 clickListenerImpl3;
    private OnClickListenerImpl2 clickListenerImpl2;
    private OnClickListenerImpl5 clickListenerImpl5;
    private OnClickListenerImpl1 clickListenerImpl1;
    private OnClickListenerImpl4 clickListenerImpl4;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 9 through 24 of the bindings array. Slots 0 through 8 hold views not
     * listed here, which the constructor reads by index the same way.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.main_activity_card_face, 9);
        sViewsWithIds.put(R.id.civ_touchview, 10);
        sViewsWithIds.put(R.id.main_activity_card_back, 11);
        // Three entries take their ids from another package's R class; the lookup only needs the
        // id value to match the one used in the layout.
        sViewsWithIds.put(com.calvodex.admp.R.id.mail_detail, 12);
        sViewsWithIds.put(com.calvodex.admp.R.id.anoyn_switch, 13);
        sViewsWithIds.put(com.calvodex.admp.R.id.email, 14);
        sViewsWithIds.put(R.id.sv_feedback_text, 15);
        sViewsWithIds.put(R.id.et_feedback, 16);
        sViewsWithIds.put(R.id.hellofab, 17);
        sViewsWithIds.put(R.id.ll_undo, 18);
        sViewsWithIds.put(R.id.iv_undo, 19);
        sViewsWithIds.put(R.id.ll_redo, 20);
        sViewsWithIds.put(R.id.iv_redo, 21);
        sViewsWithIds.put(R.id.iv_send, 22);
        sViewsWithIds.put(R.id.iv_next, 23);
        sViewsWithIds.put(R.id.iv_back, 24);
    }

    public final ImageView arrowView;
    public final ImageView backButton;
    public final ImageView blurView;
    public final LinearLayout attachLayout;
    public final RelativeLayout cardBackLayout;
    public final RelativeLayout cardContainer;
    public final RelativeLayout cardFaceLayout;
    public final JpFab helloFab;
    public final Switch anonymousSwitch;
    public final TextView emailView;
    public final EditText feedbackEditText;
    public final ScrollView feedbackScrollView;
    private final LinearLayout footerLayout;
    public final ImageView nextButton;
    public final LinearLayout editLayout;
    public final FrameLayout rootLayout;
    public final LinearLayout screenshotLayout;
    public final ImageView scribbleView;
    public final ImageView redoButton;
    public final LinearLayout redoLayout;
    public final RelativeLayout mailDetailLayout;
    public final ImageView sendButton;
    public final TouchView touchView;
    public final ImageView undoButton;
    public final LinearLayout undoLayout;

    /**
     * Null until setModel is called. A rebind with a null model clears the listeners and
     * drawables.
     */
    private DefaultFeedbackModel model;

    /**
     * Bit 0x1 means the model changed and 0x2 means everything was invalidated. Starting at -1
     * keeps every bit set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1;

    public ShakeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 25 is the slot count, covering indices 0 through 24, the highest slot in sViewsWithIds.
        // A layout whose views don't match these slots and types fails with ClassCastException in
        // the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        anonymousSwitch = (Switch) bindings[13];
        arrowView = (ImageView) bindings[3];
        // The three tool image views get fixed string tags in place of whatever tag they carried.
        arrowView.setTag("arrow");
        blurView = (ImageView) bindings[4];
        blurView.setTag("blur");
        scribbleView = (ImageView) bindings[5];
        scribbleView.setTag("scribble");
        touchView = (TouchView) bindings[10];
        backButton= (ImageView) bindings[24];
        nextButton= (ImageView) bindings[23];
        sendButton= (ImageView) bindings[22];
        undoButton= (ImageView) bindings[19];
        redoButton= (ImageView) bindings[21];
        this.attachLayout = (LinearLayout) bindings[8];
        // Views read from slots 0 through 8 have their tag cleared after mapping; the views read
        // by id keep theirs.
        this.attachLayout.setTag(null);
        this.screenshotLayout = (LinearLayout) bindings[7];
        this.screenshotLayout.setTag(null);
        mailDetailLayout = (RelativeLayout) bindings[12];
        redoLayout = (LinearLayout) bindings[20];
        editLayout = (LinearLayout) bindings[6];
        editLayout.setTag(null);
        undoLayout = (LinearLayout) bindings[18];
        cardBackLayout = (RelativeLayout)bindings[11];
        cardFaceLayout = (RelativeLayout)bindings[9];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        cardContainer = (RelativeLayout) bindings[1];
        cardContainer.setTag(null);
        emailView = (TextView) bindings[14];
        feedbackEditText = (EditText) bindings[16];
        feedbackScrollView = (ScrollView) bindings[15];
        footerLayout = (LinearLayout) bindings[2];
        footerLayout.setTag(null);
        helloFab = (JpFab) bindings[17];
        // Records this binding on the root view once all views are mapped.
        setRootTag(root);
        // Marks everything dirty so the first rebind pass runs even if setModel is never called.
        // With no model, that pass sets null listeners and drawables.
        invalidateAll();
    }

    public void setModel(DefaultFeedbackModel model) {
        // The field is written before the lock is taken, so a rebind pass already queued may pick
        // up the new model.
        this.model = model;
        synchronized (this) {
            // OR keeps any 0x2 already pending; on a new binding the flags go from 0x2 to 0x3.
            dirtyFlags |= 0x1L;
        }

        // Property id 3 is the same id that setVariable accepts for the model.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. Changes made while this pass runs set
        // fresh bits and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        DefaultFeedbackModel model = this.model;
        OnClickListenerImpl modelSubmitFeedbackAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable modelScribbleDrawable = null;
        android.graphics.drawable.Drawable modelArrowDrawable = null;
        OnClickListenerImpl2 modelOnThirdTabClickAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable modelBlurDrawable = null;
        android.graphics.drawable.Drawable modelRoundRectDrawable = null;
        OnClickListenerImpl5 modelOnRetakeClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 modelOnCloseClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 modelOnFirstTabClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 modelOnSecondTabClickAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable modelTransparentDrawable = null;

        // Either bit triggers a full pass. For example, flags of 0x2 from invalidateAll give 0x2 &
        // 0x3 = 2, which is non-zero, so every value is read again.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null model every local stays null, so the views below lose their drawables
            // and click listeners.
            if (model != null) {
                // read model.scribbleDrawable
                modelScribbleDrawable = model.getScribbleDrawable();
                // read model.blurDrawable
                modelBlurDrawable = model.getBlurDrawable();
                // read model.transparentDrawable
                modelTransparentDrawable = model.getTransparentDrawable();
                // read model.roundRectDrawable
                modelRoundRectDrawable = model.getRoundRectDrawable();
                // read model::submitFeedback
                if (clickListenerImpl == null) {
                    clickListenerImpl = new OnClickListenerImpl();
                }
                // bind returns null only for a null model, which this branch excludes, so each
                // listener is the reused holder.
                modelSubmitFeedbackAndroidViewViewOnClickListener = clickListenerImpl.bind(model);
                // read model.arrowDrawable
                modelArrowDrawable = model.getArrowDrawable();
                // read model::onThirdTabClick
                if (clickListenerImpl2 == null) {
                    clickListenerImpl2 = new OnClickListenerImpl2();
                }
                modelOnThirdTabClickAndroidViewViewOnClickListener = clickListenerImpl2.bind(model);

                // read model::onRetakeClick
                if (clickListenerImpl5 == null) {
                    clickListenerImpl5 = new OnClickListenerImpl5();
                }
                modelOnRetakeClickAndroidViewViewOnClickListener = clickListenerImpl5.bind(model);
                // read model::onCloseClick
                if (clickListenerImpl3 == null) {
                    clickListenerImpl3 = new OnClickListenerImpl3();
                }
                modelOnCloseClickAndroidViewViewOnClickListener = clickListenerImpl3.bind(model);
                // read model::onFirstTabClick
                if (clickListenerImpl4 == null) {
                    clickListenerImpl4 = new OnClickListenerImpl4();
                }
                modelOnFirstTabClickAndroidViewViewOnClickListener = clickListenerImpl4.bind(model);
                // read model::onSecondTabClick
                if (clickListenerImpl1 == null) {
                    clickListenerImpl1 = new OnClickListenerImpl1();
                }
                modelOnSecondTabClickAndroidViewViewOnClickListener = clickListenerImpl1.bind(model);
            }
        }
        // Same mask as above, so views are updated exactly when values were read or deliberately
        // left null.
        if ((dirtyFlags & 0x3L) != 0) {

            // Click wiring: arrowView calls onFirstTabClick, blurView onSecondTabClick,
            // scribbleView onThirdTabClick, attachLayout onRetakeClick, screenshotLayout
            // onCloseClick and editLayout submitFeedback.
            this.arrowView.setOnClickListener(modelOnFirstTabClickAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.arrowView, modelArrowDrawable);
            this.blurView.setOnClickListener(modelOnSecondTabClickAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.blurView, modelBlurDrawable);
            this.scribbleView.setOnClickListener(modelOnThirdTabClickAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.scribbleView, modelScribbleDrawable);
            this.attachLayout.setOnClickListener(modelOnRetakeClickAndroidViewViewOnClickListener);
            this.screenshotLayout.setOnClickListener(modelOnCloseClickAndroidViewViewOnClickListener);
            this.editLayout.setOnClickListener(modelSubmitFeedbackAndroidViewViewOnClickListener);
            // Background drawables go only on the card container and the footer; cardFaceLayout
            // and cardBackLayout keep what the layout gave them.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.cardContainer,modelTransparentDrawable);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.footerLayout,modelRoundRectDrawable);

        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings pass, and after every
            // setModel or invalidateAll until the next pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending 0x1 is dropped. That is harmless, because
            // 0x2 alone still takes the full path in executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 3 is the property id used for the model variable.
        if (variableId == 3) {
            // A variable of another type throws ClassCastException here, and a null clears the
            // model.
            setModel((DefaultFeedbackModel) variable);
            return true;
        }
        // False tells the caller this binding has no variable with that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to handle.
        return false;
    }


    /**
     * Holds the model last bound and forwards each click, with the clicked view, to its
     * submitFeedback.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private DefaultFeedbackModel model;

        public OnClickListenerImpl bind(DefaultFeedbackModel value) {
            this.model = value;
            // A null model yields a null listener, so the view ends up with no click handler
            // rather than this holder.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.submitFeedback(arg0);
        }
    }
    /**
     * Forwards clicks to the bound model's onSecondTabClick and returns null from bind for a null
     * model.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private DefaultFeedbackModel model;

        public OnClickListenerImpl1 bind(DefaultFeedbackModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onSecondTabClick(arg0);
        }
    }
    /**
     * Forwards clicks to the bound model's onThirdTabClick and returns null from bind for a null
     * model.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private DefaultFeedbackModel model;

        public OnClickListenerImpl2 bind(DefaultFeedbackModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onThirdTabClick(arg0);
        }
    }
    /**
     * Forwards clicks to the bound model's onCloseClick and returns null from bind for a null
     * model.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener {
        private DefaultFeedbackModel model;

        public OnClickListenerImpl3 bind(DefaultFeedbackModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onCloseClick(arg0);
        }
    }
    /**
     * Forwards clicks to the bound model's onFirstTabClick and returns null from bind for a null
     * model.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener {
        private DefaultFeedbackModel model;

        public OnClickListenerImpl4 bind(DefaultFeedbackModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onFirstTabClick(arg0);
        }
    }
    /**
     * Forwards clicks to the bound model's onRetakeClick and returns null from bind for a null
     * model.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener {
        private DefaultFeedbackModel model;

        public OnClickListenerImpl5 bind(DefaultFeedbackModel value) {
            this.model = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.model.onRetakeClick(arg0);
        }
    }
}
