package app.zennonix.db;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend-style storage for ZennonixDeviceInfo records; insertDeviceInfo returns a Long.
 */
public interface DeviceInfoRepository {
    Object getDeviceInfo(Continuation<? super ZennonixDeviceInfo> continuation);

    Object getDeviceInfoForId(String id, Continuation<? super ZennonixDeviceInfo> continuation);

    Object getDeviceInfoForType(int type, Continuation<? super ZennonixDeviceInfo> continuation);

    Object getStoredUuid(Continuation<? super String> continuation);

    Object insertDeviceInfo(ZennonixDeviceInfo zennonixDeviceInfo, Continuation<? super Long> continuation);

    Object saveDeviceInfo(ZennonixDeviceInfo zennonixDeviceInfo, Continuation<? super Unit> continuation);
}
