/*
 * Drives the home page and the user screens against the session's server. Tests sign in as a
 * chosen admin, build activities, act through clicks, dialogs and popups, then check both the
 * views and the server's user records. The @Before step saves settings and resets every user
 * report's kept data, but does not sign in. That lets each test pick its account, and some tests
 * first edit that account's rights in the server data. Flows that cross screens take the next
 * started intent and build the target activity from it; confirm presses a dialog's OK and then
 * calls idle.
 */
package com.calvodex.admp.activities;

import static com.calvodex.admp.activities.StubSession.idle;
import static com.calvodex.admp.activities.StubSession.rowTexts;
import static com.calvodex.admp.activities.StubSession.texts;
import static com.calvodex.admp.activities.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.database.DirectoryListData;
import util.AppUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page and user jobs against the management server stub: the dashboard rows an account
 * may use, the user reports, the actions on their users with the results screen, password reset
 * and a user's details.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	@Rule
	public final StubSession session = new StubSession();
	/**
	 * Taken from the session; used to read started activities and popups and to store preferences.
	 */
	AdmpApplication app;

	@Before
	public void start() throws Exception {
		session.saveServerSettings();
		app = session.app;
		// Each user report's kept list is emptied and set not ready, so a screen cannot show rows
		// left over from an earlier test.
		for (String report : AppUtil.getUserListCodes()) {
			DirectoryListData.lookup(report).clear();
			DirectoryListData.lookup(report).setReady(false);
		}
	}

	@Test
	public void dashboardShowsAllowedRowsAndRefusesOthers() throws Exception {
		// This account's rights decide which dashboard rows and headers are visible, as the
		// assertions below show.
		session.signIn("helpdesk", "Help@123");
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.allUsersLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lockedUsersLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.disabledUsersLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.computerreportsHeader).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.allComputersLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.workflowHeader).getVisibility());

		home.findViewById(R.id.lockedUsersLayout).performClick();
		// A visible row opens its report, so the next started intent must name the locked-users
		// screen.
		assertEquals(LockedUserList.class.getName(), session.nextStarted().getComponent().getClassName());

		// A server older than 7163 refuses the newer request lists.
		AppUtil.savePreference(app, "buildNumber", "7100");
		// The home page is built again after the stored build number changes; the tap must then
		// start nothing and show an alert instead.
		home = Robolectric.buildActivity(HomePage.class).setup().get();
		home.findViewById(R.id.workflowMyRequestsLayout).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Reports that only the second domain grants still show under their headers.
		session.find("admins", "loginName", "helpdesk").getJSONObject("actions")
				.put("calvo.local", new JSONArray().put(1012)).put("branch.calvo.local", new JSONArray().put(3003).put(3603));
		// Signing in again picks up the edited rights, and the rebuilt home page shows the headers
		// for those reports.
		session.signIn("helpdesk", "Help@123");
		home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.allUsersLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.userreportsHeader).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.computerreportsHeader).getVisibility());
	}

	@Test
	public void reportsListTheirUsersWithSearchAndRefresh() throws Exception {
		session.signIn("admin", "Admin@123");
		// A generic array cannot be created directly, so a raw Class array is assigned, which
		// needs the unchecked suppression.
		@SuppressWarnings("unchecked")
		Class<? extends UserListActivity>[] reports = new Class[] {EnabledUsersList.class, LockedUserList.class, DisabledUserList.class,
				PasswordExpiredUserList.class, InactiveUserList.class};
		// Each string is the expected name list of the report at the same index; its comma count
		// gives the row count, e.g. "[diego, gina]" splits into 2 parts.
		String[] expected = {"[alice, bruno, diego, elena, felix]", "[diego, gina]", "[carla, gina]", "[elena, gina]", "[felix, gina]"};
		for (int i = 0; i < reports.length; i++) {
			UserListActivity screen = Robolectric.buildActivity(reports[i]).setup().get();
			ListView list = screen.findViewById(android.R.id.list);
			// The count is a separate final local so the waitFor lambda can capture it.
			final int count = expected[i].split(",").length;
			waitFor(() -> list.getAdapter().getCount() == count);
			assertEquals(expected[i], names(list).toString());
			// Only the ending is compared, because the label text before the count differs by
			// report, e.g. " 2" for locked users.
			assertTrue(screen.totalCountText.getText().toString().endsWith(" " + count));
		}

		AllUsersList all = Robolectric.buildActivity(AllUsersList.class).setup().get();
		ListView list = all.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals("Total users: 7", all.totalCountText.getText().toString());

		EditText search = all.findViewById(R.id.searchText);
		search.setText("bru");
		search.requestFocus();
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("[bruno]", names(list).toString());

		// Cancelling the search must bring back all seven users.
		all.findViewById(R.id.cancel).performClick();
		waitFor(() -> list.getAdapter().getCount() == 7);

		// Refresh reads the server again, a page of 50 at a time; scrolling to its end loads the next.
		for (int i = 10; i < 65; i++) {
			// Adds 55 copies of one user, for i from 10 to 64, each with its own sam and guid.
			// Parsing the record's text makes a separate object, so the original record stays as
			// it was. With the seven already there, the server then holds 62.
			session.server.data().getJSONArray("users").put(new JSONObject(user("bruno").toString()).put("sam", "zoe" + i).put("guid", "{zoe" + i + "}"));
		}
		all.findViewById(R.id.sync).performClick();
		// After sync, the adapter holds the first page of 50 while the total label already counts
		// all 62.
		waitFor(() -> list.getAdapter().getCount() == 50);
		assertEquals("Total users: 62", all.totalCountText.getText().toString());
		// Selecting row 49, the last of the first page, reaches the list's end, which must load
		// the remaining 12 (62 - 50).
		list.setSelection(49);
		waitFor(() -> list.getAdapter().getCount() == 62);
		// Index 61 is the last of the 62 rows, and it must hold the last added user.
		assertEquals("zoe64", names(list).get(61));

		// The domain picker lists the account's domains; choosing one shows its users.
		all.findViewById(R.id.centerLay).performClick();
		// The popup's rows sit inside the first child of its content view; index 1 is the second
		// row.
		ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
		rows.getChildAt(1).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("[hugo]", names(list).toString());
	}

	@Test
	public void disableWithExpiryThenUnlockAllAndDelete() throws Exception {
		// 1209 asks for the account-expiry choice before enabling or disabling.
		session.server.data().getJSONArray("admins").getJSONObject(0).getJSONObject("actions").getJSONArray("calvo.local").put(1209);
		// The sign-in happens after the rights edit, so the account carries the added code.
		session.signIn("admin", "Admin@123");
		EnabledUsersList enabled = Robolectric.buildActivity(EnabledUsersList.class).setup().get();
		ListView list = enabled.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Row 1 is selected; the server record checked after Done is bruno's.
		select(list, 1);
		enabled.findViewById(R.id.disablebutton).performClick();
		Intent expiry = session.nextStarted();
		assertEquals(AccountExpiry.class.getName(), expiry.getComponent().getClassName());

		// a device in Arabic: the date sent keeps the server's ASCII digits
		Locale before = Locale.getDefault();
		// Arabic is the default locale only while the expiry screen is built. The finally block
		// restores it even if setup throws, so later code runs in the previous locale.
		Locale.setDefault(new Locale("ar"));
		AccountExpiry expiryScreen;
		try {
			expiryScreen = Robolectric.buildActivity(AccountExpiry.class, expiry).setup().get();
		} finally {
			Locale.setDefault(before);
		}
		((android.widget.Switch) expiryScreen.findViewById(R.id.expOption)).setChecked(true);
		((android.widget.Spinner) expiryScreen.findViewById(R.id.expValue)).setSelection(1);
		// The switch turns the expiry on and spinner index 1 picks a choice; idle() is called
		// before Done is pressed.
		idle();
		expiryScreen.findViewById(R.id.donebutton).performClick();
		Intent result = session.nextStarted();
		assertFalse(user("bruno").getBoolean("enabled"));
		// The stored date must be two digits, dash, two digits, dash, four digits, so digits
		// shaped by the Arabic locale would not match.
		assertTrue(user("bruno").getString("accountExpires").matches("\\d\\d-\\d\\d-\\d{4}"));
		assertTrue(texts(Robolectric.buildActivity(Viewresult.class, result).setup().get()).contains("bruno"));

		LockedUserList locked = Robolectric.buildActivity(LockedUserList.class).setup().get();
		ListView lockedList = locked.findViewById(android.R.id.list);
		// Two locked users load; unlock is pressed with no row selected, and both users end up
		// unlocked after the confirmation.
		waitFor(() -> lockedList.getAdapter().getCount() == 2);
		locked.findViewById(R.id.unlockbuttonR).performClick();
		confirm();
		Intent unlocked = session.nextStarted();
		assertFalse(user("diego").getBoolean("locked") || user("gina").getBoolean("locked"));
		List<String> rows = texts(Robolectric.buildActivity(Viewresult.class, unlocked).setup().get());
		assertTrue(rows.toString(), rows.contains("diego") && rows.contains("gina"));
		// A new screen reads the server again; with nobody locked it shows the empty view and a
		// zero count.
		locked = Robolectric.buildActivity(LockedUserList.class).setup().get();
		View empty = locked.findViewById(android.R.id.empty);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("Locked users: 0", locked.totalCountText.getText().toString());

		AllUsersList all = Robolectric.buildActivity(AllUsersList.class).setup().get();
		ListView allList = all.findViewById(android.R.id.list);
		waitFor(() -> allList.getAdapter().getCount() == 7);
		select(allList, 5);
		// confirmDelete is called with the more button as its view argument, after row 5 is
		// selected.
		all.confirmDelete(all.findViewById(R.id.morebutton));
		confirm();
		// The started intent is only consumed; the check is that the record is gone from the
		// server.
		session.nextStarted();
		// find must return null once no user has that sam.
		assertNull(user("felix"));
		all = Robolectric.buildActivity(AllUsersList.class).setup().get();
		ListView after = all.findViewById(android.R.id.list);
		waitFor(() -> after.getAdapter().getCount() == 6);
		assertFalse(names(after).contains("felix"));
	}

	@Test
	public void resetPasswordTypedOrRandomAndRefusesMismatch() throws Exception {
		session.signIn("admin", "Admin@123");
		AllUsersList all = Robolectric.buildActivity(AllUsersList.class).setup().get();
		ListView list = all.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 7);
		select(list, 0);
		all.findViewById(R.id.resetbutton).performClick();
		Intent reset = session.nextStarted();

		ResetPassword screen = Robolectric.buildActivity(ResetPassword.class, reset).setup().get();
		((EditText) screen.findViewById(R.id.password)).setText("New#Pass1");
		((EditText) screen.findViewById(R.id.confirmPassword)).setText("Other#Pass1");
		// The two fields differ, so saving must show the error view and start no screen.
		screen.findViewById(R.id.savbutton).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.resetFailureErrorMessage).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());

		((EditText) screen.findViewById(R.id.password)).setText("New#Pass1");
		((EditText) screen.findViewById(R.id.confirmPassword)).setText("New#Pass1");
		((android.widget.Spinner) screen.findViewById(R.id.pwdMustChange)).setSelection(1);
		// Spinner index 1 on the must-change choice makes the server store mustChangePassword as
		// true, as asserted below.
		screen.findViewById(R.id.savbutton).performClick();
		session.nextStarted();
		assertEquals("New#Pass1", user("alice").getString("password"));
		assertTrue(user("alice").getBoolean("mustChangePassword"));

		// A new screen from the same intent targets the same user; the random-password choice must
		// store something other than the typed password.
		screen = Robolectric.buildActivity(ResetPassword.class, reset).setup().get();
		screen.findViewById(R.id.randomPassword).performClick();
		screen.findViewById(R.id.savbutton).performClick();
		Intent result = session.nextStarted();
		assertFalse("New#Pass1".equals(user("alice").getString("password")));
		// The results screen must show the generated password, read back from the server's record.
		assertTrue(texts(Robolectric.buildActivity(Viewresult.class, result).setup().get()).toString()
				.contains(user("alice").getString("password")));
	}

	@Test
	public void userDetailsShowAttributesPhotoAndUnlock() throws Exception {
		// The user is marked locked in the server data before sign-in, so the details show the
		// lockout row.
		user("alice").put("locked", true);
		session.signIn("admin", "Admin@123");
		AllUsersList all = Robolectric.buildActivity(AllUsersList.class).setup().get();
		ListView list = all.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 7);
		list.getAdapter().getView(0, null, list).findViewById(R.id.userItemDetailsLayout).performClick();
		Intent details = session.nextStarted();
		assertEquals(UserDetails.class.getName(), details.getComponent().getClassName());

		UserDetails screen = Robolectric.buildActivity(UserDetails.class, details).setup().get();
		List<String> texts = texts(screen);
		assertTrue(texts.toString(), texts.contains("Alice Moreno") && texts.contains("alice@calvo.local"));
		// The photo must have a drawable; clicking it opens a dialog holding the zoomed view,
		// which is dismissed so the next confirmation is the latest dialog.
		assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.userImage)).getDrawable());
		screen.findViewById(R.id.userImage).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageZoomed));
		ShadowDialog.getLatestDialog().dismiss();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.lockoutLayout).getVisibility());
		screen.findViewById(R.id.lockoutLayout).performClick();
		confirm();
		// Tapping the lockout row and confirming must lead to the results screen and clear the
		// lock in the server record.
		assertEquals(Viewresult.class.getName(), session.nextStarted().getComponent().getClassName());
		assertFalse(user("alice").getBoolean("locked"));

		// an expired password is reset from the details, and back returns to them
		user("alice").put("passwordExpired", true);
		// The details are built again after the server data change, so the expired-password row
		// can be tapped.
		screen = Robolectric.buildActivity(UserDetails.class, details).setup().get();
		screen.findViewById(R.id.passExpLayout).performClick();
		confirm();
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, session.nextStarted()).setup().get();
		// Back on the reset screen must start the details screen again.
		reset.onBackPressed();
		assertEquals(UserDetails.class.getName(), session.nextStarted().getComponent().getClassName());
	}

	/**
	 * Clicks the check box in a freshly built view of the given row, which selects that row's
	 * user.
	 */
	private void select(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.check).performClick();
	}

	/** Presses OK on the confirmation dialog that is showing. */
	private void confirm() {
		// Takes the most recent alert dialog, so call this right after the action that opened the
		// confirmation.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Looks up a user by sam in the server's JSON; returns null when none matches, as the delete
	 * test relies on.
	 */
	private JSONObject user(String sam) throws Exception {
		return session.find("users", "sam", sam);
	}

	/**
	 * Text of each row's account-name view, in adapter order.
	 */
	private static List<String> names(ListView list) {
		return rowTexts(list, R.id.samAccountNameTextView);
	}
}
