package com.cyrivel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

/** Totals, then dossier counts and estimated amounts by status and by category. */
@Composable
fun StatsScreen(viewModel: DashboardViewModel, onBack: () -> Unit) {
    val state by viewModel.state.collectAsState()
    Scaffold(
        topBar = { ScreenTopBar("Statistiques", onBack) }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("En attente", style = MaterialTheme.typography.labelLarge)
            Text(MoneyFormatter.centsToText(state.totalEnAttente))
            Text("Récupéré", style = MaterialTheme.typography.labelLarge)
            Text(MoneyFormatter.centsToText(state.totalRecupere))
            Text("Perdu", style = MaterialTheme.typography.labelLarge)
            Text(MoneyFormatter.centsToText(state.totalPerdu))
            Text("Nombre de dossiers : ${state.dossiers.size}", style = MaterialTheme.typography.titleMedium)
            if (state.dossiers.isEmpty()) {
                Text("Aucun dossier.")
            } else {
                StatsGroups("Par statut", state.dossiers.groupBy { it.statut.label })
                StatsGroups("Par catégorie", state.dossiers.groupBy { it.categorie.label })
            }
        }
    }
}

/** A heading, then one line per group: its label, dossier count and summed estimated amount. */
@Composable
private fun StatsGroups(heading: String, groups: Map<String, List<DossierEntity>>) {
    Text(heading, style = MaterialTheme.typography.titleMedium)
    groups.forEach { (label, dossiers) ->
        Text("$label : ${dossiers.size} dossier(s), ${MoneyFormatter.centsToText(dossiers.sumOf { it.montantEstime })}")
    }
}
