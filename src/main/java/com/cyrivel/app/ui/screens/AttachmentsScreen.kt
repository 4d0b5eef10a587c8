/*
 * Points the shared detail view model at dossierId and lists that dossier's attachments once its
 * state has switched. Every change goes through the view model: the document picker feeds
 * addAttachment, the main-proof button and the edit dialog feed updateAttachment, and Supprimer
 * feeds deleteAttachment. The list redraws when the view model emits new state. The edit dialog
 * keeps its fields locally and hands back a copy only on save.
 */
package com.cyrivel.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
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
import androidx.compose.ui.unit.dp
import com.cyrivel.app.core.util.DateFormatter
import com.cyrivel.app.data.local.entity.PieceJointeEntity
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel

/** The dossier's attachments, with adding, editing, marking as main proof and deleting. */
@Composable
fun AttachmentsScreen(viewModel: DossierDetailViewModel, dossierId: Long, onBack: () -> Unit) {
    // Keyed by dossierId, so setDossier runs again only when the id changes, not on each
    // recomposition.
    LaunchedEffect(dossierId) { viewModel.setDossier(dossierId) }
    val data by viewModel.state.collectAsState()
    // The view model is shared, so a previous dossier may still be shown until the switch.
    val pieces = data?.takeIf { it.dossier.id == dossierId }?.piecesJointes.orEmpty()
    // Held by id, so the dialog saves over the latest version of the attachment.
    var editingId by remember { mutableStateOf<Long?>(null) }
    // OpenDocument yields null when the user backs out, and nothing is added then.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let(viewModel::addAttachment)
    }

    Scaffold(topBar = { ScreenTopBar("Pièces jointes", onBack) }) { padding ->
        LazyColumn(
            Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { Button(onClick = { picker.launch(arrayOf("*/*")) }) { Text("Ajouter un fichier") } }
            // This message also shows while the state still holds a different dossier, because
            // pieces stays empty until the ids match.
            if (pieces.isEmpty()) item { Text("Aucune pièce jointe.") }
            // Keying by id keeps each card tied to its attachment when the order changes, for
            // example when a new main proof moves to the top.
            items(pieces, key = { it.id }) { piece ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        PieceSummary(piece)
                        // Rounds up to whole Ko: 1 byte shows 1 Ko, 1024 shows 1 Ko, 1025 shows 2
                        // Ko, and 0 shows 0 Ko.
                        Text(piece.tailleOctets?.let { "${(it + 1023) / 1024} Ko" } ?: "taille inconnue")
                        if (piece.note.isNotBlank()) Text(piece.note)
                        // Falls back to the date the attachment was added when it has no date of
                        // its own.
                        Text(DateFormatter.date(piece.datePiece ?: piece.createdAt), style = MaterialTheme.typography.bodySmall)
                        ActionButtons(
                            listOfNotNull(
                                ("Preuve principale" to { viewModel.updateAttachment(piece.copy(preuvePrincipale = true)); Unit })
                                    .takeUnless { piece.preuvePrincipale },
                                "Modifier" to { editingId = piece.id },
                                "Supprimer" to { viewModel.deleteAttachment(piece); Unit },
                            )
                        )
                    }
                }
            }
        }
    }

    // The dialog follows the current list. If the attachment disappears, for instance after
    // deletion, the lookup fails and the dialog closes.
    pieces.firstOrNull { it.id == editingId }?.let { piece ->
        EditPieceDialog(piece, onDismiss = { editingId = null }) { viewModel.updateAttachment(it); editingId = null }
    }
}

/** Name, type and main-proof mark of an attachment, also used by the detail screen. */
@Composable
internal fun PieceSummary(piece: PieceJointeEntity) {
    Text(piece.nomFichier, style = MaterialTheme.typography.titleSmall)
    Text(piece.typeFichier.label, style = MaterialTheme.typography.bodySmall)
    if (piece.preuvePrincipale) Text("Preuve principale", color = MaterialTheme.colorScheme.primary)
}

@Composable
private fun EditPieceDialog(piece: PieceJointeEntity, onDismiss: () -> Unit, onSave: (PieceJointeEntity) -> Unit) {
    // Keyed by piece id, so the fields reset for another attachment but keep typed text while the
    // same one recomposes.
    var note by remember(piece.id) { mutableStateOf(piece.note) }
    var date by remember(piece.id) { mutableStateOf(dossierMillisToDay(piece.datePiece)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(piece.nomFichier) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(note, { note = it }, label = { Text("Note") })
                OutlinedTextField(date, { date = it }, label = { Text("Date (jj/mm/aaaa)") }, singleLine = true)
            }
        },
        confirmButton = { TextButton(onClick = { onSave(piece.copy(note = note, datePiece = dossierDayToMillis(date))) }) { Text("Enregistrer") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuler") } },
    )
}
