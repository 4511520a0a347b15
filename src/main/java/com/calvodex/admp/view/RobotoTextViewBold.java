/*
 * Text view that uses the app's shared typeface in bold; it defines only the constructor that
 * takes an AttributeSet.
 */
package com.calvodex.admp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import util.AppUtil;

public class RobotoTextViewBold extends TextView{
	public RobotoTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(AppUtil.getTypeface(context), Typeface.BOLD);
	}
}
