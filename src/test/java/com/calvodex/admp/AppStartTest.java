/*
 * Runs the app from its manifest launcher intent under Robolectric and follows every activity each
 * screen starts until none is left. It then checks that a fresh install ends on the server
 * settings screen, offering both http and https. show builds each activity through its full
 * lifecycle, drains the main looper so posted work runs, and prints the screen's visible texts.
 * visibleTexts collects those texts by walking the view tree depth-first.
 */
package com.calvodex.admp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as Android runs it: the manifest's Application, then its launcher activity and
 * the screens that one forwards to. Prints each screen reached with its visible texts, so this is
 * also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void freshInstallStartsOnServerSettings() throws Exception {
		AdmpApplication app = (AdmpApplication) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("the manifest names a launcher activity", launch);

		// The launcher's class name comes from resolving the launch intent, so the test follows
		// whatever activity the manifest names.
		String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		Activity screen = show(Class.forName(launcher), launch);
		Intent next;
		// Robolectric records started activities instead of running them, so the loop builds each
		// recorded one in order; the last screen built is where the start ends.
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			// An intent with no component is an implicit request to the system rather than an app
			// screen, so there is no class to build; it is printed and skipped.
			if (next.getComponent() == null) {
				System.out.println("Asks the host: " + next.getAction());
				continue;
			}
			screen = show(Class.forName(next.getComponent().getClassName()), next);
		}

		assertEquals("com.calvodex.admp.activities.Settings", screen.getClass().getName());
		List<String> texts = visibleTexts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("http") && texts.contains("https"));
	}

	private static Activity show(Class<?> type, Intent intent) {
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
		// Idling the main looper runs work posted during setup, so any forward it makes is
		// recorded before the caller polls for the next started activity.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		for (String text : visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		return activity;
	}

	private static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden view hides its whole subtree, so its children are never visited.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field falls back to its hint; String.valueOf turns a null hint into "null",
			// which the next check drops along with blank values.
			String value = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			if (!"null".equals(value) && !value.trim().isEmpty()) {
				texts.add(value.trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}
}
