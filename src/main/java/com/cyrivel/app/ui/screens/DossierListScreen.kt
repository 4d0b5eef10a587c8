/*
 * Searchable, sortable list of dossiers. State from DossierListViewModel is split into results and
 * filters. The search field, the sort chips and the archives switch send changes to the model,
 * which answers with new results. In archive mode the screen switches archives on and keeps only
 * archived rows, filtering locally. Each row opens its dossier on tap or asks the model to delete
 * it.
 */
package com.cyrivel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Card
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.cyrivel.app.core.util.DateFormatter
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DossierListViewModel

/** Sort keys understood by the dossier search, with their chip labels. */
private val SORTS = listOf("RECENT" to "Récents", "MONTANT" to "Montant", "RAPPEL" to "Rappel")

/**
 * Shared by the Dossiers and Archives routes. With showArchived, archives are included in the
 * search and only archived dossiers are listed.
 */
@Composable
fun DossierListScreen(
    model: DossierListViewModel,
    title: String,
    showArchived: Boolean,
    onBack: () -> Unit,
    onAddDossier: () -> Unit,
    onOpen: (Long) -> Unit,
) {
    // Destructuring takes the state's first two components, results then filters.
    val (results, filters) = model.state.collectAsState().value
    // Typed text is kept locally so the field never waits for the search to answer.
    var query by remember { mutableStateOf(filters.query) }
    // Keyed on showArchived. It only ever sets includeArchives to true, never back to false.
    LaunchedEffect(showArchived) { if (showArchived) model.setIncludeArchives(true) }
    // The local filter applies whatever the switch says, so archive mode never lists a
    // non-archived dossier.
    val dossiers = if (showArchived) results.filter { it.archive } else results

    Scaffold(
        topBar = { ScreenTopBar(title, onBack) },
        floatingActionButton = { ExtendedFloatingActionButton(onClick = onAddDossier) { Text("Ajouter") } },
    ) { padding ->
        LazyColumn(
            Modifier.padding(padding).fillMaxSize(),
            // Extra bottom space so the button does not cover the last row.
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it; model.setQuery(it) },
                    label = { Text("Rechercher") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A chip is selected when filters.sort equals its key string. Tapping sends
                    // that key to setSort.
                    SORTS.forEach { (value, label) ->
                        FilterChip(selected = filters.sort == value, onClick = { model.setSort(value) }, label = { Text(label) })
                    }
                }
            }
            // The switch shows filters.includeArchives from the model rather than a local flag.
            item { DossierSwitch("Inclure les archives", filters.includeArchives, model::setIncludeArchives) }
            // The message depends on the filtered list, so archive mode can show it even when
            // results is not empty.
            if (dossiers.isEmpty()) item { Text("Aucun dossier.") }
            // Keying by id keeps each row's identity when the order changes. LazyColumn requires
            // these keys to be unique.
            items(dossiers, key = { it.id }) { dossier ->
                DossierRow(dossier, onOpen = { onOpen(dossier.id) }, onDelete = { model.delete(dossier.id) })
            }
        }
    }
}

@Composable
private fun DossierRow(dossier: DossierEntity, onOpen: () -> Unit, onDelete: () -> Unit) {
    // The whole card opens the dossier. The delete button inside handles its own clicks.
    Card(Modifier.fillMaxWidth().clickable(onClick = onOpen)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(dossier.titre, style = MaterialTheme.typography.titleMedium)
                Text(dossier.organisme)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(dossier.statut.label, color = MaterialTheme.colorScheme.primary)
                    Text(MoneyFormatter.centsToText(dossier.montantEstime))
                }
                Text("Échéance : " + DateFormatter.date(dossier.dateEcheance), style = MaterialTheme.typography.bodySmall)
            }
            // Deletes at once through the model, with no confirmation.
            TextButton(onClick = onDelete) { Text("Supprimer") }
        }
    }
}

/** A switch whose whole row, label included, toggles it. */
@Composable
internal fun DossierSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // toggleable makes the whole row, label included, a single switch for taps and accessibility.
    Row(
        Modifier.fillMaxWidth().toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f))
        // A null onCheckedChange leaves the Switch without its own click handling, so the row
        // alone handles the input.
        Switch(checked = checked, onCheckedChange = null)
    }
}

