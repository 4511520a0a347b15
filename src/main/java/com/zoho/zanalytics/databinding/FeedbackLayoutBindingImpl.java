/*
 * Builds the feedback screen binding from a view tree. A static table maps view ids to slots, the
 * public constructor collects the found views into an array, and the private constructor casts
 * each slot into the parent's fields. One long of dirty bits, guarded by the instance lock, tracks
 * pending work. onChangeModel sets 0x1 on a whole-model notice, and invalidateAll sets 0x2. A
 * reports whether any bit is set, and t clears the bits without touching any view.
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

public class FeedbackLayoutBindingImpl extends FeedbackLayoutBinding {
  /**
   * Slots 1 to 18 come from this table. Slot 0 has no entry and is read as the main LinearLayout,
   * which makes the 19 slots requested from mapBindings.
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

  public FeedbackLayoutBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // mapBindings walks root and returns 19 objects indexed by the slot numbers in the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, viewIndexMap));
  }

  private FeedbackLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves observed slot 0, which onFieldChange casts to
    // SupportModel.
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
    // Sets all bits; invalidateAll two lines below replaces the value with 2.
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
      // Assigns rather than ORs, so a pending 0x1 is dropped and only 0x2 remains; A still returns
      // true.
      this.mDirtyFlags = 2;
    }
    this.I();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModel((SupportModel) object, fieldId);
    }
    return false;
  }

  private boolean onChangeModel(SupportModel Model, int fieldId) {
    // Only the all-fields notice marks the model dirty. Any other field id returns false and
    // leaves the bits unchanged.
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
    // No view here reads the model, so applying the binding only zeroes the bits, after which A
    // returns false until the next notice or invalidateAll.
    synchronized(this) {
      this.mDirtyFlags = 0;
    }
  }
}
