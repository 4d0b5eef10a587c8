package com.cyrivel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyrivel.app.core.util.DateFormatter
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

/** Dossiers past their due date or whose reminder is due, each with the reason. */
@Composable
fun AlertsScreen(model: DashboardViewModel, onBack: () -> Unit, onOpenDossier: (Long) -> Unit) {
    val state by model.state.collectAsState()
    val now = System.currentTimeMillis()
    val alerts = state.dossiers.mapNotNull { dossier ->
        val reasons = listOfNotNull(
            dossier.dateEcheance?.takeIf { it < now }?.let { "En retard depuis le ${DateFormatter.date(it)}" },
            dossier.prochainRappel?.takeIf { it <= now }?.let { "Relance à faire depuis le ${DateFormatter.dateTime(it)}" },
        )
        if (reasons.isEmpty()) null else dossier to reasons
    }
    Scaffold(
        topBar = { ScreenTopBar("Alertes", onBack) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (alerts.isEmpty()) item { Text("Aucune alerte.") }
            items(alerts, key = { it.first.id }) { (dossier, reasons) ->
                DueDossierItem(dossier, reasons) { onOpenDossier(dossier.id) }
            }
        }
    }
}
