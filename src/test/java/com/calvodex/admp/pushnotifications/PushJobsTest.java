/*
 * Runs two push-notification paths against the app inside Robolectric, using the StubSession rule
 * for the application and its server. The first test takes a token from PushService and signs in
 * through Login, which enrols the device. It then delivers a message for request 1001 while signed
 * out, checks the posted notification and the home page's unread count, and replays the
 * notification's tap to reach RequestDetails. The second test fills the notification database
 * directly and drives the delete, read-all and clear-read actions of InlineNotificationList.
 */
package com.calvodex.admp.pushnotifications;

import static com.calvodex.admp.activities.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;
import com.calvodex.admp.activities.HomePage;
import com.calvodex.admp.activities.InlineNotificationList;
import com.calvodex.admp.activities.Login;
import com.calvodex.admp.activities.RequestDetails;
import com.calvodex.admp.activities.StubSession;

import app.database.DatabaseHelper;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.PushService;

/**
 * Push notifications as a new user meets them: the host hands the app a token, sign-in enrols the
 * device, a message for request 1001 is stored and posted, tapping it signs in and opens the
 * request, and the notification list's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	/**
	 * JUnit recreates the rule for every test; both tests reach the application and the server
	 * only through it.
	 */
	@Rule
	public final StubSession session = new StubSession();
	AdmpApplication app;

	@Before
	public void start() throws Exception {
		// Runs before each test, so every test starts from the same saved server settings.
		session.saveServerSettings();
		app = session.app;
	}

	@Test
	public void tokenEnrolMessageTapAndOpen() throws Exception {
		// Taken before sign-in, so Login has a token to send when it enrols the device.
		String token = PushService.register(app);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		android.widget.Spinner domains = login.findViewById(R.id.domaindropdown);
		// The domains arrive asynchronously, so this polls until the spinner holds more than one
		// entry before any is chosen.
		waitFor(() -> domains.getCount() > 1);
		// Picks the entry equal to "CALVO"; if none matches, the spinner keeps its current
		// selection.
		for (int i = 0; i < domains.getCount(); i++) if ("CALVO".equals(domains.getItemAtPosition(i))) domains.setSelection(i);
		((EditText) login.findViewById(R.id.userName)).setText("admin");
		((EditText) login.findViewById(R.id.passwordText)).setText("Admin@123");
		login.findViewById(R.id.signIn).performClick();
		// Enrolment is a separate call after sign-in, so this polls until the server's data has
		// gained a "devices" array.
		waitFor(() -> session.server.data().optJSONArray("devices") != null);
		// Index 0 is this sign-in's device when the data started with no devices.
		JSONObject device = session.server.data().getJSONArray("devices").getJSONObject(0);
		assertEquals(token, device.getString("newAppToken"));
		assertEquals("admin", device.getString("loginName"));

		// Marks the app as signed out, so the tap later has to pass through Login before the
		// request opens.
		app.setLoggedIn(false);
		assertTrue(PushService.send(app, token, message("1001")));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) is the first notification posted, the one just sent.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// "Approval needed" is the TITLE that message() puts in the payload.
		assertEquals("Approval needed", shadowOf(notification).getContentTitle().toString());
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		assertEquals("1", ((Button) home.findViewById(R.id.unreadNotificationCount)).getText().toString());

		// The intent saved inside the notification's PendingIntent, which is what a tap would
		// launch.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Drains the activities started so far, so the wait below sees only starts caused by the
		// tap.
		while (shadowOf(app).getNextStartedActivity() != null) { }
		Robolectric.buildActivity(Login.class, tap).setup();
		// A one-element array, because the lambda below cannot assign a local variable.
		Intent[] opened = new Intent[1];
		// Pulls started intents one by one and skips any that are not RequestDetails, such as a
		// home page opened first.
		waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
				&& opened[0].getComponent().getClassName().equals(RequestDetails.class.getName()));
		assertEquals(RequestDetails.class.getName(), opened[0].getComponent().getClassName());
		// Opening the request from the notification leaves the signed-in user with no unread
		// notifications.
		assertEquals(0, DatabaseHelper.getInstance(app).getUnreadNotificationCount(app.getLoginId()));
	}

	@Test
	public void notificationListActions() throws Exception {
		app.setLoginId("1");
		app.setUserName("admin");
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		// Starts from an empty table, so the counts below are exact.
		db.clearNotifications();
		for (String id : new String[]{"1001", "1002", "1003"}) {
			// The false argument stores the row as unread; the count for login "2" below relies on
			// this.
			db.insertNotification("1", "Request " + id, "Approval needed", "{\"NA\":\"1\",\"REQUEST_ID\":\"" + id + "\"}", false, System.currentTimeMillis());
		}
		// Belongs to login "2", so it must stay out of login "1"'s list and survive that user's
		// read-all and clear.
		db.insertNotification("2", "Other user", "Approval needed", "{\"NA\":\"1\",\"REQUEST_ID\":\"1001\"}", false, 0L);
		InlineNotificationList list = Robolectric.buildActivity(InlineNotificationList.class).setup().get();
		ListView rows = list.findViewById(android.R.id.list);
		assertEquals(3, rows.getAdapter().getCount());

		// Builds row 0 straight from the adapter and presses its delete button. The activity then
		// restarts itself, as the next assert checks, so a fresh instance is built to see two
		// rows.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.deleteNotification).performClick();
		assertEquals(InlineNotificationList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		list = Robolectric.buildActivity(InlineNotificationList.class).setup().get();
		assertEquals(2, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());

		list.findViewById(R.id.more).performClick();
		// The actions live in the popup that "more" opens. Read-all marks only login "1"'s rows,
		// so login "2" still counts one unread.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.readAll).performClick();
		assertEquals(0, db.getUnreadNotificationCount("1"));
		assertEquals(1, db.getUnreadNotificationCount("2"));
		list = Robolectric.buildActivity(InlineNotificationList.class).setup().get();
		list.findViewById(R.id.more).performClick();
		// All of login "1"'s rows are read now, so clearing the read ones empties the list.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.clearRead).performClick();
		list = Robolectric.buildActivity(InlineNotificationList.class).setup().get();
		assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
		assertEquals(1, db.getUnreadNotificationCount("2"));
	}

	/**
	 * Builds the data map that the push handler receives. For "1001", its single MESSAGE key holds
	 * JSON whose CUSTOM_ATTRIBUTES value is the string {"NA":"1","REQUEST_ID":"1001"}, not a
	 * nested object. This is the same form the second test stores in the database.
	 */
	private static java.util.Map<String, String> message(String requestId) throws Exception {
		JSONObject body = new JSONObject().put("MESSAGE", "Request " + requestId + " awaits your approval").put("TITLE", "Approval needed")
				.put("CUSTOM_ATTRIBUTES", new JSONObject().put("NA", "1").put("REQUEST_ID", requestId).toString());
		return Collections.singletonMap("MESSAGE", body.toString());
	}
}
