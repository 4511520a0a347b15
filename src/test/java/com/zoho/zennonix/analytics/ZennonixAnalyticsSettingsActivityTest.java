/*
 * Checks that the analytics settings screen's two switches write the tracking state into the
 * LocalStore from ZennonixServiceLocator. It also checks that, with crash reporting off, an
 * exception handed to the default handler leaves no pending crash.
 */
package com.zoho.zennonix.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.Switch;

import com.calvodex.admp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ZennonixServiceLocator;
import device.LocalStore;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import zennonix.crash.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)

public class ZennonixAnalyticsSettingsActivityTest {

    @Test
    public void switchesSetTheTrackingStateAndCrashReportingFollowsIt() throws Exception {
        AnalyticsTracker.INSTANCE.start(RuntimeEnvironment.getApplication());
        LocalStore store = ZennonixServiceLocator.instance.getLocalSource();
        // Starts from state 1 so that each transition below has a known origin.
        store.setTrackingState(1);
        ZennonixAnalyticsSettingsActivity activity = Robolectric.setupActivity(ZennonixAnalyticsSettingsActivity.class);
        Switch analytics = activity.findViewById(R.id.analytics_switch);
        Switch crash = activity.findViewById(R.id.crash_switch);

        crash.setChecked(false);
        // Traced from state 1: crash off gives 3, then analytics off gives -1, then crash on again
        // gives 2.
        assertEquals(3, store.getTrackingState());
        analytics.setChecked(false);
        assertEquals(-1, store.getTrackingState());
        crash.setChecked(true);
        assertEquals(2, store.getTrackingState());

        // With crash reporting off, a crash is not kept for sending.
        crash.setChecked(false);
        // Hands the exception straight to the default uncaught-exception handler instead of
        // throwing it, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new ArithmeticException("off"));
        // hasPendingCrashes is a suspend function; runBlocking on the IO dispatcher calls it from
        // Java and waits for the result.
        assertFalse((Boolean) BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, c) -> ZennonixServiceLocator.instance.getCrashReporter().hasPendingCrashes(c)));
        // Puts back state 1 on the store the locator hands out, since this store was not created
        // by the test.
        store.setTrackingState(1);
    }
}
