/*
 * Row holder that writes a section heading into the section_title text view on each bind call.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.R;

class CrossPromotionTitleItem extends RecyclerView.ViewHolder {
    View view;

    public CrossPromotionTitleItem(View itemView) {
        super(itemView);
        view = itemView;
    }

    public void bind(String title) {
        TextView titleView = view.findViewById(R.id.section_title);
        titleView.setText(title);
    }
}
