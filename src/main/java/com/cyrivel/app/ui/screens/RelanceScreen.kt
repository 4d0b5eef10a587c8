package com.cyrivel.app.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import com.cyrivel.app.ui.viewmodel.RelanceViewModel

/** A reminder message built from the templates suited to the dossier, to send or copy. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RelanceScreen(
    relanceViewModel: RelanceViewModel,
    dossierViewModel: DossierDetailViewModel,
    dossierId: Long,
    onBack: () -> Unit,
) {
    // markRelanceSent acts on the dossier last given to setDossier.
    LaunchedEffect(dossierId) { dossierViewModel.setDossier(dossierId) }
    val flow = remember(dossierId) { relanceViewModel.state(dossierId) }
    val loaded by flow.collectAsState()
    var picked by remember(dossierId) { mutableStateOf<Long?>(null) }
    val state = loaded.copy(selected = loaded.modeles.firstOrNull { it.id == picked } ?: loaded.selected)
    val context = LocalContext.current
    var copied by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    Scaffold(topBar = { ScreenTopBar("Relance", onBack) }) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            state.dossier?.let { Text(it.titre, style = MaterialTheme.typography.titleMedium) }
            if (state.modeles.isEmpty()) {
                Text("Aucun modèle de relance.")
            } else {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    state.modeles.forEach { modele ->
                        FilterChip(
                            selected = modele.id == state.selected?.id,
                            onClick = { picked = modele.id; copied = false },
                            label = { Text(modele.nom) },
                        )
                    }
                }
                Text("Objet", style = MaterialTheme.typography.labelLarge)
                Text(state.sujet)
                Text("Message", style = MaterialTheme.typography.labelLarge)
                Text(state.corps)
            }
            ActionButtons(
                listOf(
                    "Envoyer par email" to {
                        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                            .putExtra(Intent.EXTRA_SUBJECT, state.sujet)
                            .putExtra(Intent.EXTRA_TEXT, state.corps)
                        error = runCatching { context.startActivity(Intent.createChooser(intent, "Envoyer la relance")) }
                            .exceptionOrNull()?.let { it.message ?: "Envoi impossible." }
                    },
                    "Copier" to {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("Relance", state.sujet + "\n\n" + state.corps))
                        copied = true
                    },
                    "Marquer la relance envoyée" to { dossierViewModel.markRelanceSent(); Unit },
                )
            )
            if (copied) Text("Texte copié.", color = MaterialTheme.colorScheme.primary)
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}
