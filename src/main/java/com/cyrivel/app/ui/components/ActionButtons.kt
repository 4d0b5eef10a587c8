/*
 * Lays out one OutlinedButton per pair in a FlowRow, in list order, so buttons that do not fit
 * wrap onto further rows. Buttons in a row sit 8 dp apart, and an empty list draws nothing.
 */
package com.cyrivel.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** One button per pair: its label and its action. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ActionButtons(actions: List<Pair<String, () -> Unit>>) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.forEach { (label, action) -> OutlinedButton(onClick = action) { Text(label) } }
    }
}
