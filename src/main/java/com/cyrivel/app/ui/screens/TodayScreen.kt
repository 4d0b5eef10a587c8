package com.cyrivel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyrivel.app.core.util.DateFormatter
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

/** Dossiers whose reminder or due date falls today or earlier. */
@Composable
fun TodayScreen(vm: DashboardViewModel, onBack: () -> Unit, onOpenDossier: (Long) -> Unit) {
    val state by vm.state.collectAsState()
    val endOfToday = DateFormatter.todayMillis() + 86_400_000
    val due = state.dossiers.mapNotNull { dossier ->
        val reasons = listOfNotNull(
            dossier.prochainRappel?.takeIf { it < endOfToday }?.let { "Rappel : ${DateFormatter.dateTime(it)}" },
            dossier.dateEcheance?.takeIf { it < endOfToday }?.let { "Échéance : ${DateFormatter.date(it)}" },
        )
        if (reasons.isEmpty()) null else dossier to reasons
    }
    DueDossierList("Aujourd'hui", "Rien à faire aujourd'hui.", due, onBack, onOpenDossier)
}

/** A screen listing dossiers, each with the reasons it is listed and opening its detail. */
@Composable
internal fun DueDossierList(
    title: String,
    emptyText: String,
    due: List<Pair<DossierEntity, List<String>>>,
    onBack: () -> Unit,
    onOpenDossier: (Long) -> Unit,
) {
    Scaffold(
        topBar = { ScreenTopBar(title, onBack) }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (due.isEmpty()) item { Text(emptyText) }
            items(due, key = { it.first.id }) { (dossier, reasons) ->
                DueDossierItem(dossier, reasons) { onOpenDossier(dossier.id) }
            }
        }
    }
}

/** A clickable card with a dossier's title, organisation and one line per reason it is listed. */
@Composable
internal fun DueDossierItem(dossier: DossierEntity, reasons: List<String>, onClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(dossier.titre, style = MaterialTheme.typography.titleMedium)
            Text(dossier.organisme, style = MaterialTheme.typography.bodyMedium)
            reasons.forEach { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary) }
        }
    }
}
