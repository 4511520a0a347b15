package app.network2;

import app.zennonix.db.ZennonixDeviceInfo;
import app.zennonix.user.UserInfo;

import i4.s_2;

import net.jalvovia.c0_2;

public interface NetworkRequestService {
    Object  makeNetworkRequestWithAuth(int requestCode, int retryCount, s_2<? super f5.s_2, ? super String, ? super ZennonixDeviceInfo, ? super UserInfo, ? super a4.d_2<? super f5.b_2<c0_2>>, ?> call, a4.d_2<? super SyncResult> continuation);

    final class NetworkRequestServiceDefaults {
        /**
         * Default-argument bridge: bit value 2 marks retryCount as omitted, and it then becomes
         * -1. A non-null obj means a super call, which is rejected.
         */
        public static /* synthetic */ Object makeNetworkRequestWithAuth(NetworkRequestService $this, int requestCode, int retryCount, s_2 call, a4.d_2 continuation, int mask, Object obj) {
            if(obj != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: makeNetworkRequestWithAuth");

            if((mask & 2) != 0)
                retryCount = -1;
            return $this.makeNetworkRequestWithAuth(requestCode, retryCount, call, continuation);
        }
    }
}
