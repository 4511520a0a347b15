/*
 * Help title bar with the shared typeface in bold and 18sp white text on a dark fill, overriding
 * matching XML attributes.
 */
package com.calvodex.admp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import util.AppUtil;

public class HelpTextViewTitle extends TextView {
	public HelpTextViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(AppUtil.getTypeface(context), Typeface.BOLD);
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.setBackgroundColor(Color.parseColor("#314353"));
		this.setTextColor(Color.WHITE);
		// setPadding takes pixels, so this padding does not scale with screen density.
		this.setPadding(8, 5, 0,5 );
	}
}
