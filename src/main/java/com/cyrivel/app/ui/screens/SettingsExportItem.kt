/*
 * Renders the export section: a title, two buttons that ask the view model for a CSV or PDF export
 * using the given Context, and an optional status message below them.
 */
package com.cyrivel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import android.content.Context
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.viewmodel.SettingsViewModel

@Composable
internal fun LazyItemScope.SettingsExportItem(
    viewModel: SettingsViewModel,
    context: Context,
    message: State<String?>
) {
    Text("Export", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
    ActionButtons(
        listOf(
            "Exporter CSV" to { viewModel.exportCsv(context) },
            "Exporter PDF" to { viewModel.exportPdf(context) }
        )
    )
    // Reading message.value here recomposes the item whenever the message changes; a null value
    // shows no text at all.
    message.value?.let { Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall) }
}
