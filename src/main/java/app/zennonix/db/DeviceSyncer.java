package app.zennonix.db;

import kotlin.coroutines.Continuation;
import sync.SyncResult;

/**
 * Suspend-style API: each method taking a Continuation returns its result or a suspension marker
 * as Object.
 */
public interface DeviceSyncer {
    Object getDeviceInfo(Continuation<? super ZennonixDeviceInfo> continuation);

    Object getDeviceInfoForType(int type, Continuation<? super ZennonixDeviceInfo> continuation);

    int getMaxRetries();

    Object syncDeviceWithRetry(int retryCount, Continuation<? super SyncResult> continuation);

    void reset();

    public static final class DefaultImpls {
        // Calls syncDeviceWithRetry, using 0 for the retry count when bit 0 of the mask is set.
        public static Object syncDeviceWithRetry$default(DeviceSyncer deviceSyncer, int retryCount, Continuation continuation, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: syncDeviceWithRetry");
            }
            return deviceSyncer.syncDeviceWithRetry((defaultMask & 1) != 0 ? 0 : retryCount, continuation);
        }
    }
}
