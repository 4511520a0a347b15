/*
 * Header label that uses the app's shared typeface in bold, the textBluishGrey colour and 13sp
 * text. Both the code and XML constructors apply the same styling, so the label looks the same
 * however it is created.
 */
package com.calvodex.admp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.calvodex.admp.R;

import util.AppUtil;

public class ColorHeaderTextView extends TextView {    
    public ColorHeaderTextView (Context context) {
        super(context);
        this.setTypeface(AppUtil.getTypeface(context), Typeface.BOLD);
        this.setTextColor(getResources().getColor(R.color.textBluishGrey));
        // Because this runs after super, it overrides any textSize or textColor set in XML; sp
        // units follow the user's font scale.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

    }
    public ColorHeaderTextView (Context context, AttributeSet attrs) {
         super(context, attrs);
         this.setTypeface(AppUtil.getTypeface(context), Typeface.BOLD);
         this.setTextColor(getResources().getColor(R.color.textBluishGrey));
         this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }
}
