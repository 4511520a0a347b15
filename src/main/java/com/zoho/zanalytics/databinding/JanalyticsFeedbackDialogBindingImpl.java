/*
 * Binds the feedback dialog layout with no observed model. The id table fills slots 1 to 5, and
 * slot 0 is kept privately as the root LinearLayout. The dirty long only records that a pass is
 * pending: invalidateAll sets 0x1 and t clears it. After t runs, A reports false until
 * invalidateAll is called again.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.R;

public class JanalyticsFeedbackDialogBindingImpl extends JanalyticsFeedbackDialogBinding {
  private static final SparseIntArray viewIndexMap = new SparseIntArray();

  private long mDirtyFlags;

  private final LinearLayout rootLayout;

  static {
    viewIndexMap.put(R.id.dialog_settings_layout, 1);
    viewIndexMap.put(R.id.auto_shake, 2);
    viewIndexMap.put(R.id.crash_txt, 3);
    viewIndexMap.put(R.id.txtScrollView, 4);
    viewIndexMap.put(R.id.reportBugTxt, 5);
  }

  public JanalyticsFeedbackDialogBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIndexMap));
  }

  private JanalyticsFeedbackDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 registers no observable, which is why onFieldChange has no cases.
    super(bindingComponent, root, 0
        , (Switch) bindings[2]
        , (TextView) bindings[3]
        , (EditText) bindings[5]
        , (RelativeLayout) bindings[1]
        , (ScrollView) bindings[4]
        );
    this.mDirtyFlags = -1;
    // Kept in a private field because the parent declares no field for the root layout.
    this.rootLayout = (LinearLayout) bindings[0];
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
      // Only one bit exists, so 1 means a pass is due.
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
