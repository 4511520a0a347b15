/*
 * Body text for help screens, using the shared app typeface at 15sp in black. These are set after
 * super, so they override matching XML attributes.
 */
package com.calvodex.admp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import util.AppUtil;

public class HelpTextView extends TextView {
	public HelpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(AppUtil.getTypeface(context));
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		this.setTextColor(Color.BLACK);		
	}
}
