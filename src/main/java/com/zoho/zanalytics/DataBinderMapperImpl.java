/*
 * Maps the library's data-binding layouts to their generated binding classes, which the data
 * binding runtime asks for when it inflates or binds a view. A layout resource id is first turned
 * into a small local number through layoutIds. getDataBinder then switches on that number and
 * checks the root view's tag string to pick the binding class, with separate landscape classes for
 * two of the layouts. The reverse lookups, from a tag to a layout id and from a BR variable id to
 * its name, go through two nested tables. collectDependencies adds the base adapters mapper so its
 * bindings are consulted too.
 */
package com.zoho.zanalytics;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zoho.zanalytics.databinding.ActivityZanalyticsSettingsBindingImpl;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSendBindingImpl;
import com.zoho.zanalytics.databinding.EmailPromptDialogForSwitchBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingImpl;
import com.zoho.zanalytics.databinding.FeedbackLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.JanalyticsFeedbackDialogBindingImpl;
import com.zoho.zanalytics.databinding.OtherDetailsLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ReportBugLayoutBindingLandImpl;
import com.zoho.zanalytics.databinding.ReportDialogBindingImpl;
import com.zoho.zanalytics.databinding.SingleAttachmentBindingImpl;
import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBindingImpl;
import com.zoho.zanalytics.databinding.SupportDialogBindingImpl;
import com.zoho.zanalytics.databinding.SupportLayoutBindingImpl;
import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks a
   * layout this mapper does not own. The capacity of 13 matches the 13 entries.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(13);

  static {
    layoutIds.put(R.layout.b, 1);
    layoutIds.put(R.layout.c, 2);
    layoutIds.put(R.layout.d, 3);
    layoutIds.put(R.layout.e, 4);
    layoutIds.put(R.layout.g, 5);
    layoutIds.put(R.layout.m, 6);
    layoutIds.put(R.layout.n, 7);
    layoutIds.put(R.layout.o, 8);
    layoutIds.put(R.layout.p, 9);
    layoutIds.put(R.layout.q, 10);
    layoutIds.put(R.layout.r, 11);
    layoutIds.put(R.layout.s, 12);
    layoutIds.put(R.layout.u, 13);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned as the single dependency, so the data binding runtime
    // also consults its mappings alongside these.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.e gives 4. An id absent from layoutIds gives 0, which skips the switch,
    // and the method returns null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is what separates variants of the same layout. Without it no class can be chosen,
      // so a null tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1:
        if ("layout/activity_zanalytics_settings_0".equals(tag)) {
          return new ActivityZanalyticsSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_zanalytics_settings is invalid. Received: " + tag);
        case  2:
        if ("layout/email_prompt_dialog_for_send_0".equals(tag)) {
          return new EmailPromptDialogForSendBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for email_prompt_dialog_for_send is invalid. Received: " + tag);
        case  3:
        if ("layout/email_prompt_dialog_for_switch_0".equals(tag)) {
          return new EmailPromptDialogForSwitchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for email_prompt_dialog_for_switch is invalid. Received: " + tag);
        case  4:
        // feedback_layout has two variants that share one layout id. A tag of
        // "layout-land/feedback_layout_0" yields the landscape binding, "layout/feedback_layout_0"
        // yields the default one, and any other tag throws.
        if ("layout-land/feedback_layout_0".equals(tag)) {
          return new FeedbackLayoutBindingLandImpl(bindingComponent, view);
        }
        if ("layout/feedback_layout_0".equals(tag)) {
          return new FeedbackLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for feedback_layout is invalid. Received: " + tag);
        case  5:
        if ("layout/janalytics_feedback_dialog_0".equals(tag)) {
          return new JanalyticsFeedbackDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for janalytics_feedback_dialog is invalid. Received: " + tag);
        case  6:
        if ("layout/other_details_layout_0".equals(tag)) {
          return new OtherDetailsLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for other_details_layout is invalid. Received: " + tag);
        case  7:
        // Same two-variant handling as feedback_layout, but the default tag is tested first. The
        // order does not change the result because the two tags are distinct.
        if ("layout/report_bug_layout_0".equals(tag)) {
          return new ReportBugLayoutBindingImpl(bindingComponent, view);
        }
        if ("layout-land/report_bug_layout_0".equals(tag)) {
          return new ReportBugLayoutBindingLandImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for report_bug_layout is invalid. Received: " + tag);
        case  8:
        if ("layout/report_dialog_0".equals(tag)) {
          return new ReportDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for report_dialog is invalid. Received: " + tag);
        case  9:
        if ("layout/single_attachment_0".equals(tag)) {
          return new SingleAttachmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for single_attachment is invalid. Received: " + tag);
        case  10:
        if ("layout/single_diagnostic_info_0".equals(tag)) {
          return new SingleDiagnosticInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for single_diagnostic_info is invalid. Received: " + tag);
        case  11:
        if ("layout/support_dialog_0".equals(tag)) {
          return new SupportDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for support_dialog is invalid. Received: " + tag);
        case  12:
        if ("layout/support_layout_0".equals(tag)) {
          return new SupportLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for support_layout is invalid. Received: " + tag);
        case  13:
        if ("layout/zanalytics_user_consent_0".equals(tag)) {
          return new ZanalyticsUserConsentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for zanalytics_user_consent is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // For an array of root views, only views[0]'s tag is checked, and only for known layouts.
    // Every path then returns null, so none of these layouts is bound through this overload.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id outside 0..16, because SparseArray.get is called without a default
    // value.
    return InnerBrLookup.variableNames.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown or null tag gives 0 instead of a layout id. Both the portrait and landscape tags
    // of a layout map to the same id: for example, either feedback_layout tag returns R.layout.e.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Kept in a nested class so that, by Java's lazy class initialization, the table is built only
   * when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> variableNames = new SparseArray<String>(17);

    static {
      variableNames.put(0, "_all");
      variableNames.put(1, "arrowIcon");
      variableNames.put(2, "attachVar");
      variableNames.put(3, "attachmentsTitle");
      variableNames.put(4, "backgroundRes");
      variableNames.put(5, "blurIcon");
      variableNames.put(6, "buttonColor");
      variableNames.put(7, "defaultImpl");
      variableNames.put(8, "diagnosisVar");
      variableNames.put(9, "dialogVar");
      variableNames.put(10, "fileSize");
      variableNames.put(11, "maskIcon");
      variableNames.put(12, "scribbleIcon");
      variableNames.put(13, "separatorColor");
      variableNames.put(14, "textColor");
      variableNames.put(15, "title");
      variableNames.put(16, "url");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds 15 tags for 13 layouts, because feedback_layout and report_bug_layout each also have a
     * landscape tag.
     */
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(15);

    static {
      layoutIdByTag.put("layout/activity_zanalytics_settings_0", R.layout.b);
      layoutIdByTag.put("layout/email_prompt_dialog_for_send_0", R.layout.c);
      layoutIdByTag.put("layout/email_prompt_dialog_for_switch_0", R.layout.d);
      layoutIdByTag.put("layout-land/feedback_layout_0", R.layout.e);
      layoutIdByTag.put("layout/feedback_layout_0", R.layout.e);
      layoutIdByTag.put("layout/janalytics_feedback_dialog_0", R.layout.g);
      layoutIdByTag.put("layout/other_details_layout_0", R.layout.m);
      layoutIdByTag.put("layout/report_bug_layout_0", R.layout.n);
      layoutIdByTag.put("layout-land/report_bug_layout_0", R.layout.n);
      layoutIdByTag.put("layout/report_dialog_0", R.layout.o);
      layoutIdByTag.put("layout/single_attachment_0", R.layout.p);
      layoutIdByTag.put("layout/single_diagnostic_info_0", R.layout.q);
      layoutIdByTag.put("layout/support_dialog_0", R.layout.r);
      layoutIdByTag.put("layout/support_layout_0", R.layout.s);
      layoutIdByTag.put("layout/zanalytics_user_consent_0", R.layout.u);
    }
  }
}
