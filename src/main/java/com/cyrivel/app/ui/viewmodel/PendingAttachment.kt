package com.cyrivel.app.ui.viewmodel

import android.net.Uri

/** Pièce jointe en attente d'enregistrement. */
data class PendingAttachment(val uri: Uri, val name: String)
