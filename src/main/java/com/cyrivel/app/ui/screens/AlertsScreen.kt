/*
 * Builds the alert list from the dashboard state and hands it to DueDossierList with its title and
 * empty text. A dossier is kept only if it has at least one reason, so it can show two.
 */
package com.cyrivel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.cyrivel.app.core.util.DateFormatter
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
    DueDossierList("Alertes", "Aucune alerte.", alerts, onBack, onOpenDossier)
}
