/*
 * Activates a license by posting the normalized email, key, a device identifier and the product
 * name as JSON to a verification endpoint, working on the IO dispatcher. The reply's success flag,
 * message and nested license status become a `LicenseCheckResult`. Only a successful reply stores
 * the license in `UserPreferences`, with the current time. Blank input and errors do not throw to
 * the caller; they come back as failed results. The companion holds the trial length and the
 * purchase address.
 */
package com.cyrivel.app.data.licensing

import android.content.Context
import android.provider.Settings
import com.cyrivel.app.data.preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class LicenseService(
    private val context: Context,
    private val preferences: UserPreferences
) {

    suspend fun activate(email: String, licenseKey: String): LicenseCheckResult =
        withContext(Dispatchers.IO) {
            val cleanEmail = email.trim().lowercase()
            val cleanKey = licenseKey.trim().uppercase()
            if (cleanEmail.isBlank() || cleanKey.isBlank()) {
                return@withContext LicenseCheckResult(false, "Email et licence obligatoires")
            }
            try {
                val connection = (URL(verifyUrl()).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 15_000
                    readTimeout = 15_000
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty("Accept", "application/json")
                }
                val payload = JSONObject()
                    .put("email", cleanEmail)
                    .put("license_key", cleanKey)
                    .put("device_id", deviceId())
                    .put("product_name", "Cyrivel")
                    .toString()
                // The body must be written before `responseCode` is read, because reading the code
                // sends the request.
                OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { it.write(payload) }
                // A non-2xx reply is read from the error stream, so a JSON message from the server
                // can still be shown.
                val stream = if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream
                val raw = BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
                val json = JSONObject(raw)
                val success = json.optBoolean("success", false)
                // When the reply has no message, the default text follows the success flag.
                val message = json.optString("message", if (success) "Licence valide" else "Licence invalide")
                // Status comes from a nested "license" object; if that object or field is absent,
                // it is an empty string.
                val status = json.optJSONObject("license")?.optString("status").orEmpty()
                if (success) {
                    // An empty status is saved as "active" so that a successful activation always
                    // stores a status.
                    preferences.saveLicense(cleanEmail, cleanKey, status.ifBlank { "active" }, System.currentTimeMillis())
                }
                LicenseCheckResult(success, message, status)
            } catch (error: Throwable) {
                LicenseCheckResult(false, "Vérification impossible : ${error.message ?: "connexion indisponible"}")
            }
        }

    /**
     * The verify address is a setting: the system property cyrivel.license.verifyUrl replaces the
     * default, so that a run or a test can point it at a server on this machine.
     */
    private fun verifyUrl(): String = System.getProperty("cyrivel.license.verifyUrl") ?: VERIFY_URL

    /**
     * Prefixes the system `ANDROID_ID`, falling back to "unknown" when the system returns none.
     */
    private fun deviceId(): String = "android-" + (Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown")

    companion object {
        const val TRIAL_DAYS = 7
        // 7 days × 24 × 60 × 60 × 1000 = 604,800,000 ms; the `Long` factors keep the product in
        // `Long` arithmetic.
        const val TRIAL_MS = TRIAL_DAYS * 24L * 60L * 60L * 1000L
        const val PURCHASE_URL = "https://vendor.example/obtenir-une-licence-cyrivel/"
        private const val VERIFY_URL = "https://vendor.example/api/cyrivel/licenses/verify-license.php"
    }
}
