package com.calvodex.admp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;

import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ManagementServer;

/** The support page's links and toll-free popup, and the feature request form against the stub. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

	@Test
	public void supportLinksAndTollFreePopup() {
		AdmpApplication app = (AdmpApplication) RuntimeEnvironment.getApplication();
		AppUtil.savePreference(app, "buildNumber", "7240");
		SupportPage page = Robolectric.buildActivity(SupportPage.class).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.buildNumber)).getText().toString().endsWith(" 7240"));
		page.findViewById(R.id.forumsLay).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().contains("forums"));
		page.findViewById(R.id.tollFreeLay).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void featureRequestIsRefusedEmptyThenSent() throws Exception {
		ManagementServer server = ManagementServer.start(0, Paths.get(System.getProperty("stub.data", "stubs/directory.json")));
		try {
			AdmpApplication app = (AdmpApplication) RuntimeEnvironment.getApplication();
			AppUtil.savePreference(app, "protocol", "http");
			AppUtil.savePreference(app, "featureFormUrl", "http://127.0.0.1:" + server.port() + "/cgi-bin/mailcopy?ad-manager");
			NeedFeatures form = Robolectric.buildActivity(NeedFeatures.class, new Intent(app, NeedFeatures.class)).setup().get();
			form.findViewById(R.id.btn_submit).performClick();
			assertEquals(app.getString(R.string.admp_msg_common_suggest_feature), ShadowToast.getTextOfLatestToast());

			((EditText) form.findViewById(R.id.et_featureInBrief)).setText("Bulk move users");
			((EditText) form.findViewById(R.id.et_subject)).setText("Move a CSV of users to an OU");
			((EditText) form.findViewById(R.id.et_name)).setText("Ana");
			((EditText) form.findViewById(R.id.et_email)).setText("ana@calvo.local");
			((EditText) form.findViewById(R.id.et_phone)).setText("5550100");
			form.findViewById(R.id.btn_submit).performClick();
			for (int i = 0; i < 400 && !server.data().has("featureRequests"); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			JSONObject sent = server.data().getJSONArray("featureRequests").getJSONObject(0);
			assertEquals("Bulk move users", sent.getString("support"));
			assertEquals("ana@calvo.local", sent.getString("emailID"));
			assertEquals(app.getString(R.string.admp_msg_common_submission_successful), ShadowToast.getTextOfLatestToast());
			assertEquals("", ((EditText) form.findViewById(R.id.et_featureInBrief)).getText().toString());
		} finally {
			server.stop();
		}
	}
}
