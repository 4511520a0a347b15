/*
 * Checks the support page, the feature-request form and the help screen with the stub running; two
 * of the three tests never sign in. Clicks leave intents, popups and toasts on the shadow
 * application. Started intents are built into screens with show(), because under Robolectric
 * nothing launches on its own.
 */
package com.calvodex.admp.activities;

import static com.calvodex.admp.activities.StubSession.show;
import static com.calvodex.admp.activities.StubSession.text;
import static com.calvodex.admp.activities.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import util.AppUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The support page's links and toll-free popup, the feature request form and the help screen against the stub. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

	/**
	 * A fresh stub per test keeps the help test's build-number edit out of the other tests.
	 */
	@Rule
	public final StubSession session = new StubSession();

	@Test
	public void supportLinksAndTollFreePopup() {
		AdmpApplication app = session.app;
		// No sign-in runs here, so the build number is seeded directly. The label is only checked
		// for ending with it after a space.
		AppUtil.savePreference(app, "buildNumber", "7240");
		SupportPage page = Robolectric.buildActivity(SupportPage.class).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.buildNumber)).getText().toString().endsWith(" 7240"));
		page.findViewById(R.id.sendEmailLay).performClick();
		// Intents are taken in start order, so each click's intent is read before the next click.
		// Only a fragment of the data URI is checked.
		Intent support = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, support.getAction());
		assertTrue(support.getDataString().contains("request-support"));
		page.findViewById(R.id.forumsLay).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().contains("forums"));
		page.findViewById(R.id.tollFreeLay).performClick();
		// The toll-free row starts no activity; it must leave a popup window that is showing.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void featureRequestIsRefusedEmptyThenSent() throws Exception {
		AdmpApplication app = session.app;
		AppUtil.savePreference(app, "protocol", "http");
		// The form address is the stub's mailcopy path on this run's port, so the submission lands
		// in the stub's featureRequests array.
		AppUtil.savePreference(app, "featureFormUrl", "http://127.0.0.1:" + session.server.port() + "/cgi-bin/mailcopy?ad-manager");
		NeedFeatures form = Robolectric.buildActivity(NeedFeatures.class, new Intent(app, NeedFeatures.class)).setup().get();
		form.findViewById(R.id.btn_submit).performClick();
		// With every field empty, the submit is refused with the suggest-feature toast.
		assertEquals(app.getString(R.string.admp_msg_common_suggest_feature), ShadowToast.getTextOfLatestToast());

		EditText brief = form.findViewById(R.id.et_featureInBrief);
		brief.setText("Bulk move users");
		((EditText) form.findViewById(R.id.et_subject)).setText("Move a CSV of users to an OU");
		((EditText) form.findViewById(R.id.et_name)).setText("Ana");
		((EditText) form.findViewById(R.id.et_email)).setText("ana@calvo.local");
		((EditText) form.findViewById(R.id.et_phone)).setText("5550100");
		form.findViewById(R.id.btn_submit).performClick();
		// The emptied brief field marks a finished submission and a reset form; the field stays
		// filled while the request is under way.
		waitFor(() -> brief.getText().length() == 0);
		// Index 0 is this test's only submission. The brief goes out under support and the e-mail
		// under emailID.
		JSONObject sent = session.server.data().getJSONArray("featureRequests").getJSONObject(0);
		assertEquals("Bulk move users", sent.getString("support"));
		assertEquals("ana@calvo.local", sent.getString("emailID"));
		assertEquals(app.getString(R.string.admp_msg_common_submission_successful), ShadowToast.getTextOfLatestToast());
		assertEquals("", brief.getText().toString());
	}

	@Test
	public void helpShowsServerTopicsFromSettingsAndBuildFromHomePageThenGoesBack() throws Exception {
		// A fresh install's Settings offers help with the server topics.
		Settings settings = show(Settings.class, new Intent(session.app, Settings.class));
		settings.findViewById(R.id.helpLayout).performClick();
		HelpDoc help = (HelpDoc) show(session.nextStarted());
		assertTrue(help.findViewById(R.id.serverConfiguration).isShown());
		assertTrue(help.findViewById(R.id.loggingOn).isShown());
		assertFalse(help.findViewById(R.id.buildNumber).isShown());
		// Back from help starts the opening screen again rather than only finishing, so the next
		// intent names Settings.
		help.onBackPressed();
		assertEquals(Settings.class.getName(), session.nextStarted().getComponent().getClassName());

		// Signed in, HomePage's help shows the build number the server reports.
		session.server.data().put("buildNumber", 7251);
		// signIn's build-number task stores the number the stub now reports, and HelpDoc prints it
		// after its label.
		session.saveServerSettings().signIn("admin", "Admin@123");
		HomePage home = show(HomePage.class, new Intent(session.app, HomePage.class));
		home.findViewById(R.id.helpLayout).performClick();
		help = (HelpDoc) show(session.nextStarted());
		// After sign-in the sections flip: the server topics hide and the build row shows.
		assertFalse(help.findViewById(R.id.serverConfiguration).isShown());
		assertTrue(help.findViewById(R.id.buildNumber).isShown());
		assertEquals("Server build number: 7251", text(help, R.id.buildNumber));
		help.onBackPressed();
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
	}
}
