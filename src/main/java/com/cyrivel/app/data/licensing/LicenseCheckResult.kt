/*
 * Result of a license check: success flag, message to show, and license status.
 */
package com.cyrivel.app.data.licensing

data class LicenseCheckResult(
    val success: Boolean,
    val message: String,
    val status: String = ""
)
