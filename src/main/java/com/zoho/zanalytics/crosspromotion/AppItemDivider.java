/*
 * Adds a bottom gap under each list row except the last one. The base gap of 15 is scaled by the
 * screen's density bucket.
 */
package com.zoho.zanalytics.crosspromotion;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AppItemDivider extends RecyclerView.ItemDecoration {

    /**
     * dpi / 160 is integer division and runs before the multiply. At 480 dpi it gives 3, so a base
     * of 15 becomes 45 pixels.
     */
    private int scaleForDensity(int baseValue, Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return baseValue * (dpi / 160);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space below every item except the last one
        if (parent.d0(view) != parent.getAdapter().getItemCount()-1) {
            outRect.bottom = scaleForDensity(15, view.getContext());
        }
    }
}
