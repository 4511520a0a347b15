package app.analytics.core

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.DisplayMetrics
import app.zennonix.db.DeviceType
import app.zennonix.db.Orientation
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import io.jsonwebtoken.security.Keys
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.security.spec.X509EncodedKeySpec
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPOutputStream
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

// This method is used to return framework ID.
fun Context.getFrameworkId(): String =
    getResourceString(this, "zennonix_framework_id")

// This method is used to return map ID.
fun Context.getMapId(): String = getResourceString(this, "zennonix_map_id")

// This method is used to return platform ID.
fun Context.getPlatformId() = getResourceString(this, "zennonix_platform_id")

// This method is used to return version ID.
fun Context.getAppVersionId() = getResourceString(this, "zennonix_app_version_id")

// This method is used to return release version ID.
fun Context.getAppReleaseVersionId() =
    getResourceString(this, "zennonix_app_release_version_id")

// This method is used to return base url.
fun Context.getBaseUrl() = getResourceString(this, "zennonix_base_url")

// This method is used to return the RSA public key.
fun Context.getRsaKey(): String = getResourceString(this, "zennonix_rsa_key")

// This method is used to get zak, which is used as JWT secret key.
fun Context.getZak(): String = getResourceString(this, "zennonix_zak")

// This method is used to get whether to show logs or dont show.
fun Context.isShowLogs(): Boolean =
    java.lang.Boolean.parseBoolean(getResourceString(this, "zennonix_show_logs"))

// This method is used to get default state.
fun Context.getDefaultState(): Int =
    getResourceString(this, "zennonix_default_state").toInt()

// This method is used to get aaid.
fun Context.getAaid(): String = getResourceString(this, "zennonix_aaid")

// This method is used to get apid.
fun Context.getApid(): String = getResourceString(this, "zennonix_apid")

// This method is used to get anonymity type.
fun Context.getAnonymityType(): Int =
    getResourceString(this, "zennonix_anonymity_type").toInt()

// This method is used to get app version name.
fun Context.getVersionName(): String =
    packageManager.getPackageInfo(packageName, 0).versionName ?: "-"

// This method is used to get version code.
fun Context.getVersionCode(): String =
    packageManager.getPackageInfo(packageName, 0).versionCode.toString()

// This method is used to get OS version.
fun getOsVersion() = Build.VERSION.RELEASE

// This method is used to get the default time zone ID.
fun Context.getTimeZone() = TimeZone.getDefault().id

// This method is used to get device name.
fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    // This avoids repeating the manufacturer when the model already contains it. For example,
    // "Acme" with "Acme X1" gives "Acme X1", and "Acme" with "X1" gives "Acme X1". The check is
    // case-sensitive.
    return if (model.contains(manufacturer)) {
        model
    } else {
        "$manufacturer $model"
    }
}

// This method is used to fetch display metrics.
fun Context.getDisplayMetrics(): DisplayMetrics =
    resources.displayMetrics

// This method is used to fetch orientation.
fun Context.getOrientation(): Orientation {
    val configuration: Configuration = resources.configuration
    // Every state other than portrait, including undefined, is reported as landscape.
    return if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        Orientation.PORTRAIT
    else
        Orientation.LANDSCAPE
}

// This method is used to find device type.
fun Context.getDeviceType(): DeviceType {
    val uiModeManager: UiModeManager =
        getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    // TV is checked first so that a large-screen television is never classed as a tablet.
    if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
        return DeviceType.TV
    }
    // Both XLARGE and LARGE screen sizes count as TAB. SMALL, NORMAL and undefined sizes fall
    // through to PHONE.
    val isTablet =
        ((resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE)
    val isSevenInchTablet =
        ((resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE)
    return if (isTablet || isSevenInchTablet) DeviceType.TAB else DeviceType.PHONE
}

// This method is used to fetch network generation.
fun Context.getNetworkGeneration(): String {
    var networkGeneration: String = "Unknown"
    try {
        val connectivityManager: ConnectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // The result stays "Unknown" when there is no connected active network, on wifi, for an
        // unlisted mobile subtype, or after any exception.
        if (networkInfo != null && networkInfo.isConnected) {
            @Suppress("DEPRECATION")
            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                @Suppress("DEPRECATION")
                when (networkInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                    -> {
                        networkGeneration = "2G"
                    }
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_UMTS,
                        -> {
                        networkGeneration = "3G"
                    }
                    // IWLAN is grouped with LTE as 4G.
                    TelephonyManager.NETWORK_TYPE_LTE,
                    TelephonyManager.NETWORK_TYPE_IWLAN,
                    -> {
                        networkGeneration = "4G"
                    }
                    TelephonyManager.NETWORK_TYPE_NR -> {
                        networkGeneration = "5G"
                    }
                }
            }

            // if connected with wifi
            @Suppress("DEPRECATION")
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                networkGeneration = "Unknown"
            }
        } else {
            networkGeneration = "Unknown"
        }
    } catch (exception: Exception) {
        networkGeneration = "Unknown"
    }
    return networkGeneration
}

