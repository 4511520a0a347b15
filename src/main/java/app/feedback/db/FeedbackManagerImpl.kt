/*
 * Sends user feedback and its file attachments to a remote API. sendFeedback posts the feedback
 * itself and sendAttachment uploads one file as a multipart part. Both hand the entity's device
 * and user row ids to makeNetworkRequestWithAuth, which passes a service provider, a bearer token
 * and the device and user records into the lambda. Each method returns the SyncResult that this
 * call gives back.
 */
package app.feedback.db

import android.content.Context
import app.analytics.core.createJwt
import app.analytics.core.encryptRsa
import app.zennonix.db.DeviceSyncer
import app.network2.ZennonixApi
import app.network2.NetworkRequestService
import app.network2.SyncResult
import com.zoho.apptics.core.AppticsDB
import okhttp3.MediaType
import okhttp3.MultipartBody
import net.jalvovia.RequestBody
import org.json.JSONObject
import user.UserManager
import java.io.File
import java.net.URI

class FeedbackManagerImpl(
    private val context: Context,
    private val zennonixDB: AppticsDB,
    private val zennonixDeviceManager: DeviceSyncer,
    private val zennonixUserManager: UserManager,
    private val zennonixNetwork: NetworkRequestService,
) : FeedbackManager {

    /**
     * Multipart form-field names; sendAttachment picks one of them based on the attachment's kind.
     */
    companion object {
        private const val LOGFILE_ATTACHMENT = "logfile_compressed"
        private const val DYNINFO_ATTACHMENT = "dyninfo_compressed"
        private const val IMAGE_ATTACHMENT = "attachment"
    }

    private fun createRequestBody(file: File, mediaType: String): RequestBody {
        return RequestBody.create(MediaType.parse(mediaType), file)
    }

    suspend fun sendAttachment(
        feedbackEntity: FeedbackEntity,
        attachment: AttachmentEntity
    ): SyncResult {
        val attachmentParam: MultipartBody.Part
        // Branch order matters: an attachment flagged as both image and log is sent as an image,
        // and anything flagged as neither falls through to the dyninfo branch.
        when {
            attachment.isImageFile -> {
                // Only images treat fileUri as a URI, so File(URI) throws IllegalArgumentException
                // unless it is an absolute file: URI. The two other branches read fileUri as a
                // plain path.
                val imageFile = File(URI(attachment.fileUri))
                val requestBody = createRequestBody(imageFile, "image/*")
                attachmentParam = MultipartBody.Part.createFormData(IMAGE_ATTACHMENT, imageFile.name, requestBody)
            }
            attachment.isLogFile -> {
                val logFile = File(attachment.fileUri)
                val requestBody = createRequestBody(logFile, "text/*")
                // The server receives a fixed file name here, not the name of the file on disk.
                attachmentParam = MultipartBody.Part.createFormData(LOGFILE_ATTACHMENT, "logfile.txt", requestBody)
            }
            else -> {
                val dynInfoFile = File(attachment.fileUri)
                val requestBody = createRequestBody(dynInfoFile, "text/*")
                attachmentParam = MultipartBody.Part.createFormData(DYNINFO_ATTACHMENT, "dyninfo.txt", requestBody)
            }
        }
        // The part is built before the request, so a bad path or URI throws before any network
        // call starts.
        return zennonixNetwork.makeNetworkRequestWithAuth(feedbackEntity.deviceRowId, feedbackEntity.userRowId) { serviceProvider, bearerToken, deviceInformationEntity, userInformationEntity ->
            val zennonixService = serviceProvider.create(ZennonixApi::class.java)

            zennonixService.addFeedAttachment(
                "Bearer $bearerToken",
                deviceInformationEntity.zennonixMapId,
                deviceInformationEntity.zennonixApid,
                feedbackEntity.feedbackId,
                attachmentParam
            )
        }
    }

    suspend fun sendFeedback(feedbackEntity: FeedbackEntity): SyncResult {
        return zennonixNetwork.makeNetworkRequestWithAuth(feedbackEntity.deviceRowId, feedbackEntity.userRowId) { serviceProvider, bearerToken, deviceInformationEntity, userInformationEntity ->
            val jsonBody = JSONObject()
            // The !! throws if the device record gives no sync JSON. The JSON built here is sent
            // only inside the JWT made below.
            jsonBody.put("meta", deviceInformationEntity.buildSyncJson()!!)
            jsonBody.put("feedinfo", JSONObject(feedbackEntity.feedInfoJson))

            val zennonixService = serviceProvider.create(ZennonixApi::class.java)
            // With a user record, the call sends deviceId and userId. Without one, it sends only
            // anonymousId. The guest value is RSA-encrypted when it is non-empty and sent as null
            // otherwise.
            zennonixService.addFeedback(
                "Bearer $bearerToken", deviceInformationEntity.zennonixMapId,
                deviceInformationEntity.zennonixApid, if (!feedbackEntity.guestMam.isNullOrEmpty()) encryptRsa(
                    context,
                    feedbackEntity.guestMam
                ) else null,
                if (userInformationEntity != null) deviceInformationEntity.deviceId else null,
                if (userInformationEntity == null) deviceInformationEntity.anonymousId else null,
                if (userInformationEntity == null) null else userInformationEntity.userId,
                createJwt(context, jsonBody.toString())
            )
        }
    }

}
