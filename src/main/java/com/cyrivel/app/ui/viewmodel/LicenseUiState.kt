/*
 * State of the last license activation or clearing.
 */
package com.cyrivel.app.ui.viewmodel

data class LicenseUiState(
    val loading: Boolean = false,
    val message: String? = null,
    val success: Boolean = false,
)
