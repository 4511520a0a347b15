/*
 * Follows a crash from capture to upload. The default handler stores an exception with the last
 * payload attached, and the unique work "ZennonixStatsSync" is found enqueued. Its worker is then
 * built by the application's own worker factory and run directly. Afterwards the local
 * AnalyticsServer must hold a device registration and exactly one crash post carrying the expected
 * fields, and the crash store must be empty.
 */
package zennonix.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.ZennonixServiceLocator;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import stub.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)

public class CrashCaptureTest {
    /**
     * Built as a field initializer, so any checked exception from its constructor must be declared
     * by every constructor of this class.
     */
    private final AnalyticsServer server = new AnalyticsServer();

    /**
     * Exists only to declare the checked exception that the server field's initializer can throw.
     */
    public CrashCaptureTest() throws Exception {
    }

    @Before
    public void startServer() throws Exception {
        // Listens on the port of the app's zennonix_base_url, so the SDK's posts reach this
        // server.
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.zennonix_base_url)).getPort());
    }

    @After
    public void stopServer() {
        // stop(0) closes the socket at once, so the next test can bind the same port.
        server.stop();
    }

    /**
     * Runs a suspend block from Java on the IO dispatcher and blocks until it returns.
     */
    private static Object await(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super Object>, Object> block) throws Exception {
        return BuildersKt.runBlocking(Dispatchers.getIO(), block);
    }

    @Test
    public void uncaughtCrashIsStoredThenSentOnTheScheduledSync() throws Exception {
        // The application the manifest names; its start has started the analytics tracker.
        AdmpApplication app = (AdmpApplication) RuntimeEnvironment.getApplication();
        // What HomePage adds once the build number is known.
        AnalyticsTracker.INSTANCE.setLastPayload(new JSONObject().put("buildNumber", 4711));

        // The throw NeedFeatures makes on its magic text reaches the installed default handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new ArithmeticException("Manually thrown crash - For Zennonix integration testing"));
        // The crash is stored right away but not yet sent.
        assertTrue((Boolean) await((scope, c) -> ZennonixServiceLocator.instance.getCrashReporter().hasPendingCrashes(c)));

        // The app's start scheduled the sync that carries the stored crash, through its own WorkManager.
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ZennonixStatsSync").get();
        // Unique work has at most one live entry; one ENQUEUED entry means the app's start
        // scheduled it and nothing has run it yet.
        assertEquals(1, works.size());
        WorkInfo work = works.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        String workerClass = null;
        // WorkManager tags each request with its worker's class name, so the tag ending in
        // "Worker" names the class to build. If no tag matches, workerClass stays null.
        for (String tag : work.getTags()) if (tag.endsWith("Worker")) workerClass = tag;

        // WorkManager's own schedulers can't run it here: its 20-minute delay is measured on the
        // real wall clock, which idling the looper doesn't move. So the worker runs as the host
        // runs it once the delay and constraints are met: made by the app's worker factory.
        WorkerParameters params = new WorkerParameters(work.getId(), Data.EMPTY, new ArrayList<>(work.getTags()),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // Uses the configuration's factory with default fallback, so any dependencies the app's
        // factory supplies reach the worker.
        ListenableWorker worker = app.getWorkManagerConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(app, workerClass, params);
        // get() blocks until the whole sync has finished.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());

        // The sync registers the device before posting the crash, since the server rejects posts
        // whose deviceid it has not issued.
        assertFalse(server.received("/device/add").isEmpty());
        List<AnalyticsServer.Received> crashes = server.received("/crash/google");
        assertEquals(1, crashes.size());
        // The crash post's body is the decoded JWT payload as the server recorded it.
        JSONObject crash = new JSONObject(crashes.get(0).body);
        assertEquals("Manually thrown crash - For Zennonix integration testing", crash.getString("issuename"));
        assertTrue(crash.getString("crash").startsWith("java.lang.ArithmeticException"));
        // 4711 is the buildNumber given to setLastPayload, carried into the crash as a custom
        // property.
        assertEquals(4711, crash.getJSONObject("customproperties").getInt("buildNumber"));
        // The crash must also carry device and session fields gathered at capture time.
        assertTrue(crash.has("ram") && crash.has("orientation") && crash.has("sessionstarttime"));
        // Sent crashes leave the store.
        assertFalse((Boolean) await((scope, c) -> ZennonixServiceLocator.instance.getCrashReporter().hasPendingCrashes(c)));
    }
}
