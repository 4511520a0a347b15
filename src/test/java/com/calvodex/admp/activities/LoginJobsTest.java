package com.calvodex.admp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvodex.admp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ManagementServer;
import util.AppUtil;

/**
 * Issue 4's jobs as a user runs them against the stub: server settings, sign-in (form, saved
 * ticket, SAML), second factor (Google code, Duo page) and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private ManagementServer stub;
	private android.app.Application app;

	@Before
	public void setUp() throws Exception {
		stub = ManagementServer.start(0, Paths.get("stubs/directory.json"));
		app = RuntimeEnvironment.getApplication();
		// the user allows the phone permission that Settings asks for
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void settingsChecksTheServerAndSavesIt() {
		Login first = build(Login.class, launcher());
		Settings settings = (Settings) build(nextScreen());
		assertTrue(first.findViewById(R.id.settingslink).isShown());
		// a wrong port: the task shows the troubleshooting hints and saves nothing
		fill(settings, R.id.txturledit, "127.0.0.1");
		fill(settings, R.id.txtportedit, "1");
		settings.findViewById(R.id.save2).performClick();
		waitFor(() -> settings.findViewById(R.id.connectionerr).getVisibility() == View.VISIBLE);
		assertTrue(texts(settings.findViewById(R.id.issuesList)).contains(app.getString(R.string.admp_err_config_verify_port)));
		assertEquals("", AppUtil.getPreference(app, "port"));
		// the right port: saved, then Login opens
		fill(settings, R.id.txtportedit, String.valueOf(stub.port()));
		settings.findViewById(R.id.save2).performClick();
		Intent login = waitForScreen();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals(String.valueOf(stub.port()), AppUtil.getPreference(app, "port"));
		assertEquals("http", AppUtil.getPreference(app, "protocol"));
		assertEquals(app.getString(R.string.admp_msg_config_server_settings_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInWithPasswordThenWithTheSavedTicketThenSignOut() {
		Login login = loginScreen();
		signIn(login, "admin", "wrong");
		AlertDialog refused = waitForDialog();
		assertEquals("The user name or password is incorrect.", shadowOf(refused).getMessage().toString());
		refused.dismiss();
		signIn(login, "admin", "Admin@123");
		assertEquals(HomePage.class.getName(), waitForScreen().getComponent().getClassName());
		assertTrue(login.isFinishing());
		String ticket = AppUtil.getPreference(app, "AuthToken");
		assertTrue(ticket.length() > 0);

		// the app starts again: the saved ticket signs in without the form (GetAuthObject)
		Login again = build(Login.class, launcher());
		assertEquals(HomePage.class.getName(), waitForScreen().getComponent().getClassName());
		assertTrue(again.isFinishing());

		// HomePage's logout, confirmed: the session is cleared and Login shows again
		HomePage home = (HomePage) build(new Intent(app, HomePage.class));
		home.findViewById(R.id.logoutLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Login.class.getName(), waitForScreen().getComponent().getClassName());
		waitFor(() -> AppUtil.getPreference(app, "AuthToken").isEmpty());

		// back twice exits
		while (nextScreen() != null) {
		}
		Login last = build(Login.class, launcher());
		last.onBackPressed();
		last.onBackPressed();
		Intent exit = nextScreen();
		assertTrue(exit.getBooleanExtra("EXIT_APP", false));
		assertTrue(last.isFinishing());
	}

	@Test
	public void googleCodeIsVerifiedAndAWrongOneRefused() {
		Login login = loginScreen();
		signIn(login, "helpdesk", "Help@123");
		GoogleTFA tfa = (GoogleTFA) build(waitForScreen());
		fill(tfa, R.id.secretCode, "000000");
		tfa.findViewById(R.id.verifyBtn).performClick();
		waitFor(() -> tfa.findViewById(R.id.msg).getVisibility() == View.VISIBLE);
		assertEquals("The verification code is incorrect.", ((TextView) tfa.findViewById(R.id.msg)).getText().toString());
		tfa.findViewById(R.id.resend).performClick();
		waitFor(() -> app.getString(R.string.admp_login_tfa_resent_success).equals(ShadowToast.getTextOfLatestToast()));
		fill(tfa, R.id.secretCode, "246810");
		tfa.findViewById(R.id.verifyBtn).performClick();
		assertEquals(HomePage.class.getName(), waitForScreen().getComponent().getClassName());
	}

	@Test
	public void modesTheServerAllowsAreListedAndAnUnenrolledAccountIsTold() {
		Login login = loginScreen();
		signIn(login, "choice", "Choice@123");
		TFAOption options = (TFAOption) build(waitForScreen());
		assertTrue(options.findViewById(R.id.googleLayout).isShown());
		assertTrue(options.findViewById(R.id.eOTPLayout).isShown());
		assertEquals(View.GONE, options.findViewById(R.id.duoLayout).getVisibility());
		options.findViewById(R.id.googleLayout).performClick();
		GoogleTFA tfa = (GoogleTFA) build(waitForScreen());
		fill(tfa, R.id.secretCode, "135790");
		tfa.findViewById(R.id.verifyBtn).performClick();
		assertEquals(HomePage.class.getName(), waitForScreen().getComponent().getClassName());
		assertTrue(options.isFinishing());

		signIn(login, "newbie", "Newbie@123");
		assertEquals(TFAIssue.class.getName(), waitForScreen().getComponent().getClassName());
	}

	@Test
	public void duoPageApprovesTheSignIn() throws Exception {
		Login login = loginScreen();
		signIn(login, "duoadmin", "Duo@123");
		DuoTFA duo = (DuoTFA) build(waitForScreen());
		WebView web = duo.findViewById(R.id.duoWebView);
		String page = get(shadowOf(web).getLastLoadedUrl(), null);
		Matcher approve = Pattern.compile("href='([^']*duo_code=[^']*)'>Approve").matcher(page);
		assertTrue(page, approve.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve.group(1));
		assertEquals(HomePage.class.getName(), waitForScreen().getComponent().getClassName());
	}

	@Test
	public void samlSignInThroughTheIdentityProviderPage() throws Exception {
		stub.data().getJSONObject("saml").put("enabled", true);
		Login login = loginScreen();
		// pull to refresh reads the SAML configuration and shows Login again with it
		SwipeRefreshLayout refresh = login.findViewById(R.id.loginPage);
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		Login saml = (Login) build(waitForScreen());
		assertTrue(saml.findViewById(R.id.toggleLoginView).isShown());
		saml.findViewById(R.id.providerIcon).performClick();
		WebView web = saml.findViewById(R.id.idpWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		// the identity provider's page, as the WebView posts its form
		String page = get(url, "username=admin&password=Admin%40123");
		Matcher result = Pattern.compile("href='(android::/result[^']*)'").matcher(page);
		assertTrue(page, result.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result.group(1));
		assertEquals(HomePage.class.getName(), waitForScreen().getComponent().getClassName());
		assertTrue(AppUtil.getPreference(app, "AuthToken").length() > 0);
	}

	// ------------------------------------------------------------------ helpers

	/** Fresh install: Login forwards to Settings, where the user enters the stub's address. */
	private Login loginScreen() {
		build(Login.class, launcher());
		Settings settings = (Settings) build(nextScreen());
		fill(settings, R.id.txturledit, "127.0.0.1");
		fill(settings, R.id.txtportedit, String.valueOf(stub.port()));
		settings.findViewById(R.id.save2).performClick();
		Login login = (Login) build(waitForScreen());
		Spinner domains = login.findViewById(R.id.domaindropdown);
		waitFor(() -> domains.getCount() > 1);
		for (int i = 0; i < domains.getCount(); i++) {
			if ("CALVO".equals(domains.getItemAtPosition(i))) {
				domains.setSelection(i);
			}
		}
		idle();
		return login;
	}

	private void signIn(Login login, String user, String password) {
		fill(login, R.id.userName, user);
		fill(login, R.id.passwordText, password);
		login.findViewById(R.id.signIn).performClick();
	}

	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private Activity build(Intent intent) {
		try {
			return build((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen started, skipping system requests (the permission dialog). */
	private Intent nextScreen() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		return next;
	}

	private Intent waitForScreen() {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = nextScreen()) != null);
		return found[0];
	}

	private AlertDialog waitForDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof LinearLayout || view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				all.append(texts(group.getChildAt(i)));
			}
		}
		return all.toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the tasks' requests go to the stub, for up to 20 s. */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A page of the stub's stand-ins, fetched (or its form posted) as the WebView would. */
	private static String get(String url, String form) throws Exception {
		assertNotNull(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
