/*
 * Text view that uses the app's shared typeface, set in both the programmatic and the XML
 * constructor.
 */
package com.calvodex.admp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import util.AppUtil;

public class RobotoTextView extends TextView {
	public RobotoTextView (Context context) {
		 super(context);
		 this.setTypeface(AppUtil.getTypeface(context));
	}
	public RobotoTextView (Context context, AttributeSet attrs) {
		 super(context, attrs);
		 this.setTypeface(AppUtil.getTypeface(context));
	}
}
