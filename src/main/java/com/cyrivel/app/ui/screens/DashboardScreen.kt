/*
 * Draws the home screen from DashboardViewModel's state: six figures in a card, navigation
 * buttons, the latest history entries and a button that asks the view model to clear them. Every
 * navigation target is a callback passed in, so the screen itself holds no navigation. The page
 * scrolls as one column.
 */
package com.cyrivel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyrivel.app.core.util.DateFormatter
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.ui.components.ActionButtons
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

/** Home screen: totals, counts, latest activity and the way to every other screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    vm: DashboardViewModel,
    onNewDossier: () -> Unit,
    onDossiers: () -> Unit,
    onStats: () -> Unit,
    onArchives: () -> Unit,
    onAlerts: () -> Unit,
    onToday: () -> Unit,
    onHelp: () -> Unit,
    onSettings: () -> Unit,
) {
    // Recomposes on each new state emitted by the view model.
    val state by vm.state.collectAsState()
    Scaffold(topBar = { TopAppBar(title = { Text("Tableau de bord") }) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The three totals go through MoneyFormatter.centsToText, while the three
                    // counts are shown as plain numbers.
                    DashboardFigure("En attente", MoneyFormatter.centsToText(state.totalEnAttente))
                    DashboardFigure("Récupéré", MoneyFormatter.centsToText(state.totalRecupere))
                    DashboardFigure("Perdu", MoneyFormatter.centsToText(state.totalPerdu))
                    DashboardFigure("Ouverts", state.ouverts.toString())
                    DashboardFigure("Urgents", state.urgents.toString())
                    DashboardFigure("En retard", state.enRetard.toString())
                }
            }
            // Buttons appear in list order and wrap onto new rows when the width runs out.
            ActionButtons(
                listOf(
                    "Nouveau dossier" to onNewDossier,
                    "Dossiers" to onDossiers,
                    "Statistiques" to onStats,
                    "Archives" to onArchives,
                    "Alertes" to onAlerts,
                    "Aujourd'hui" to onToday,
                    "Aide" to onHelp,
                    "Paramètres" to onSettings,
                )
            )
            Text("Dernière activité", style = MaterialTheme.typography.titleMedium)
            if (state.latest.isEmpty()) {
                Text("Aucune activité récente.")
            } else {
                state.latest.forEach { entry ->
                    Column {
                        Text(entry.typeAction.label, style = MaterialTheme.typography.labelLarge)
                        // Entries with blank content show only their type and date.
                        if (entry.contenu.isNotBlank()) Text(entry.contenu, style = MaterialTheme.typography.bodyMedium)
                        Text(DateFormatter.dateTime(entry.dateAction), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            // This only calls the view model; what stays on screen depends on the state it emits
            // next.
            TextButton(onClick = { vm.clearLatestActivities() }) { Text("Effacer l'activité") }
        }
    }
}

/** One labelled figure: label on the left, value on the right. */
@Composable
private fun DashboardFigure(label: String, value: String) {
    // SpaceBetween pushes the value to the right edge across the full width.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label)
        Text(value, style = MaterialTheme.typography.titleMedium)
    }
}
