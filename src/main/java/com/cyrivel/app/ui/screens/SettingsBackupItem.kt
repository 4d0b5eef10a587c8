/*
 * Renders the backup and restore section of the settings list: a title, a button that asks the
 * view model to export a ZIP backup, and a button that opens a file picker for restoring.
 */
package com.cyrivel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.viewmodel.SettingsViewModel

@Composable
internal fun LazyItemScope.SettingsBackupItem(
    viewModel: SettingsViewModel,
    context: Context,
    restorePicker: ManagedActivityResultLauncher<Array<String>, Uri?>
) {
    Text(
        "Sauvegarde / restauration",
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium
    )
    ActionButtons(
        listOf(
            "Sauvegarde ZIP" to { viewModel.exportBackup(context) },
            "Restaurer ZIP" to { restorePicker.launch(arrayOf("application/zip", "application/octet-stream")) }
        )
    )
}
