/*
 * Drives the sign-in screens under Robolectric against the stub server that StubSession starts.
 * The tests cover a fresh install's settings, sign-in, the second factor and sign-out. Robolectric
 * only records started screens, so each test clicks, takes the intent the app started and builds
 * it with show; the flow therefore follows what the app actually requests. For web steps, the
 * WebView's last page or URL is run in HtmlUnit or fetched over HTTP, and the resulting android::
 * address goes back to the WebView's client as a WebView would hand it over. loginScreen gives
 * most tests a Login with the stub's address saved and CALVO selected.
 */
package com.calvodex.admp.activities;

import static com.calvodex.admp.activities.StubSession.idle;
import static com.calvodex.admp.activities.StubSession.show;
import static com.calvodex.admp.activities.StubSession.texts;
import static com.calvodex.admp.activities.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvodex.admp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.StringWebResponse;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.html.HtmlInlineFrame;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.NameValuePair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import util.AppUtil;

/**
 * Sign-in jobs as a user runs them against the stub: server settings, sign-in (form, saved
 * ticket, SAML), second factor (Google code, Duo Web script and Duo page) and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Rule
	public final StubSession session = new StubSession();
	private android.app.Application app;

	@Before
	public void setUp() throws Exception {
		app = session.app;
	}

	@Test
	public void settingsChecksTheServerAndSavesIt() {
		// On a fresh install Login forwards to Settings; nextScreen skips the system request that
		// comes with it.
		Login first = show(Login.class, launcher());
		Settings settings = (Settings) show(nextScreen());
		assertTrue(first.findViewById(R.id.settingslink).isShown());
		// a wrong port: the task shows the troubleshooting hints and saves nothing
		fill(settings, R.id.txturledit, "127.0.0.1");
		// Port 1 is expected to fail the server check, which shows the hints and saves nothing.
		fill(settings, R.id.txtportedit, "1");
		settings.findViewById(R.id.save2).performClick();
		waitFor(() -> settings.findViewById(R.id.connectionerr).getVisibility() == View.VISIBLE);
		assertTrue(texts(settings.findViewById(R.id.issuesList)).toString().contains(app.getString(R.string.admp_err_config_verify_port)));
		// An unset preference reads back as an empty string, which is what the check relies on.
		assertEquals("", AppUtil.getPreference(app, "port"));
		// the right port: saved, then Login opens
		fill(settings, R.id.txtportedit, String.valueOf(session.server.port()));
		settings.findViewById(R.id.save2).performClick();
		// Login starts only after the server has answered on the saved port.
		Intent login = session.nextStarted();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals(String.valueOf(session.server.port()), AppUtil.getPreference(app, "port"));
		// No protocol was chosen, so http is what gets saved.
		assertEquals("http", AppUtil.getPreference(app, "protocol"));
		assertEquals(app.getString(R.string.admp_msg_config_server_settings_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInWithPasswordThenWithTheSavedTicketThenSignOut() {
		Login login = loginScreen();
		signIn(login, "admin", "wrong");
		// A wrong password brings the server's own message in an alert; it is dismissed so the
		// next sign-in starts from a clean screen.
		AlertDialog refused = waitForDialog();
		assertEquals("The user name or password is incorrect.", shadowOf(refused).getMessage().toString());
		refused.dismiss();
		signIn(login, "admin", "Admin@123");
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
		// Login finishes once sign-in succeeds, so going back from HomePage does not return to it.
		assertTrue(login.isFinishing());
		// The saved AuthToken is the ticket that the second start signs in with.
		String ticket = AppUtil.getPreference(app, "AuthToken");
		assertTrue(ticket.length() > 0);

		// the app starts again: the saved ticket signs in without the form (GetAuthObject)
		Login again = show(Login.class, launcher());
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
		assertTrue(again.isFinishing());

		// HomePage's logout, confirmed: the session is cleared and Login shows again
		HomePage home = (HomePage) show(new Intent(app, HomePage.class));
		home.findViewById(R.id.logoutLayout).performClick();
		// The positive button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Login.class.getName(), session.nextStarted().getComponent().getClassName());
		// The token is cleared asynchronously, hence the wait.
		waitFor(() -> AppUtil.getPreference(app, "AuthToken").isEmpty());

		// back twice exits
		while (nextScreen() != null) {
		}
		// The earlier starts are drained first, so the only intent left afterwards is the one the
		// back presses cause.
		Login last = show(Login.class, launcher());
		// Two back presses are needed; only then does Login start the exit intent, marked
		// EXIT_APP, and finish.
		last.onBackPressed();
		last.onBackPressed();
		Intent exit = nextScreen();
		assertTrue(exit.getBooleanExtra("EXIT_APP", false));
		assertTrue(last.isFinishing());
	}

	@Test
	public void signInWithTheServerGoneClosesTheProgressAndSaysSo() {
		Login login = loginScreen();
		// The stub stops before the request is sent, so sign-in cannot reach it.
		session.server.stop();
		signIn(login, "admin", "Admin@123");
		// The progress dialog must close on failure rather than stay open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.admp_err_unable_to_contact), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googleCodeIsVerifiedAndAWrongOneRefused() {
		Login login = loginScreen();
		signIn(login, "helpdesk", "Help@123");
		// The stub's helpdesk account goes straight to the Google code screen, with no mode
		// choice.
		GoogleTFA tfa = (GoogleTFA) show(session.nextStarted());
		// A wrong code is reported in the msg view on the same screen, not in a dialog.
		fill(tfa, R.id.secretCode, "000000");
		tfa.findViewById(R.id.verifyBtn).performClick();
		waitFor(() -> tfa.findViewById(R.id.msg).getVisibility() == View.VISIBLE);
		assertEquals("The verification code is incorrect.", ((TextView) tfa.findViewById(R.id.msg)).getText().toString());
		tfa.findViewById(R.id.resend).performClick();
		waitFor(() -> app.getString(R.string.admp_login_tfa_resent_success).equals(ShadowToast.getTextOfLatestToast()));
		// The stub accepts this code for helpdesk, and verification opens HomePage.
		fill(tfa, R.id.secretCode, "246810");
		tfa.findViewById(R.id.verifyBtn).performClick();
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
	}

	@Test
	public void modesTheServerAllowsAreListedAndAnUnenrolledAccountIsTold() {
		Login login = loginScreen();
		signIn(login, "choice", "Choice@123");
		TFAOption options = (TFAOption) show(session.nextStarted());
		assertTrue(options.findViewById(R.id.googleLayout).isShown());
		assertTrue(options.findViewById(R.id.eOTPLayout).isShown());
		// Duo is not among the modes the stub allows for this account, so its option is hidden.
		assertEquals(View.GONE, options.findViewById(R.id.duoLayout).getVisibility());
		options.findViewById(R.id.googleLayout).performClick();
		GoogleTFA tfa = (GoogleTFA) show(session.nextStarted());
		fill(tfa, R.id.secretCode, "135790");
		tfa.findViewById(R.id.verifyBtn).performClick();
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
		// The option screen finishes once the code is verified.
		assertTrue(options.isFinishing());

		// The same Login is reused; an account with no enrolled mode is sent to TFAIssue.
		signIn(login, "newbie", "Newbie@123");
		assertEquals(TFAIssue.class.getName(), session.nextStarted().getComponent().getClassName());
	}

	@Test
	public void duoWebScriptShowsTheApprovalPageAndSendsItsAnswer() throws Exception {
		Login login = loginScreen();
		// With this mode list, duoadmin reaches the option screen first; the next test, without
		// it, goes straight to DuoTFA.
		session.find("admins", "loginName", "duoadmin").put("tfaModes", "Duo Security");
		signIn(login, "duoadmin", "Duo@123");
		show(session.nextStarted()).findViewById(R.id.duoLayout).performClick(); // TFAOption
		DuoTFA duo = (DuoTFA) show(session.nextStarted());
		WebView web = duo.findViewById(R.id.duoWebView);
		// DuoTFA's page, with the Duo Web script from the app's assets, in a browser
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		List<String> navigations = new CopyOnWriteArrayList<>();
		try (WebClient browser = browser(navigations)) {
			// The base URL lets the page's relative script reference resolve under the app's
			// assets.
			browser.loadWebResponseInto(new StringWebResponse(page.data, new URL(page.baseUrl)), browser.getCurrentWindow());
			HtmlInlineFrame frame = ((HtmlPage) browser.getCurrentWindow().getEnclosedPage()).getHtmlElementById("duo_iframe");
			// the stub's approval page in the script's iframe
			((HtmlPage) frame.getEnclosedPage()).getHtmlElementById("approve").click();
			// The script's navigation runs asynchronously, so the test waits until the browser has
			// recorded an android:: address.
			waitFor(() -> !navigations.isEmpty());
		}
		// The page passes the signed response back as the sig_response query parameter.
		assertTrue(navigations.get(0), navigations.get(0).startsWith("android::/result?sig_response=AUTH%7C"));
		// Handing the address to the WebView's client is what a real WebView does, and it
		// completes the sign-in.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, navigations.get(0));
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
	}

	@Test
	public void duoRedirectPageApprovesTheSignIn() throws Exception {
		// With webSdkVersion 4, DuoTFA loads a URL rather than inline data, and sign-in skips the
		// option screen.
		session.find("admins", "loginName", "duoadmin").getJSONObject("secondFactor").put("webSdkVersion", 4);
		Login login = loginScreen();
		signIn(login, "duoadmin", "Duo@123");
		DuoTFA duo = (DuoTFA) show(session.nextStarted());
		WebView web = duo.findViewById(R.id.duoWebView);
		String page = get(shadowOf(web).getLastLoadedUrl(), null);
		// Captures the href of the Approve link, which carries duo_code.
		Matcher approve = Pattern.compile("href='([^']*duo_code=[^']*)'>Approve").matcher(page);
		assertTrue(page, approve.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve.group(1));
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
	}

	@Test
	public void samlSignInThroughTheIdentityProviderPage() throws Exception {
		// SAML is enabled in the stub's data before Login reads the configuration.
		session.server.data().getJSONObject("saml").put("enabled", true);
		Login login = loginScreen();
		// pull to refresh reads the SAML configuration and shows Login again with it
		SwipeRefreshLayout refresh = login.findViewById(R.id.loginPage);
		// The refresh listener is private to SwipeRefreshLayout, so it is reached by reflection
		// and called as a pull would call it.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
		// The refresh starts Login again, now with the provider option.
		Login saml = (Login) show(session.nextStarted());
		assertTrue(saml.findViewById(R.id.toggleLoginView).isShown());
		saml.findViewById(R.id.providerIcon).performClick();
		WebView web = saml.findViewById(R.id.idpWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		// the identity provider's page, as the WebView posts its form
		String page = get(url, "username=admin&password=Admin%40123");
		Matcher result = Pattern.compile("href='(android::/result[^']*)'").matcher(page);
		assertTrue(page, result.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result.group(1));
		assertEquals(HomePage.class.getName(), session.nextStarted().getComponent().getClassName());
		assertTrue(AppUtil.getPreference(app, "AuthToken").length() > 0);
	}

	// ------------------------------------------------------------------ helpers

	/** Fresh install: Login forwards to Settings, where the user enters the stub's address. */
	private Login loginScreen() {
		// The first Login only forwards to Settings; it is not kept.
		show(Login.class, launcher());
		Settings settings = (Settings) show(nextScreen());
		fill(settings, R.id.txturledit, "127.0.0.1");
		fill(settings, R.id.txtportedit, String.valueOf(session.server.port()));
		settings.findViewById(R.id.save2).performClick();
		Login login = (Login) show(session.nextStarted());
		Spinner domains = login.findViewById(R.id.domaindropdown);
		// The domains arrive asynchronously; after the wait, CALVO is selected by its name rather
		// than its position.
		waitFor(() -> domains.getCount() > 1);
		for (int i = 0; i < domains.getCount(); i++) {
			if ("CALVO".equals(domains.getItemAtPosition(i))) {
				domains.setSelection(i);
			}
		}
		// Idling lets the selection's listener run before the screen is used.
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

	/** The next screen started, skipping system requests (the permission dialog). */
	private Intent nextScreen() {
		Intent next;
		// Intents with no component are system requests and are skipped; null means nothing is
		// left to show.
		while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		return next;
	}

	private AlertDialog waitForDialog() {
		// ProgressDialog is an AlertDialog too, so it is excluded in order to wait for the real
		// message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * A browser for a WebView's page (Robolectric's WebView runs no script). It reads
	 * file:///android_asset/ from the app's assets and keeps the android:: addresses that the page
	 * goes to, which the WebView hands to its WebViewClient.
	 */
	private WebClient browser(List<String> navigations) {
		WebClient browser = new WebClient() {
			@Override
			public WebResponse loadWebResponse(WebRequest request) throws IOException {
				String url = request.getUrl().toExternalForm();
				byte[] body = new byte[0];
				if (url.startsWith("file:/android_asset/")) {
					body = app.getAssets().open(url.substring("file:/android_asset/".length())).readAllBytes();
				} else if (url.startsWith("android:")) {
					// An android:: address is recorded and answered with an empty page, so the
					// browser never tries to fetch it.
					navigations.add(url);
				} else {
					// the JDK's connection: android-all's older Apache classes stand before the browser's
					body = get(url, null).getBytes(StandardCharsets.UTF_8);
				}
				// The type is chosen by extension; every answer is a 200 with either a script or
				// an HTML type.
				String type = url.endsWith(".js") ? "text/javascript" : "text/html";
				return new WebResponse(new WebResponseData(body, 200, "OK", List.of(new NameValuePair("Content-Type", type))), request, 0);
			}
		};
		// as in a WebView, a broken script (the page's iframe onload) stops only itself
		browser.getOptions().setThrowExceptionOnScriptError(false);
		return browser;
	}

	/** A page of the stub's stand-ins, fetched (or its form posted) as the WebView would. */
	private static String get(String url, String form) throws IOException {
		// A null URL means the WebView loaded nothing.
		assertNotNull(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With a form the body is POSTed; without one this is a plain GET.
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The whole body is read as UTF-8; an error status makes getInputStream throw IOException,
		// which fails the test.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
