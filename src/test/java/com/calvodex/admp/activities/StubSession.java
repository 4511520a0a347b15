/*
 * Runs the management server stub as a JUnit rule around each Robolectric test, and gives the
 * tests a signed-in app plus screen helpers. saveServerSettings() points the app's preferences at
 * the running stub. signIn() logs in over HTTP itself and stores the session the app would keep.
 * The app's tasks reach the stub over real sockets, but Robolectric holds main-looper work until
 * it is idled, so waitFor() alternates idling with short sleeps.
 */
package com.calvodex.admp.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;

import app.database.DomainSettings;
import app.task.ProductBuildNumberTask;
import util.AppUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.ManagementServer;

/**
 * The tests' in-process management server stub (a rule: started before each test, stopped after)
 * and the app that talks to it, with the screen helpers the tests share.
 */
public class StubSession extends ExternalResource {

	public ManagementServer server;
	public AdmpApplication app;

	/** Starts the stub; the user allows the phone permission that the app asks for. */
	@Override
	protected void before() throws Exception {
		// The stub.data system property can swap the data file, and a relative path resolves
		// against the test run's working directory. Port 0 is passed here, and the actual port is
		// always read back through server.port().
		server = ManagementServer.start(0, Paths.get(System.getProperty("stub.data", "stubs/directory.json")));
		app = (AdmpApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The server settings a user saves in Settings, pointing the app at the stub. */
	public StubSession saveServerSettings() {
		AppUtil.savePreference(app, "url", "127.0.0.1");
		AppUtil.savePreference(app, "port", String.valueOf(server.port()));
		AppUtil.savePreference(app, "protocol", "http");
		return this;
	}

	@Override
	protected void after() {
		// Each test gets its own stub, so data edits made by one test are gone when the next
		// test's before() starts a new one from the file.
		server.stop();
	}

	/**
	 * Keeps the session SigninTask keeps after a password sign-in (with the authenticator's code
	 * when the server asks for it), and the build number its ProductBuildNumberTask stores.
	 */
	public void signIn(String user, String password) throws Exception {
		JSONObject ticket = post("MobileAPI/MobileLogin", "methodToCall=getAuthTicket&username=" + user + "&pwd="
				+ URLEncoder.encode(password, "UTF-8") + "&domainName=CALVO");
		// A sessionToken in the reply means a second factor is required. The token goes back with
		// a fixed authenticator answer, and that reply replaces the first one as the ticket.
		if (ticket.has("sessionToken")) {
			ticket = post("MobileAPI/MobileLogin", "methodToCall=getAuthTicket&sessionToken=" + ticket.getString("sessionToken")
					+ "&tFACurrentMode=2&VERIFY_AUTH=" + URLEncoder.encode("{\"SECRET_KEY\":\"246810\",\"AUTH_RULE\":\"TFA_GOOGLE_AUTHENTICATOR\"}", "UTF-8"));
		}
		app.setAuthData(new DomainSettings(new JSONObject(ticket.getString("AdmpAuthObject"))));
		app.setLoginId(String.valueOf(ticket.getLong("LoginId")));
		app.saveAuthToken(ticket);
		AppUtil.saveDomainName("CALVO");
		AppUtil.saveSession(app);
		// The task needs an Activity context, so a bare Activity is built just for it. The task
		// finishes asynchronously, hence the wait for the stored build number.
		new ProductBuildNumberTask(Robolectric.buildActivity(Activity.class).setup().get()).executeTask();
		waitFor(() -> !AppUtil.getPreference(app, "buildNumber").isEmpty());
	}

	/**
	 * Posts body as the raw payload and parses the whole reply as one JSON object.
	 * setDoOutput(true) makes HttpURLConnection send a POST, and the \A delimiter makes Scanner
	 * return the entire stream as one token. An error status makes getInputStream throw, which
	 * fails the test.
	 */
	public JSONObject post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** The entry of the stub's data array whose key holds value, or null. */
	public JSONObject find(String array, String key, Object value) throws Exception {
		// Both sides compare as strings, so a long id such as 1001 matches an id stored as a JSON
		// number. With duplicates, the first entry wins.
		JSONArray entries = server.data().getJSONArray(array);
		for (int i = 0; i < entries.length(); i++) {
			if (String.valueOf(value).equals(entries.getJSONObject(i).optString(key))) return entries.getJSONObject(i);
		}
		return null;
	}

	/** Waits for the next screen started, skipping system requests (the permission dialog). */
	public Intent nextStarted() {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each poll consumes one. Intents
		// without a component are dropped and polling goes on.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null && started[0].getComponent() != null);
		return started[0];
	}

	public static <T extends Activity> T show(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	public static Activity show(Intent intent) {
		try {
			return show((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the tasks' requests go to the stub, until done holds (20 s at most). */
	public static void waitFor(BooleanSupplier done) {
		// The deadline is checked before each round. With 25 ms sleeps, 20000 ms allows about 800
		// rounds before the assertion fails.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs work posted together with the change that satisfied the condition,
		// before the caller asserts.
		idle();
	}

	/** The text of the given view in each of the list's rows. */
	public static List<String> rowTexts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated anew with no recycled view, so every row the adapter holds is
			// read, not only the rows on screen.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the view and of all views inside it. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// No class can be both a TextView and a ViewGroup, so at most one branch applies. Texts
		// come depth first, parent before children, and hidden views are included.
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