// This method is used to fetch active network state: -1 when no network is connected, otherwise 0.
fun Context.getActiveNetworkType(): Int {
    var networkType = 0
    try {
        val connectivityManager: ConnectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            @Suppress("DEPRECATION")
            networkInfo.type
        } else {
            // -1 is returned only when no network is connected. An exception returns 0, the same
            // as a connected network.
            networkType = -1
        }
    } catch (exception: Exception) {
        networkType = 0
    }
    return networkType
}

// This method is used to fetch network operator.
fun Context.getNetworkOperator(): String {
    val telephonyManager =
        getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // A null operator name becomes an empty string. Surrounding whitespace is removed.
    return (telephonyManager.networkOperatorName ?: "").trim()
}

// This method is used to fetch total storage.
fun getTotalStorage(): String {
    // The size is that of the data partition, not external storage.
    val statFs = StatFs(Environment.getDataDirectory().path)
    val totalBytes = statFs.totalBytes
    return formatBytes(totalBytes.toDouble())
}

// This method is used to fetch total RAM.
fun Context.getTotalMemory(): String {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memoryInfo)
    return formatBytes(memoryInfo.totalMem.toDouble())
}

// This method is used to fetch battery level in percent.
fun Context.getBatteryLevel(): Int {
    // Passing a null receiver only reads the sticky battery intent and registers nothing. A null
    // result reports 0.
    val batteryStatus = registerReceiver(
        null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    )
    return if (batteryStatus == null) {
        0
    } else {
        val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        (level * 100) / scale
    }
}

// This method is used to fetch connectivity status.
fun Context.isNetworkConnected(): Boolean {
    return try {
        val connectivityManager: ConnectivityManager = (
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                )
        // A null active network counts as not connected. Failures to read the service also return
        // false.
        connectivityManager.activeNetworkInfo?.isConnected == true
    } catch (exception: Exception) {
        false
    }
}

// This method is used to fetch current time.
fun getCurrentTime() = System.currentTimeMillis()

// This method is used to fetch jwt signed body.
fun Context.buildJwtBody(payLoad: String): RequestBody {
    // hmacShaKeyFor throws when the key bytes are shorter than 256 bits (32 bytes), so the
    // resource string must be at least that long.
    val signingKey = Keys.hmacShaKeyFor(getZak().toByteArray())
    val mJwt = Jwts.builder()
        .setSubject(payLoad)
        .setIssuer("zennonix")
        .signWith(signingKey, SignatureAlgorithm.HS256)
        .compact()
    return buildRequestBody(mJwt, "txt/plain")
}

// This method is used to build a body with a gzip compressed JWT.
fun Context.createGzipBody(payLoad: String): RequestBody {
    val mJwt = createJwt(payLoad)
    return buildRequestBody(mJwt, "application/gzip")
}

// This method is used to build request body.
private fun buildRequestBody(jwt: String, contentType: String): RequestBody =
    jwt.toRequestBody(contentType.toMediaTypeOrNull())

