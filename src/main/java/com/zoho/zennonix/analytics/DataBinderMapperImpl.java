/*
 * Data-binding mapper for this module that binds no layouts itself. Each getDataBinder overload
 * returns null, getLayoutId returns 0 and convertBrIdToString returns null. collectDependencies
 * returns the library's base-adapters mapper, which the data-binding framework consults as well.
 */
package com.zoho.zennonix.analytics;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.PageRequest;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray idLookup = new SparseIntArray(1);

  static {
    idLookup.put(PageRequest.id, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies(){
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
