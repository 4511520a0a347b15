/*
 * Edit field that applies the app's shared typeface after XML inflation; only the inflation
 * constructor exists.
 */
package com.calvodex.admp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import util.AppUtil;

public class RobotoEditText extends EditText {
    
	public RobotoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(AppUtil.getTypeface(context));
	}
}
