package com.calvodex.admp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ManagementServer;
import util.AppUtil;
import app.task.SigninTask;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GroupMembershipTest {
	ManagementServer server;
	AdmpApplication app;

	@Before
	public void signIn() throws Exception {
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
		waitFor(() -> app.getAuthToken() != null);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void explore() throws Exception {
		Activity list = show(new Intent(app, AllUsersList.class));
		waitFor(() -> ((ListView) list.findViewById(android.R.id.list)).getCount() > 0);
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		System.out.println("rows " + lv.getCount());
		Activity screen = list;
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			screen = show(next);
		}
	}

	Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		idle();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