// This method is used to create a JWT with a gzip compressed payload.
fun Context.createJwt(payLoad: String): String {
    // The header is fixed and names HS256, which must match the HmacSHA256 signing done by
    // hmacSha256. The signature covers the exact "header.payload" text before the signature
    // segment is appended.
    val header = "{\"typ\":\"JWT\",\"alg\":\"HS256\"}".toByteArray()
    val encodedHeader = encodeBase64(header)

    val byteArrayOutputStream = ByteArrayOutputStream()
    // finish() writes the gzip trailer before the buffer is read below. Reading the bytes earlier
    // would give an incomplete gzip stream. use() then closes the stream.
    GZIPOutputStream(byteArrayOutputStream).use { gzipOut ->
        gzipOut.write(payLoad.toByteArray())
        gzipOut.finish()
    }
    val compressedByteArray = byteArrayOutputStream.toByteArray()
    // This payload segment is base64url of gzip bytes, not JSON, so a reader must decode it and
    // then gunzip it before parsing.
    val payloadBase64 = encodeBase64(compressedByteArray)
    val dataToSign = "$encodedHeader.$payloadBase64"
    val signature = hmacSha256(dataToSign)
    val encodedSignature = encodeBase64(signature)

    return "$encodedHeader.$payloadBase64.$encodedSignature"
}

// This method is used to encode bytes as URL-safe base64 without padding.
private fun encodeBase64(input: ByteArray): String =
    Base64.encodeToString(input, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

// This method is used to sign data with HmacSHA256.
fun Context.hmacSha256(payLoad: String): ByteArray {
    val mac = Mac.getInstance("HmacSHA256")
    val key = getZak().toByteArray()
    mac.init(SecretKeySpec(key, "HmacSHA256"))
    return mac.doFinal(payLoad.toByteArray())
}

// This method is used to encrypt text with the RSA key.
fun Context.encryptRsa(plainText: String): String {
    val bytesData: ByteArray = plainText.toByteArray()
    val key = getRsaKey()
    // With OAEP padding, the plaintext length is limited by the key size. Longer input makes
    // doFinal throw.
    val cipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
    val publicKey = java.security.KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
    cipher.init(Cipher.ENCRYPT_MODE, publicKey)
    val bytes: ByteArray = cipher.doFinal(bytesData)
    // The output is URL-safe and unwrapped but keeps its padding, unlike encodeBase64 above.
    val result = Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.URL_SAFE)
    return "$result"
}

// This method is used to decrypt text with the RSA key.
fun Context.decryptRsa(encryptedText: String): String? {
    try {
        val key = getRsaKey()
        val cipher: Cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        val publicKey = java.security.KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
        cipher.init(Cipher.DECRYPT_MODE, publicKey)
        return String(
            cipher.doFinal(
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    Base64.decode(
                        encryptedText,
                        Base64.DEFAULT
                    )
                } else {
                    Base64.decode(
                        encryptedText,
                        Base64.NO_WRAP or Base64.URL_SAFE
                    )
                }
            )
        )
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure, such as a malformed key, bad base64 or a padding error, ends here as null
        // rather than an exception.
        return null
    }
}

// This method is used to format the size in bytes.
@SuppressLint("ConstantLocale")
private fun formatBytes(bytes: Double): String {
    // Locale.US keeps the decimal separator as '.' whatever the device locale is. For example,
    // 1536 bytes gives "1.5 KB" and 1610612736 bytes gives "1.5 GB".
    val formatter = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
    val kb = bytes / 1024
    val mb = bytes / Math.pow(1024.0, 2.0)
    val gb = bytes / Math.pow(1024.0, 3.0)
    val tb = bytes / Math.pow(1024.0, 4.0)
    // Units are tried from largest to smallest, so the first unit with a value of at least 1 wins.
    // 1024 bytes gives "1 KB" and 1023 bytes gives "1023 B".
    return when {
        tb >= 1 -> "${formatter.format(tb)} TB"
        gb >= 1 -> "${formatter.format(gb)} GB"
        mb >= 1 -> "${formatter.format(mb)} MB"
        kb >= 1 -> "${formatter.format(kb)} KB"
        else -> "${formatter.format(bytes)} B"
    }
}

// This method is used to fetch resource value.
private fun getResourceString(context: Context, key: String): String {
    val id: Int
    // getIdentifier returns 0 for a missing name, and getString(0) then throws
    // Resources.NotFoundException. Every getter above relies on its resource existing.
    id = context.resources.getIdentifier(key, "string", context.packageName)
    return context.getString(id)
}
