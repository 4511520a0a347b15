/*
 * Declares one suspending request runner that gives the caller's lambda a Retrofit instance, a
 * string, device info and an optional user, and returns a SyncResult.
 */
package app.network2

import app.zennonix.db.ZennonixDeviceInfo
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import user.UserEntry

interface NetworkRequestService {
    /**
     * A left-out retryCount becomes -1.
     */
    suspend fun makeNetworkRequestWithAuth(requestCode: Int, retryCount: Int = -1, call: suspend (Retrofit, String, ZennonixDeviceInfo, UserEntry?) -> Call<ResponseBody>): SyncResult
}
