/*
 * Shows one dossier held by the shared DossierDetailViewModel. A LaunchedEffect tells the view
 * model which id to load, and the collected state is used only once its dossier id matches, so any
 * other dossier is treated as still loading. The column lists the fields, a row of actions, any
 * share error, the attachments and the history. The "Clôturer" action sets the local closing flag,
 * which shows CloseDialog; its confirm passes status, cents and note to viewModel.close. The share
 * actions run through a local wrapper that turns a thrown exception into the error text shown
 * under the buttons.
 */
package com.cyrivel.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.cyrivel.app.core.util.DateFormatter
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.core.util.ShareHelper
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.DossierWithRelations
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel

/** One dossier with its attachments, its history and the actions on it. */
@Composable
fun DossierDetailScreen(
    viewModel: DossierDetailViewModel,
    dossierId: Long,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onRelance: () -> Unit,
    onAttachments: () -> Unit,
) {
    // Keyed on dossierId, so setDossier runs again when the screen is shown for another id, but
    // not on each recomposition.
    LaunchedEffect(dossierId) { viewModel.setDossier(dossierId) }
    // The view model is shared, so a previous dossier counts as still loading.
    val data = viewModel.state.collectAsState().value?.takeIf { it.dossier.id == dossierId }
    // Read here because the share lambdas run on click, outside composition, where LocalContext
    // cannot be read.
    val context = LocalContext.current
    // Plain remember, so the open dialog does not survive an activity recreation.
    var closing by remember { mutableStateOf(false) }
    // Null means no error. Each share attempt overwrites it, so a successful share clears an
    // earlier message.
    var shareError by remember { mutableStateOf<String?>(null) }
    // Runs the given ShareHelper function with the context and the loaded data. When data is null
    // nothing runs and the error is cleared. An exception is caught and its message kept, or
    // "Partage impossible." when the message is null.
    val share = { action: (Context, DossierWithRelations) -> Unit ->
        shareError = data?.let { runCatching { action(context, it) }.exceptionOrNull() }?.let { it.message ?: "Partage impossible." }
    }

    // The title falls back to "Dossier" while data is null, including while another dossier's
    // state is still held.
    Scaffold(topBar = { ScreenTopBar(data?.dossier?.titre ?: "Dossier", onBack) }) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // return@Column leaves only the column's content lambda, so the dialog check after the
            // Scaffold still runs.
            if (data == null) {
                Text("Chargement…")
                return@Column
            }
            val dossier = data.dossier
            DossierFields(dossier)
            // Label and callback pairs. The archive label follows the current flag, and
            // archive(!dossier.archive) flips it. The trailing Unit makes those lambdas () -> Unit
            // whatever the call returns. "Supprimer" calls onBack right after deleteDossier
            // returns.
            ActionButtons(
                listOf(
                    "Modifier" to onEdit,
                    "Relance" to onRelance,
                    "Pièces jointes" to onAttachments,
                    (if (dossier.archive) "Restaurer" else "Archiver") to { viewModel.archive(!dossier.archive); Unit },
                    "Clôturer" to { closing = true },
                    "Supprimer" to { viewModel.deleteDossier(); onBack() },
                    "Marquer la relance envoyée" to { viewModel.markRelanceSent(); Unit },
                    "Partager" to { share(ShareHelper::shareDossier) },
                    "Exporter tout (ZIP)" to { share(ShareHelper::shareDossierZip) },
                )
            )
            // Stays under the buttons until the next share attempt replaces or clears it.
            shareError?.let { Text(it, color = MaterialTheme.colorScheme.error) }

            // The heading count is the list size, so an empty list shows "(0)" followed by the
            // placeholder line.
            SectionTitle("Pièces jointes (${data.piecesJointes.size})")
            if (data.piecesJointes.isEmpty()) Text("Aucune pièce jointe.")
            data.piecesJointes.forEach { piece -> Column { PieceSummary(piece) } }

            SectionTitle("Historique")
            if (data.historique.isEmpty()) Text("Aucun historique.")
            // sortedByDescending puts the newest entry first. It is a stable sort, so entries with
            // the same dateAction keep their stored order.
            data.historique.sortedByDescending { it.dateAction }.forEach { entry ->
                HorizontalDivider()
                Text(entry.typeAction.label, fontWeight = FontWeight.SemiBold)
                // Blank content is skipped, so such an entry shows only its type and date.
                if (entry.contenu.isNotBlank()) Text(entry.contenu)
                Text(DateFormatter.dateTime(entry.dateAction), style = MaterialTheme.typography.bodySmall)
            }
        }
    }

    // Also requires data, because the dialog reads the dossier. Both confirm and dismiss reset
    // closing, which removes the dialog.
    if (closing && data != null) {
        CloseDialog(data.dossier, onDismiss = { closing = false }) { statut, cents, note ->
            viewModel.close(statut, cents, note)
            closing = false
        }
    }
}

