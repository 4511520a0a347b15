/*
 * Binds a SpannableString to a single diagnostic row's text view. setText, or setVariable with
 * BR.text, stores the string and sets bit 0 of mDirtyFlags. t copies and clears the flags and
 * passes the string to TextViewAdapters.setText when bit 0 or the invalidate-all bit 1 is set.
 * With a local field count of 0 nothing is observed, so onFieldChange always reports no change.
 */
package com.zoho.zanalytics.databinding;

import adapters.TextViewAdapters;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class SingleDiagnosticInfoBindingImpl extends SingleDiagnosticInfoBinding {

    private static final SparseIntArray viewIndexMap;

    static {
        // Only the divider is found by id, into slot 2; the text view and container fill slots 1
        // and 0.
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.divider, 2);
    }

    // bit 0: text, bit 1: invalidate all
    private long mDirtyFlags = -1L;

    public SingleDiagnosticInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIndexMap));
    }

    private SingleDiagnosticInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (RelativeLayout) bindings[0], (View) bindings[2]);
        this.textView.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    @Override
    public boolean A() {
        synchronized (this) {
            if (mDirtyFlags != 0L)
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.text == variableId) {
            setText((SpannableString) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Every call sets bit 0, even with the same string or null, so the text is applied again on
     * the next pass.
     */
    public void setText(SpannableString Text) {
        this.text = Text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        l(BR.text);
        super.I();
    }

    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        I();
    }

    @Override
    protected void t() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SpannableString text = this.text;

        // 0x3 is bit 0 or bit 1, so the text is applied on the first pass and after each setText.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewAdapters.setText(this.textView, text);
        }
    }
}
