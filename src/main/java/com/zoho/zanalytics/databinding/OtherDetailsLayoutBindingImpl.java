/*
 * Builds the other-details binding from four slots. The table maps three ids to slots 1 to 3, and
 * slot 0 is held as the root FrameLayout. There is no model, so the dirty long only moves between
 * 1 after invalidateAll and 0 after t, and A reports that state.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.R;

public class OtherDetailsLayoutBindingImpl extends OtherDetailsLayoutBinding {
  private static final SparseIntArray viewIndexMap = new SparseIntArray();

  private long mDirtyFlags;

  private final FrameLayout rootLayout;

  static {
    viewIndexMap.put(R.id.other_details_recyclerview_layout, 1);
    viewIndexMap.put(R.id.recyclerview, 2);
    viewIndexMap.put(R.id.recyclerview_progress_loader, 3);
  }

  public OtherDetailsLayoutBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // Four slots: the three ids in the table plus slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIndexMap));
  }

  private OtherDetailsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The wrapper comes from slot 1 although it is the third argument; the indices follow the
    // table, not the parameter order.
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[2]
        , (ProgressBar) bindings[3]
        , (LinearLayout) bindings[1]
        );
    this.mDirtyFlags = -1;
    // A cast failure here means the layout's slot 0 is not a FrameLayout.
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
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
      this.mDirtyFlags = 1;
    }
    this.I();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void t() {
    synchronized(this) {
      this.mDirtyFlags = 0;
    }
  }
}