/**
 * One InfoLine per field in a fixed order. Blank text fields get a placeholder instead of an empty
 * value.
 */
@Composable
private fun DossierFields(dossier: DossierEntity) {
    InfoLine("Organisme", dossier.organisme)
    InfoLine("Catégorie", dossier.categorie.label)
    InfoLine("Statut", dossier.statut.label)
    InfoLine("Priorité", dossier.priorite.label)
    // Shorter labels than the closing dialog's "Montant récupéré" field, so texts stay distinct.
    InfoLine("Estimé", MoneyFormatter.centsToText(dossier.montantEstime))
    InfoLine("Récupéré", MoneyFormatter.centsToText(dossier.montantRecupere))
    InfoLine("Ouverture", DateFormatter.date(dossier.dateOuverture))
    InfoLine("Échéance", DateFormatter.date(dossier.dateEcheance))
    InfoLine("Rappel", DateFormatter.dateTime(dossier.prochainRappel))
    InfoLine("Prochaine action", dossier.prochaineAction.ifBlank { "Aucune" })
    InfoLine("Canal", dossier.canalContact.ifBlank { "Non renseigné" })
    InfoLine("Description", dossier.description.ifBlank { "Aucune description." })
    // Zero or a negative count shows "Aucune". For example, 14 shows "Tous les 14 jours".
    InfoLine("Récurrence", if (dossier.rappelRecurrentJours > 0) "Tous les ${dossier.rappelRecurrentJours} jours" else "Aucune")
    InfoLine("Archivé", if (dossier.archive) "Oui" else "Non")
}

/**
 * Bold label with " :" appended, then the value on the same row, 8.dp apart.
 */
@Composable
private fun InfoLine(label: String, value: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("$label :", fontWeight = FontWeight.SemiBold)
        Text(value)
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp))
}

/** Closing: final status (Récupéré by default), recovered amount and a note. */
@Composable
private fun CloseDialog(dossier: DossierEntity, onDismiss: () -> Unit, onConfirm: (StatutDossier, Long, String) -> Unit) {
    // Remembered inside the dialog, which leaves composition when closing is false. Each opening
    // therefore starts again from RECUPERE, the stored recovered amount and an empty note.
    var statut by remember { mutableStateOf(StatutDossier.RECUPERE) }
    // Prefilled with centsToInputText. For example, 1250 cents gives "12,50" and 0 gives an empty
    // field. The confirm button converts the text back with MoneyFormatter.textToCents.
    var amount by remember { mutableStateOf(centsToInputText(dossier.montantRecupere)) }
    var note by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Clôturer le dossier") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Every StatutDossier entry is offered, not only the closing ones.
                DossierChoice("Statut final", statut, StatutDossier.entries, { it.label }) { statut = it }
                OutlinedTextField(
                    amount, { amount = it },
                    label = { Text("Montant récupéré") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                OutlinedTextField(note, { note = it }, label = { Text("Note") })
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(statut, MoneyFormatter.textToCents(amount), note) }) { Text("Confirmer") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuler") } },
    )
}
