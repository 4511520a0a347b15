package com.calvodex.admp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.database.DirectoryEntry;
import app.database.DirectoryListData;
import app.database.GroupEntry;
import app.database.GroupItem;
import app.database.ResultItem;
import app.task.SigninTask;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.ManagementServer;
import util.AppUtil;

/**
 * The group membership jobs against the management server stub, signed in as admin with users of
 * the All Users report selected as UserListActivity.groupMgmt hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupComputerExploreTest {
	ManagementServer server;
	AdmpApplication app;
	DirectoryListData report;

	@Before
	public void signInAndSelect() throws Exception {
		server = ManagementServer.start(0, Paths.get("stubs/directory.json"));
		app = (AdmpApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AppUtil.savePreference(app, "url", "127.0.0.1");
		AppUtil.savePreference(app, "port", String.valueOf(server.port()));
		AppUtil.savePreference(app, "protocol", "http");
		app.setBuildNumber(server.data().getInt("buildNumber"));
		HashMap<String, String> params = new HashMap<>();
		params.put("username", "admin");
		params.put("pwd", "Admin@123");
		new SigninTask("admin", "calvo.local", params, Robolectric.buildActivity(Activity.class).setup().get()).executeTask();
		waitFor(() -> app.getAuthData() != null);
		shadowOf(app).clearNextStartedActivities();

		report = DirectoryListData.lookup("15");
		report.clear();
		report.setDomainName("calvo.local");
		ArrayList<GroupEntry> selected = new ArrayList<>();
		for (String sam : new String[]{"alice", "carla"}) {
			JSONObject u = user(sam);
			selected.add(new GroupEntry(sam, u.getString("ou"), true, u.getString("upn"), u.getString("sid"), u.getString("guid"), u.getString("dn"), u.getString("mail")));
		}
		report.setGroups(selected);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void computers() throws Exception {
		DirectoryListData r = DirectoryListData.lookup("210");
		r.clear(); r.setDomainName("calvo.local");
		JSONObject c = server.data().getJSONArray("computers").getJSONObject(0);
		ArrayList<GroupEntry> sel = new ArrayList<>();
		sel.add(new GroupEntry(c.getString("sam"), c.getString("ou"), true, "-", c.getString("sid"), c.getString("guid"), c.getString("dn"), c.getString("name")));
		r.setGroups(sel);
		r.getUsers().add(new app.database.DirectoryUser(c.getString("guid"), c.getString("ou"), c.getString("sam"), c.getString("dn"), c.getString("name"), c.getString("sid"), "{}"));
		System.out.println("saved " + new DatabaseHelper(app).saveComputers(r, "210"));
		Activity screen = show(new Intent(app, GroupMembership.class).putExtra("reportId", "210"));
		System.out.println("SEL " + text(screen, R.id.group_selected_count) + " " + text(screen, R.id.users_selected_text));
		screen.findViewById(R.id.addto1).performClick();
		Activity list = nextScreen();
		System.out.println("LIST " + text(list, R.id.list_title) + " " + text(list, R.id.total_group_count));
		ListView groups = (ListView) list.findViewById(R.id.group_list);
		for (int i = 0; i < groups.getCount(); i++) if (((GroupItem) groups.getAdapter().getItem(i)).getName().equals("File Servers"))
			((CompoundButton) groups.getAdapter().getView(i, null, groups).findViewById(R.id.check1)).performClick();
		list.findViewById(R.id.groups_done).performClick();
		screen = nextScreen();
		screen.findViewById(R.id.groups_apply).performClick();
		GroupResult result = (GroupResult) nextScreen();
		ListAdapter rows = ((ListView) result.findViewById(R.id.viewResultListView)).getAdapter();
		View row = rows.getView(0, null, (ListView) result.findViewById(R.id.viewResultListView));
		System.out.println("RESULT " + text(result, R.id.titleText) + " | " + text(result, R.id.totalCount) + " | " + ((TextView) row.findViewById(R.id.sAMAccountName)).getText() + " " + ((TextView) row.findViewById(R.id.resultStatus)).getText() + " " + ((TextView) row.findViewById(R.id.statusMessage)).getText());
		System.out.println("STUB " + c);
		result.onBackPressed();
		Intent back = shadowOf(app).getNextStartedActivity();
		System.out.println("BACK " + back.getComponent().getClassName());
		screen = show(new Intent(app, GroupMembership.class).putExtra("reportId", "210"));
		screen.findViewById(R.id.user_selected).performClick();
		ListView users = (ListView) nextScreen().findViewById(R.id.groupuserlist);
		View urow = users.getAdapter().getView(0, null, users);
		System.out.println("USERS " + ((TextView) urow.findViewById(R.id.samAccountNameTextView)).getText());
		users.performItemClick(urow, 0, 0);
		ListView g = (ListView) nextScreen().findViewById(R.id.listView1);
		for (int i = 0; i < g.getCount(); i++) System.out.println("GROUP " + g.getAdapter().getItem(i));
	}

	/** Opens the group list behind button, ticks the named group and comes back with done. */
	Activity pick(Activity membership, int button, String group, int tick) throws Exception {
		membership.findViewById(button).performClick();
		Activity list = nextScreen();
		assertEquals(app.getString(R.string.admp_common_total_count) + (button == R.id.primary1 ? 5 : 6), text(list, R.id.total_group_count));
		ListView groups = (ListView) list.findViewById(R.id.group_list);
		for (int i = 0; i < groups.getCount(); i++) {
			if (((GroupItem) groups.getAdapter().getItem(i)).getName().equals(group)) {
				((CompoundButton) groups.getAdapter().getView(i, null, groups).findViewById(tick)).performClick();
			}
		}
		list.findViewById(R.id.groups_done).performClick();
		return nextScreen();
	}

	JSONObject user(String sam) throws Exception {
		for (int i = 0; i < server.data().getJSONArray("users").length(); i++) {
			JSONObject u = server.data().getJSONArray("users").getJSONObject(i);
			if (u.getString("sam").equals(sam)) return u;
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String dialogMessage() {
		String message = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (!(shown instanceof ProgressDialog)) message = shadowOf((AlertDialog) shown).getMessage().toString();
		}
		return message;
	}

	Activity nextScreen() throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return show(shadowOf(app).getNextStartedActivity());
	}

	static Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
