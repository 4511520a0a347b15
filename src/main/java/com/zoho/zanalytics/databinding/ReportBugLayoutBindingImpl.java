/*
 * Binds the report-bug layout to a SupportModel. setModel stores the model and sets bit 0x1, and
 * model notices set one bit per drawable. t snapshots and clears the bits, then pushes only the
 * affected images and listeners to the views. Every view group's mask contains 0x1 and 0x20, so a
 * new model or invalidateAll refreshes everything, while a single drawable notice touches one
 * image. Five reusable listener objects hold the current model and forward clicks to its handlers.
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
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.TouchView;

public class ReportBugLayoutBindingImpl extends ReportBugLayoutBinding {
  private static final SparseIntArray viewIndexMap = new SparseIntArray();

  /**
   * Each listener is created on the first pass that has a model and is reused afterwards; setValue
   * swaps in the current model.
   */
  private OnClickListenerImpl onPenSelectedListener;
  private OnClickListenerImpl1 onHighlighterSelectedListener;
  private OnClickListenerImpl2 onToggleDrawingListener;
  private OnClickListenerImpl3 onEraserSelectedListener;
  private OnClickListenerImpl4 onShakeImagesClickListener;
  private long mDirtyFlags;

  static {
    // The other six slots, 0 to 5, have no entry here, so mapBindings is asked for 8.
    viewIndexMap.put(R.id.telegram_layout, 6);
    viewIndexMap.put(R.id.the_canvas, 7);
  }

  public ReportBugLayoutBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIndexMap));
  }

  private ReportBugLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 gives observed slot 0 to the model, which onFieldChange routes to
    // onChangeModel.
    super(bindingComponent, root, 1
        , (ImageView) bindings[3]
        , (ImageView) bindings[4]
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[0]
        , (ImageView) bindings[1]
        , (ImageView) bindings[2]
        , (FrameLayout) bindings[6]
        , (TouchView) bindings[7]
        );
    this.mDirtyFlags = -1;
    // Each image button gets a string tag. shakeImages and supportPhoneImage share the same value,
    // "delete".
    this.arrow.setTag("arrow");
    this.blur.setTag("blur");
    this.healing.setTag("scribble");
    this.reportBugLayout.setTag(null);
    this.shakeImages.setTag("delete");
    this.supportPhoneImage.setTag("delete");
    this.J(root);
    this.invalidateAll();
  }

  @Override
  public boolean A() {
    synchronized(this) {
      if (this.mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  public void invalidateAll() {
    synchronized(this) {
      // 0x20 is inside every mask in t, so the next pass rereads all drawables and rebinds every
      // listener even with no model bit set.
      this.mDirtyFlags = 32;
    }
    this.I();
  }

  @Override
  public void setModel(SupportModel Model) {
    this.M(0, Model);
    this.model = Model;
    synchronized(this) {
      // Setting 0x1 rather than the per-drawable bits makes every block in t run, since 0x1 is in
      // each mask.
      this.mDirtyFlags |= 0x1L;
    }
    this.l(BR.model);
    super.I();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModel((SupportModel) object, fieldId);
    }
    return false;
  }

  // Dirty bits: 0x1 whole model, 0x2 to 0x10 single drawables, 0x20 full rebind.
  private boolean onChangeModel(SupportModel Model, int fieldId) {
    // For example, an arrowDrawable notice sets only 0x4. A field id with no bit here returns
    // false and schedules nothing.
    if (fieldId == BR._all) {
      synchronized(this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.supportPhoneImageDrawable) {
      synchronized(this) {
        this.mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.arrowDrawable) {
      synchronized(this) {
        this.mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.blurDrawable) {
      synchronized(this) {
        this.mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.scribbleDrawable) {
      synchronized(this) {
        this.mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void t() {
    long dirtyFlags;
    synchronized(this) {
      // Bits are copied and zeroed under the lock, and views are updated outside it. A notice that
      // arrives meanwhile sets fresh bits for the next pass instead of being lost.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    SupportModel model = this.model;
    Drawable scribbleDrawable;
    OnClickListenerImpl penSelectedListener;
    OnClickListenerImpl1 highlighterSelectedListener;
    OnClickListenerImpl2 toggleDrawingListener;
    OnClickListenerImpl3 eraserSelectedListener;
    Drawable shakeImagesDrawable;
    OnClickListenerImpl4 shakeImagesClickListener;
    Drawable blurDrawable;
    Drawable arrowDrawable;
    Drawable supportPhoneImageDrawable;

    // 0x3f is the union of all six bits. With none set, every value is null and no block below
    // runs, because each mask lies inside 0x3f.
    if ((dirtyFlags & 0x3fL) != 0) {
      // For example, after only a scribbleDrawable notice the flags are 0x10. Since 0x10 & 0x31 is
      // nonzero, the drawable is read, while the 0x21, 0x25, 0x29 and 0x23 tests fail and those
      // views keep their state.
      scribbleDrawable = (dirtyFlags & 0x31L) != 0 && model != null ? model.getScribbleDrawable() : null;
      // Listeners and the shake image refresh only for a new model or a full pass. onChangeModel
      // has no bit for the shake image drawable, so a notice for it alone changes nothing.
      if ((dirtyFlags & 0x21L) != 0 && model != null) {
        if (this.onPenSelectedListener == null) {
          this.onPenSelectedListener = new OnClickListenerImpl();
        }
        // setValue returns null for a null model, but model is non-null inside this branch, so
        // each listener gets a real object.
        penSelectedListener = this.onPenSelectedListener.setValue(model);
        if (this.onHighlighterSelectedListener == null) {
          this.onHighlighterSelectedListener = new OnClickListenerImpl1();
        }
        highlighterSelectedListener = this.onHighlighterSelectedListener.setValue(model);
        if (this.onToggleDrawingListener == null) {
          this.onToggleDrawingListener = new OnClickListenerImpl2();
        }
        toggleDrawingListener = this.onToggleDrawingListener.setValue(model);
        if (this.onEraserSelectedListener == null) {
          this.onEraserSelectedListener = new OnClickListenerImpl3();
        }
        eraserSelectedListener = this.onEraserSelectedListener.setValue(model);
        shakeImagesDrawable = model.getShakeImagesDrawable();
        if (this.onShakeImagesClickListener == null) {
          this.onShakeImagesClickListener = new OnClickListenerImpl4();
        }
        shakeImagesClickListener = this.onShakeImagesClickListener.setValue(model);
      }
      else {
        // With a null model these stay null, and the 0x21 block below then passes null to
        // setOnClickListener, clearing each handler.
        penSelectedListener = null;
        shakeImagesClickListener = null;
        eraserSelectedListener = null;
        shakeImagesDrawable = null;
        highlighterSelectedListener = null;
        toggleDrawingListener = null;
      }
      blurDrawable = (dirtyFlags & 0x29L) != 0 && model != null ? model.getBlurDrawable() : null;
      supportPhoneImageDrawable = (dirtyFlags & 0x23L) != 0 && model != null ? model.getSupportPhoneImageDrawable() : null;
      arrowDrawable = (dirtyFlags & 0x25L) != 0 && model != null ? model.getArrowDrawable() : null;
    }
    else {
      arrowDrawable = null;
      scribbleDrawable = null;
      penSelectedListener = null;
      shakeImagesClickListener = null;
      blurDrawable = null;
      eraserSelectedListener = null;
      shakeImagesDrawable = null;
      highlighterSelectedListener = null;
      toggleDrawingListener = null;
      supportPhoneImageDrawable = null;
    }
    if ((dirtyFlags & 0x21L) != 0) {
      // The wiring is fixed by position: arrow calls onPenSelected, blur onHighlighterSelected,
      // healing onEraserSelected, shakeImages onToggleDrawing, and supportPhoneImage
      // onShakeImagesClick.
      this.arrow.setOnClickListener(penSelectedListener);
      this.blur.setOnClickListener(highlighterSelectedListener);
      this.healing.setOnClickListener(eraserSelectedListener);
      this.shakeImages.setOnClickListener(toggleDrawingListener);
      // The shake image drawable is set in this block because it shares the 0x21 mask with the
      // listeners.
      ImageViewAdapters.setImageDrawable(this.shakeImages, shakeImagesDrawable);
      this.supportPhoneImage.setOnClickListener(shakeImagesClickListener);
    }
    // Each remaining block pairs one drawable bit with 0x21: 0x4 for arrow, 0x8 for blur, 0x10 for
    // healing and 0x2 for supportPhoneImage.
    if ((dirtyFlags & 0x25L) != 0) {
      ImageViewAdapters.setImageDrawable(this.arrow, arrowDrawable);
    }
    if ((dirtyFlags & 0x29L) != 0) {
      ImageViewAdapters.setImageDrawable(this.blur, blurDrawable);
    }
    if ((dirtyFlags & 0x31L) != 0) {
      ImageViewAdapters.setImageDrawable(this.healing, scribbleDrawable);
    }
    if ((dirtyFlags & 0x23L) != 0) {
      ImageViewAdapters.setImageDrawable(this.supportPhoneImage, supportPhoneImageDrawable);
    }
  }
  /**
   * Each listener class holds one model and forwards the clicked view to a single handler. t only
   * installs a listener after giving it a non-null model.
   */
  public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
    private SupportModel value;
    /**
     * Returning null for a null model lets the result go straight to setOnClickListener, where
     * null removes the handler.
     */
    public OnClickListenerImpl4 setValue(SupportModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Goes to the model stored by the latest setValue, so a rebind with a new model redirects
      // clicks without replacing the listener.
      this.value.onShakeImagesClick(arg0);
    }
  }
  public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
    private SupportModel value;
    public OnClickListenerImpl3 setValue(SupportModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onEraserSelected(arg0);
    }
  }
  public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
    private SupportModel value;
    public OnClickListenerImpl2 setValue(SupportModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onToggleDrawing(arg0);
    }
  }
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
    private SupportModel value;
    public OnClickListenerImpl1 setValue(SupportModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onHighlighterSelected(arg0);
    }
  }
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private SupportModel value;
    public OnClickListenerImpl setValue(SupportModel value) {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onPenSelected(arg0);
    }
  }
}
