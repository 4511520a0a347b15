package zennonix.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.calvodex.admp.R;
import com.zoho.apptics.core.StatsSyncWorker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.core.ZennonixServiceLocator;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import stub.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)

public class CrashCaptureTest {
    private final AnalyticsServer server = new AnalyticsServer();

    public CrashCaptureTest() throws Exception {
    }

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.start(Uri.parse(app.getString(R.string.zennonix_base_url)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Object await(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super Object>, Object> block) throws Exception {
        return BuildersKt.runBlocking(Dispatchers.getIO(), block);
    }

    @Test
    public void uncaughtCrashIsStoredThenSentOnTheNextSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsTracker.INSTANCE.start(app);
        ZennonixServiceLocator.instance.getLocalSource().setTrackingState(1);
        // What HomePage adds once the build number is known.
        AnalyticsTracker.INSTANCE.setLastPayload(new JSONObject().put("buildNumber", 4711));

        // The throw NeedFeatures makes on its magic text reaches the installed default handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new ArithmeticException("Manually thrown crash - For Zennonix integration testing"));
        assertTrue((Boolean) await((scope, c) -> ZennonixServiceLocator.instance.getTrackingManager().hasPendingCrashes(c)));

        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new StatsSyncWorker(app, params).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertFalse(server.received("/device/add").isEmpty());
        List<AnalyticsServer.Received> crashes = server.received("/crash/google");
        assertEquals(1, crashes.size());
        JSONObject crash = new JSONObject(crashes.get(0).body);
        assertEquals("Manually thrown crash - For Zennonix integration testing", crash.getString("issuename"));
        assertTrue(crash.getString("crash").startsWith("java.lang.ArithmeticException"));
        assertEquals(4711, crash.getJSONObject("customproperties").getInt("buildNumber"));
        assertTrue(crash.has("ram") && crash.has("orientation") && crash.has("sessionstarttime"));
        // Sent crashes leave the store.
        assertFalse((Boolean) await((scope, c) -> ZennonixServiceLocator.instance.getTrackingManager().hasPendingCrashes(c)));
    }
}
