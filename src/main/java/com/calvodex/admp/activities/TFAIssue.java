/*
 * Shows the tfa_issue layout as a plain activity with no further logic.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.os.Bundle;

import com.calvodex.admp.R;

public class TFAIssue extends Activity {

	public static final int DEFAULT_ISSUE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tfa_issue);
	}
}
