/*
 * Gets a new bearer token from the Zennonix API. fetchToken puts the app version id and the aaid
 * into a JSON body, then passes it to requestToken. requestToken makes a blocking Retrofit call,
 * and fetchToken reads the "token" field from the result.
 */
package app.jwt

import android.content.Context
import app.analytics.core.buildJwtBody
import app.analytics.core.getAaid
import app.analytics.core.getApid
import app.analytics.core.getAppVersionId
import app.analytics.core.getMapId
import app.network2.ZennonixApi
import app.network2.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Retrofit

class FreshTokenGenerator(private val context : Context, private val retrofit: Retrofit) {
    fun requestToken(requestBody : JSONObject): SyncResult {
            return try {
                val apiService = retrofit.create(ZennonixApi::class.java)
                val mapId = context.getMapId()
                val apid = context.getApid()
                val call = apiService.getBearerToken(
                    mapId,
                    apid,
                    context.buildJwtBody(requestBody.toString())
                )
                // execute() blocks the calling thread, which is why fetchToken runs this on
                // Dispatchers.IO.
                val response = call.execute()
                if(response.isSuccessful) {
                    SyncResult(response.body()?.string())
                } else {
                    // A non-2xx response still wraps its error body instead of calling failure(),
                    // so SyncResult alone decides isSuccess.
                    SyncResult(response.errorBody()?.string())
                }
            } catch (e : Throwable) {
                SyncResult.FACTORY.failure()
            }
        }

        suspend fun fetchToken(): String? {
            return withContext(Dispatchers.IO) {
                val requestBody = JSONObject()
                requestBody.put("appversionid", context.getAppVersionId())
                requestBody.put("aaid", context.getAaid())
                val syncResult = requestToken(requestBody)
                if (syncResult.isSuccess) {
                    // optString gives an empty string when "token" is missing, and getBearerToken
                    // later turns that into null.
                    syncResult.data.optString("token")
                } else {
                    null
                }

            }
        }
}
