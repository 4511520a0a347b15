/*
 * Checks what starting the application's tracker leaves behind: the default tracking state in the
 * local store, and a device record whose map id equals the expected value.
 */
package zennonix.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ZennonixServiceLocator;
import app.zennonix.db.ZennonixDeviceInfo;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)

public class AnalyticsTrackerTest {

    @Test
    public void startStoresTheDeviceRecordAndTheDefaultTrackingState() throws Exception {
        ZennonixServiceLocator locator = ZennonixServiceLocator.instance;
        // zennonix_default_state 1 with anonymity type 0 gives state 1: analytics and crash
        // reporting on, with the user named.
        assertEquals(1, locator.getLocalSource().getTrackingState());
        ZennonixDeviceInfo device = null;
        // The device record is written asynchronously, so this polls up to 100 times at 50 ms
        // intervals, about five seconds in all, before asserting.
        for (int i = 0; i < 100 && device == null; i++) {
            // runBlocking on the IO dispatcher lets Java call the suspend getDeviceInfo and wait
            // for its value.
            device = (ZennonixDeviceInfo) BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> locator.getDeviceSyncer().getDeviceInfo(c));
            Thread.sleep(50);
        }
        assertNotNull(device);
        assertEquals("e67992fe02ac", device.getZennonixMapId());
    }
}
