/*
 * Row holder that writes a single message string into the no_data_message text view. The adapter
 * uses it for its failure and no-apps rows.
 */
package com.zoho.zanalytics.crosspromotion;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.R;

public class CrossPromotionNoData extends RecyclerView.ViewHolder {
    View view;

    public CrossPromotionNoData(View itemView) {
        super(itemView);
        view = itemView;

    }

    public void bind(String message) {
        TextView messageView = view.findViewById(R.id.no_data_message);
        messageView.setText(message);
    }

}
