/*
 * Exposes the list, its progress bar and the wrapping layout of the other-details screen as final
 * fields filled once by the subclass.
 */
package com.zoho.zanalytics.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OtherDetailsLayoutBinding extends ViewDataBinding {
  public final RecyclerView recyclerview;

  public final ProgressBar recyclerviewProgressLoader;

  public final LinearLayout recyclerviewWrapper;

  /**
   * The parameter order is list, loader, wrapper; the subclass passes slots 2, 3 and 1 in that
   * order.
   */
  protected OtherDetailsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerview, ProgressBar recyclerviewProgressLoader,
      LinearLayout recyclerviewWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerview = recyclerview;
    this.recyclerviewProgressLoader = recyclerviewProgressLoader;
    this.recyclerviewWrapper = recyclerviewWrapper;
  }
}
