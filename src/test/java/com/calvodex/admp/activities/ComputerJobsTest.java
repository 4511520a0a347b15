package com.calvodex.admp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.database.DirectoryListData;
import app.database.DomainSettings;
import util.AppUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ManagementServer;

/**
 * The computer jobs against the management server stub: a report lists and searches its
 * computers, an action on the selected ones reaches the server and the results screen, and a
 * row opens the computer's details.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerJobsTest {

	ManagementServer server;
	AdmpApplication app;

	@Before
	public void signIn() throws Exception {
		server = ManagementServer.start(0, Paths.get(System.getProperty("stub.data", "stubs/directory.json")));
		app = (AdmpApplication) RuntimeEnvironment.getApplication();
		AppUtil.savePreference(app, "url", "127.0.0.1");
		AppUtil.savePreference(app, "port", String.valueOf(server.port()));
		AppUtil.savePreference(app, "protocol", "http");
		AppUtil.savePreference(app, "buildNumber", "7240");
		// The session SigninTask keeps after a password sign-in as admin.
		JSONObject ticket = post("MobileAPI/MobileLogin", "methodToCall=getAuthTicket&username=admin&pwd=Admin%40123&domainName=CALVO");
		app.setAuthData(new DomainSettings(new JSONObject(ticket.getString("AdmpAuthObject"))));
		app.setLoginId(String.valueOf(ticket.getLong("LoginId")));
		app.saveAuthToken(ticket);
		// The report data lives as long as the process; each test starts with none kept.
		DirectoryListData.lookup("210").clear();
		DirectoryListData.lookup("203").clear();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void reportListsAndSearchesComputers() throws Exception {
		AllComputersList screen = Robolectric.buildActivity(AllComputersList.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Total computers: 3", screen.totalCountText.getText().toString());
		assertEquals("[SRV-FILE01, WS-IT02, WS-SALES01]", names(list).toString());

		EditText search = screen.findViewById(R.id.searchText);
		search.setText("srv");
		search.requestFocus();
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("[SRV-FILE01]", names(list).toString());
	}

	@Test
	public void disablingSelectedComputerShowsResultAndChangesServer() throws Exception {
		AllComputersList screen = Robolectric.buildActivity(AllComputersList.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.check).performClick();
		screen.findViewById(R.id.disablebutton).performClick();

		Intent result = nextStarted();
		assertEquals(Viewresult.class.getName(), result.getComponent().getClassName());
		assertFalse(computer("WS-SALES01").getBoolean("enabled"));
		Viewresult results = Robolectric.buildActivity(Viewresult.class, result).setup().get();
		assertTrue(texts(results.getWindow().getDecorView()).toString(), texts(results.getWindow().getDecorView()).contains("WS-SALES01"));

		DisabledComputerList disabled = Robolectric.buildActivity(DisabledComputerList.class).setup().get();
		ListView disabledList = disabled.findViewById(android.R.id.list);
		waitFor(() -> disabledList.getAdapter().getCount() == 2);
		assertEquals("[WS-IT02, WS-SALES01]", names(disabledList).toString());
		assertEquals("Disabled computers: 2", disabled.totalCountText.getText().toString());
	}

	@Test
	public void rowOpensComputerDetails() throws Exception {
		AllComputersList screen = Robolectric.buildActivity(AllComputersList.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.computerItemDetailsLayout).performClick();

		Intent details = nextStarted();
		assertEquals(ComputerDetails.class.getName(), details.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(ComputerDetails.class, details).setup().get();
		List<String> texts = texts(shown.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("SRV-FILE01") && texts.contains("Windows Server 2019"));
	}

	private JSONObject computer(String name) throws Exception {
		for (int i = 0; i < server.data().getJSONArray("computers").length(); i++) {
			JSONObject c = server.data().getJSONArray("computers").getJSONObject(i);
			if (name.equals(c.getString("name"))) return c;
		}
		return null;
	}

	private Intent nextStarted() throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertNotNull(started[0]);
		return started[0];
	}

	private JSONObject post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.computerNameTextView)).getText().toString());
		}
		return names;
	}

	/** Runs the main looper until the request tasks have answered, for at most ten seconds. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
