/*
 * Exercises the group membership screens against the stub server for two preselected users, alice
 * and carla. Before each test it signs in through SigninTask directly rather than through the
 * login screen. It waits for the app to hold auth data, discards the screens sign-in started, and
 * fills report "15" with both users as GroupEntry rows built from the stub's records. Every click
 * only records a started screen; nextScreen then builds it, and pick uses that to round-trip
 * through a group list. Results are checked both on screen and in the stub's user records.
 */
package com.calvodex.admp.activities;

import static com.calvodex.admp.activities.StubSession.show;
import static com.calvodex.admp.activities.StubSession.text;
import static com.calvodex.admp.activities.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.database.DatabaseHelper;
import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.database.GroupEntry;
import app.database.GroupItem;
import app.database.ResultItem;
import app.task.SigninTask;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import java.util.ArrayList;
import java.util.HashMap;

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
 * The group membership jobs against the management server stub, signed in as admin with users of
 * the All Users report selected as UserListActivity.groupMgmt hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembershipTest {
	@Rule
	public final StubSession session = new StubSession();
	AdmpApplication app;
	DirectoryListData report;

	@Before
	public void signInAndSelect() throws Exception {
		session.saveServerSettings();
		app = session.app;
		// The app takes its build number from the stub's data, so the two agree before any request
		// is sent.
		app.setBuildNumber(session.server.data().getInt("buildNumber"));
		HashMap<String, String> params = new HashMap<>();
		params.put("username", "admin");
		params.put("pwd", "Admin@123");
		// SigninTask runs with a bare Activity, so no Login screen takes part; its asynchronous
		// finish is awaited just below.
		new SigninTask("admin", "calvo.local", params, Robolectric.buildActivity(Activity.class).setup().get()).executeTask();
		waitFor(() -> app.getAuthData() != null);
		// Whatever sign-in started is discarded, so nextStarted in the tests sees only screens
		// opened by the test's own clicks.
		shadowOf(app).clearNextStartedActivities();

		report = DirectoryListData.lookup("15");
		// lookup hands back the same report object across tests, so the previous test's selection
		// is cleared first.
		report.clear();
		report.setDomainName("calvo.local");
		ArrayList<GroupEntry> selected = new ArrayList<>();
		for (String sam : new String[]{"alice", "carla"}) {
			JSONObject u = user(sam);
			// Each entry takes its ou, upn, sid, guid, dn and mail from the stub record, so the
			// server recognises each selected user by the ids it already holds.
			selected.add(new GroupEntry(sam, u.getString("ou"), true, u.getString("upn"), u.getString("sid"), u.getString("guid"), u.getString("dn"), u.getString("mail")));
		}
		report.setGroups(selected);
	}

	@Test
	public void addRemoveAndPrimaryGroupChangeTheSelectedUsers() throws Exception {
		Activity screen = show(new Intent(app, GroupMembership.class).putExtra("reportId", "15"));
		// The two users set up in signInAndSelect are counted as selected.
		assertEquals("2", text(screen, R.id.group_selected_count));

		// pick returns the membership screen that done starts again, so screen is replaced after
		// every pick.
		screen = pick(screen, R.id.addto1, "IT Admins", R.id.check1);
		assertEquals("1", text(screen, R.id.add_count));
		screen = pick(screen, R.id.remove1, "Sales Team", R.id.check1);
		// The primary group is chosen with a radio button rather than a check box.
		screen = pick(screen, R.id.primary1, "IT Admins", R.id.radioButton1);

		// Worked through for alice: starting from Domain Users and Sales Team, adding IT Admins
		// and removing Sales Team leaves Domain Users and IT Admins, with IT Admins as primary.
		screen.findViewById(R.id.groups_apply).performClick();
		GroupResult result = (GroupResult) nextScreen();
		ListAdapter rows = ((ListView) result.findViewById(R.id.viewResultListView)).getAdapter();
		// One result row per selected user, two in all; only the first row's status is checked.
		assertEquals(2, rows.getCount());
		assertEquals("Success", ((ResultItem) rows.getItem(0)).getStatus());
		JSONObject alice = user("alice");
		assertEquals("[\"Domain Users\",\"IT Admins\"]", alice.getJSONArray("groups").toString());
		assertEquals("IT Admins", alice.getString("primaryGroup"));
		assertEquals("IT Admins", user("carla").getString("primaryGroup"));
	}

	@Test
	public void selectedUsersShowTheirGroups() throws Exception {
		for (String sam : new String[]{"alice", "carla"}) {
			JSONObject u = user(sam);
			// The selected-users screen lists users saved for the report, so entries are saved to
			// the database under the same report id before it opens.
			report.getObjects().add(new DirectoryEntry(u.getString("guid"), u.getString("ou"), sam, u.getString("dn"), u.getString("displayName"), u.getString("sid"), u.getString("upn"), "{}"));
		}
		new DatabaseHelper(app).saveUsers(report, "15");

		Activity screen = show(new Intent(app, GroupMembership.class).putExtra("reportId", "15"));
		screen.findViewById(R.id.user_selected).performClick();
		ListView users = (ListView) nextScreen().findViewById(R.id.groupuserlist);
		assertEquals(2, users.getCount());
		// Clicking alice's row opens a screen with her groups; each later click opens another one.
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		ListView groups = (ListView) nextScreen().findViewById(R.id.listView1);
		assertEquals(2, groups.getCount()); // the primary group once
		assertEquals("Domain Users", groups.getAdapter().getItem(0));
		assertEquals("Sales Team", groups.getAdapter().getItem(1));
		users.performItemClick(users.getAdapter().getView(1, null, users), 1, 0);
		groups = (ListView) nextScreen().findViewById(R.id.listView1);
		// Clicking carla's row opens a fresh group screen, read through nextScreen again.
		assertEquals(1, groups.getCount()); // carla is in her primary group alone
	}

	@Test
	public void sameGroupToAddAndRemoveOrNothingChosenIsRefused() throws Exception {
		Activity screen = show(new Intent(app, GroupMembership.class).putExtra("reportId", "15"));
		// Applying with nothing chosen is refused with a dialog rather than sent.
		screen.findViewById(R.id.groups_apply).performClick();
		assertEquals(app.getString(R.string.admp_msg_group_select_atleast_one), dialogMessage());

		screen = pick(screen, R.id.addto1, "Sales Team", R.id.check1);
		screen = pick(screen, R.id.remove1, "Sales Team", R.id.check1);
		screen.findViewById(R.id.groups_apply).performClick();
		// The same group on both sides is refused too: no screen starts and alice's groups stay as
		// they were.
		assertEquals(app.getString(R.string.admp_group_cant_add_or_remove_same_group), dialogMessage());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals("[\"Domain Users\",\"Sales Team\"]", user("alice").getJSONArray("groups").toString());

		// the server gone: refreshing the group list keeps the groups shown and says so
		screen.findViewById(R.id.addto1).performClick();
		AddGroupList list = (AddGroupList) nextScreen();
		// The stub stops only after the list has loaded, so the refresh is what fails.
		session.server.stop();
		// refresh is a click handler; it is called here without a view.
		list.refresh(null);
		waitFor(() -> app.getString(R.string.admp_err_unable_to_contact).equals(ShadowToast.getTextOfLatestToast()));
		// The failed refresh keeps all six groups in the list and in the total.
		assertEquals(6, ((ListView) list.findViewById(R.id.group_list)).getCount());
		assertEquals(app.getString(R.string.admp_common_total_count) + 6, text(list, R.id.total_group_count));
	}

	/** Opens the group list behind button, ticks the named group and comes back with done. */
	Activity pick(Activity membership, int button, String group, int tick) throws Exception {
		membership.findViewById(button).performClick();
		Activity list = nextScreen();
		// The primary group list holds one group fewer than the add and remove lists: five against
		// six.
		assertEquals(app.getString(R.string.admp_common_total_count) + (button == R.id.primary1 ? 5 : 6), text(list, R.id.total_group_count));
		ListView groups = (ListView) list.findViewById(R.id.group_list);
		for (int i = 0; i < groups.getCount(); i++) {
			if (((GroupItem) groups.getAdapter().getItem(i)).getName().equals(group)) {
				((CompoundButton) groups.getAdapter().getView(i, null, groups).findViewById(tick)).performClick();
			}
		}
		// done starts the membership screen again with the choice, and nextScreen builds it.
		list.findViewById(R.id.groups_done).performClick();
		return nextScreen();
	}

	JSONObject user(String sam) throws Exception {
		return session.find("users", "sam", sam);
	}

	static String dialogMessage() {
		String message = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Progress dialogs are skipped; the last other dialog shown wins, and null comes back
			// when there is none. Every other dialog is taken to be an AlertDialog.
			if (!(shown instanceof ProgressDialog)) message = shadowOf((AlertDialog) shown).getMessage().toString();
		}
		return message;
	}

	Activity nextScreen() throws Exception {
		return show(session.nextStarted());
	}
}
