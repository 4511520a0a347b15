/*
 * Drives the computer report screens with Robolectric against the session's server. Each test
 * signs in, builds an activity, waits for its list adapter to fill, then clicks views and checks
 * both the screen and the server's JSON data. The @Before step signs in and empties both kept
 * report lists before any activity is built, so counts start from what the server returns. Intents
 * returned by session.nextStarted are passed to buildActivity to follow a click onto the next
 * screen.
 */
package com.calvodex.admp.activities;

import static com.calvodex.admp.activities.StubSession.rowTexts;
import static com.calvodex.admp.activities.StubSession.texts;
import static com.calvodex.admp.activities.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calvodex.admp.R;

import app.database.DirectoryListData;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The computer jobs against the management server stub: a report lists and searches its
 * computers, an action on the selected ones reaches the server and the results screen, and a
 * row opens the computer's details.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerJobsTest {

	/**
	 * JUnit applies this rule around every test; its server and app fields are what the tests
	 * read, edit and stop.
	 */
	@Rule
	public final StubSession session = new StubSession();

	@Before
	public void signIn() throws Exception {
		// Settings are saved first, and the sign-in is chained onto the value saveServerSettings
		// returns.
		session.saveServerSettings().signIn("admin", "Admin@123");
		// The report data lives as long as the process; each test starts with none kept.
		DirectoryListData.lookup("210").clear();
		DirectoryListData.lookup("203").clear();
	}

	@Test
	public void reportListsAndSearchesComputers() throws Exception {
		AllComputersList screen = Robolectric.buildActivity(AllComputersList.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		// setup() alone starts the load; the wait holds until the adapter has the three computers
		// the server knows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Total computers: 3", screen.totalCountText.getText().toString());
		// names reads each row's computer-name view in adapter order, so this checks both the rows
		// and their order.
		assertEquals("[SRV-FILE01, WS-IT02, WS-SALES01]", names(list).toString());

		EditText search = screen.findViewById(R.id.searchText);
		search.setText("srv");
		search.requestFocus();
		// The field gets focus and then an Enter key-down, as typing and pressing Enter would;
		// "srv" matches one name despite the case difference.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("[SRV-FILE01]", names(list).toString());
	}

	@Test
	public void disablingSelectedComputerShowsResultAndChangesServer() throws Exception {
		AllComputersList screen = Robolectric.buildActivity(AllComputersList.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// getView builds the third row's view, and clicking its check box selects that computer
		// before the disable button acts on the selection.
		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.check).performClick();
		screen.findViewById(R.id.disablebutton).performClick();

		// The disable click must start the results screen; that intent then builds the screen so
		// its text can be checked.
		Intent result = session.nextStarted();
		assertEquals(Viewresult.class.getName(), result.getComponent().getClassName());
		// computer() reads the record from the server's data, so this proves the change reached
		// the server and not only the screen.
		assertFalse(computer("WS-SALES01").getBoolean("enabled"));
		Viewresult results = Robolectric.buildActivity(Viewresult.class, result).setup().get();
		assertTrue(texts(results.getWindow().getDecorView()).toString(), texts(results.getWindow().getDecorView()).contains("WS-SALES01"));

		// A fresh disabled-computers screen reads the server again: the computer already disabled
		// plus the one just disabled make two.
		DisabledComputerList disabled = Robolectric.buildActivity(DisabledComputerList.class).setup().get();
		ListView disabledList = disabled.findViewById(android.R.id.list);
		waitFor(() -> disabledList.getAdapter().getCount() == 2);
		assertEquals("[WS-IT02, WS-SALES01]", names(disabledList).toString());
		assertEquals("Disabled computers: 2", disabled.totalCountText.getText().toString());
	}

	@Test
	public void refreshWithTheServerGoneClosesTheProgressAndSaysSo() throws Exception {
		DisabledComputerList screen = Robolectric.buildActivity(DisabledComputerList.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Stopping the server after the first load makes the next refresh fail to connect.
		session.server.stop();
		// The refresh handler is called directly with a null view; the test then waits for the
		// latest dialog to close and expects the unable-to-contact toast.
		screen.refreshComputer(null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(screen.getString(R.string.admp_err_unable_to_contact), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowOpensComputerDetails() throws Exception {
		AllComputersList screen = Robolectric.buildActivity(AllComputersList.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.computerItemDetailsLayout).performClick();

		Intent details = session.nextStarted();
		assertEquals(ComputerDetails.class.getName(), details.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(ComputerDetails.class, details).setup().get();
		List<String> texts = texts(shown.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("SRV-FILE01") && texts.contains("Windows Server 2019"));
	}

	/**
	 * Looks up a computer by name in the server's JSON data, to read state an action changed.
	 */
	private JSONObject computer(String name) throws Exception {
		return session.find("computers", "name", name);
	}

	/**
	 * Text of each row's computer-name view, in adapter order.
	 */
	private static List<String> names(ListView list) {
		return rowTexts(list, R.id.computerNameTextView);
	}
}
