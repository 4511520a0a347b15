/*
 * Builds the settings binding by resolving views through sViewsWithIds into a 12-slot array and
 * passing the slots to the parent as typed fields. It binds no variables. Its dirty-flag cycle
 * therefore carries only the first pass: the constructor sets flag 0x1, and executeBindings clears
 * it without touching any view.
 */
package com.zoho.zanalytics.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zoho.zanalytics.R;

public class ActivityZanalyticsSettingsBindingImpl extends ActivityZanalyticsSettingsBinding  {

    /**
     * Maps each layout id to its slot in the array. Slot 0 is not listed and is read as the root
     * RelativeLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.footer_text, 1);
        sViewsWithIds.put(R.id.second_switch, 2);
        sViewsWithIds.put(R.id.hint_text, 3);
        sViewsWithIds.put(R.id.top_layout, 4);
        sViewsWithIds.put(R.id.subtitle_text, 5);
        sViewsWithIds.put(R.id.toggle_switch, 6);
        sViewsWithIds.put(R.id.title_text, 7);
        sViewsWithIds.put(R.id.bottom_layout, 8);
        sViewsWithIds.put(R.id.label_text, 9);
        sViewsWithIds.put(R.id.check_box, 10);
        sViewsWithIds.put(R.id.summary_text, 11);
    }
    // views
    private final RelativeLayout mboundView0;

    public ActivityZanalyticsSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots cover the root at 0 and the eleven ids at 1 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private ActivityZanalyticsSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange returning false for every call.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[8]
            , (TextView) bindings[7]
            , (Switch) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[11]
            , (CheckBox) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            , (Switch) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        J(root);
        // rebind dirty flags
        markAllDirty();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from markAllDirty until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Replaces the all-ones starting value with the single flag 0x1.
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        I();
    }

    // dirtyFlags
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    protected void executeBindings() {
        // Only clears the flags, because no view property depends on a variable.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
