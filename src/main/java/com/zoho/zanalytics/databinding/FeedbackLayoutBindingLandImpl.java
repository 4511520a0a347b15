/*
 * Holds line for line the same logic as FeedbackLayoutBindingImpl, bound to the same 19 slots. A
 * 19-slot table of view ids feeds the constructor casts. The dirty long gets 0x1 from a
 * whole-model notice on observed slot 0 and 0x2 from invalidateAll. A reports any set bit, and t
 * zeroes them without updating a view.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SupportModel;
import com.zoho.zanalytics.ZAnalyticsSwitch;

public class FeedbackLayoutBindingLandImpl extends FeedbackLayoutBinding {
  /**
   * The ids and slot numbers must stay in step with the casts in the private constructor. Slot 0
   * is absent here and becomes mainLayout.
   */
  private static final SparseIntArray viewIndexMap = new SparseIntArray();

  private long mDirtyFlags;

  static {
    viewIndexMap.put(R.id.issueType, 1);
    viewIndexMap.put(R.id.divider, 2);
    viewIndexMap.put(R.id.reportBugLayout, 3);
    viewIndexMap.put(R.id.scrollView, 4);
    viewIndexMap.put(R.id.issueTypeInput3, 5);
    viewIndexMap.put(R.id.uiLayout, 6);
    viewIndexMap.put(R.id.addImageText, 7);
    viewIndexMap.put(R.id.shake_images_recyclerview, 8);
    viewIndexMap.put(R.id.bottom_border_view, 9);
    viewIndexMap.put(R.id.bug_images_layout, 10);
    viewIndexMap.put(R.id.bugImagesCount, 11);
    viewIndexMap.put(R.id.send_log_switch, 12);
    viewIndexMap.put(R.id.autoShake, 13);
    viewIndexMap.put(R.id.seperator, 14);
    viewIndexMap.put(R.id.settings_layout, 15);
    viewIndexMap.put(R.id.sendscreenshotText, 16);
    viewIndexMap.put(R.id.send_screen_shot_switch, 17);
    viewIndexMap.put(R.id.sendlogText, 18);
  }

  public FeedbackLayoutBindingLandImpl(DataBindingComponent bindingComponent,
      View root) {
    // Nineteen is the highest table slot, 18, plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, viewIndexMap));
  }

  private FeedbackLayoutBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The single observed field, id 0, is where onFieldChange expects a SupportModel.
    super(bindingComponent, root, 1
        , (TextView) bindings[7]
        , (TextView) bindings[13]
        , (View) bindings[9]
        , (TextView) bindings[11]
        , (LinearLayout) bindings[10]
        , (View) bindings[2]
        , (Spinner) bindings[1]
        , (EditText) bindings[5]
        , (LinearLayout) bindings[0]
        , (LinearLayout) bindings[3]
        , (ScrollView) bindings[4]
        , (ZAnalyticsSwitch) bindings[12]
        , (ZAnalyticsSwitch) bindings[17]
        , (View) bindings[14]
        , (TextView) bindings[18]
        , (TextView) bindings[16]
        , (LinearLayout) bindings[15]
        , (RecyclerView) bindings[8]
        , (LinearLayout) bindings[6]
        );
    // An all-ones value that the invalidateAll call below immediately overwrites.
    this.mDirtyFlags = -1;
    ((LinearLayout) bindings[0]).setTag(null);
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
      // For example, flags of 0x1 become exactly 0x2: the model bit is discarded while a pass
      // stays pending.
      this.mDirtyFlags = 2;
    }
    this.I();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local ids other than 0 fall through and return false, so they never set a bit.
        return onChangeModel((SupportModel) object, fieldId);
    }
    return false;
  }

  private boolean onChangeModel(SupportModel Model, int fieldId) {
    // A specific field id returns false here because this layout keeps no per-field bits.
    if (fieldId == BR._all) {
      synchronized(this) {
        this.mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void t() {
    // A clear with no view updates; once this runs A returns false.
    synchronized(this) {
      this.mDirtyFlags = 0;
    }
  }
}
