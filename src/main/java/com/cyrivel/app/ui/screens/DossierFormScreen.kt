/*
 * Create and edit form for a dossier. Two public overloads feed one private DossierForm: the first
 * reads the edited dossier as a repository flow, the second receives it directly. The form renders
 * DossierFormViewModel.state. Each field sends a copy-based change of the draft through
 * viewModel.update, picked documents go to addAttachments, and the save button calls
 * save(existing); when the state then carries a savedId, onSaved receives it. Money, dates and the
 * day count go through ParsedField, which keeps the typed text locally and sends the parsed value
 * on each accepted keystroke. The helpers at the end convert between date text, epoch millis and
 * cents text.
 */
package com.cyrivel.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.cyrivel.app.CyrivelApplication
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.domain.model.CategorieDossier
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.PrioriteDossier
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.ui.components.ScreenTopBar
import com.cyrivel.app.ui.viewmodel.DossierFormViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Create form when dossierId is null. With a real dossierId (the NavGraphBuilder edit destination,
 * which has already called viewModel.load(id)) the edited dossier is read from the app's
 * repository, so that saving updates it.
 */
@Composable
fun DossierFormScreen(viewModel: DossierFormViewModel, dossierId: Long?, onBack: () -> Unit, onSaved: (Long) -> Unit) {
    // The cast requires the application class to be CyrivelApplication, otherwise it throws
    // ClassCastException.
    val repository = (LocalContext.current.applicationContext as CyrivelApplication).repository
    // Keyed on dossierId, so a new flow is built only when the id changes. A null id gives
    // flowOf(null), so existing stays null. map keeps only the dossier, or null when the
    // repository emits null.
    val existing by remember(dossierId) {
        dossierId?.let { id -> repository.dossier(id).map { it?.dossier } } ?: flowOf(null)
    }.collectAsState(null)
    // editing comes from the id, not from existing, so the edit title shows even before the
    // dossier has loaded.
    DossierForm(viewModel, existing = existing, editing = dossierId != null, onBack = onBack, onSaved = onSaved)
}

/** Edit form of CyrivelNavHost; existing is null until the shared detail view model has loaded. */
@Composable
fun DossierFormScreen(formViewModel: DossierFormViewModel, existing: DossierEntity?, onBack: () -> Unit, onSaved: (Long) -> Unit) {
    // Here editing follows existing, so the title reads "Nouveau dossier" until existing arrives.
    DossierForm(formViewModel, existing = existing, editing = existing != null, onBack = onBack, onSaved = onSaved)
}

/** The single form behind both overloads; save updates existing when it is given. */
@Composable
private fun DossierForm(
    viewModel: DossierFormViewModel,
    existing: DossierEntity?,
    editing: Boolean,
    onBack: () -> Unit,
    onSaved: (Long) -> Unit,
) {
    val state by viewModel.state.collectAsState()
    val draft = state.draft
    // Each field passes a copy lambda that is handed unchanged to viewModel.update.
    val edit: ((DossierDraft) -> DossierDraft) -> Unit = viewModel::update
    // OpenMultipleDocuments gives an empty list when the picker is cancelled. That case is
    // ignored.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        if (uris.isNotEmpty()) viewModel.addAttachments(uris)
    }
    // Runs when savedId changes. Null does nothing, and the same non-null id does not fire a
    // second time.
    LaunchedEffect(state.savedId) { state.savedId?.let(onSaved) }

    Scaffold(topBar = { ScreenTopBar(if (editing) "Modifier le dossier" else "Nouveau dossier", onBack) }) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FormText("Titre", draft.titre) { v -> edit { it.copy(titre = v) } }
            DossierChoice("Catégorie", draft.categorie, CategorieDossier.entries, { it.label }) { v -> edit { it.copy(categorie = v) } }
            FormText("Organisme ou personne", draft.organisme) { v -> edit { it.copy(organisme = v) } }
            // Cents are shown with centsToInputText and read back with MoneyFormatter.textToCents,
            // so the draft holds a Long of cents, never text.
            ParsedField("Montant estimé", draft.montantEstimeCents, ::centsToInputText, MoneyFormatter::textToCents, KeyboardType.Decimal) { v ->
                edit { it.copy(montantEstimeCents = v) }
            }
            ParsedField("Montant récupéré", draft.montantRecupereCents, ::centsToInputText, MoneyFormatter::textToCents, KeyboardType.Decimal) { v ->
                edit { it.copy(montantRecupereCents = v) }
            }
            DateField("Date d'ouverture", draft.dateOuverture, DAY) { v -> edit { it.copy(dateOuverture = v) } }
            DateField("Échéance", draft.dateEcheance, DAY) { v -> edit { it.copy(dateEcheance = v) } }
            DossierChoice("Statut", draft.statut, StatutDossier.entries, { it.label }) { v -> edit { it.copy(statut = v) } }
            DossierChoice("Priorité", draft.priorite, PrioriteDossier.entries, { it.label }) { v -> edit { it.copy(priorite = v) } }
            FormText("Description", draft.description, singleLine = false) { v -> edit { it.copy(description = v) } }
            FormText("Canal de contact", draft.canalContact) { v -> edit { it.copy(canalContact = v) } }
            FormText("Prochaine action", draft.prochaineAction) { v -> edit { it.copy(prochaineAction = v) } }
            DateField("Rappel (jj/mm/aaaa hh:mm)", draft.prochainRappel, DAY_TIME) { v -> edit { it.copy(prochainRappel = v) } }
            // accept rejects anything other than up to 4 digits, so the value stays between 0 and
            // 9999. Empty text parses to 0, and 0 shows as empty text; for example "14" gives 14.
            ParsedField(
                "Rappel récurrent (jours)", draft.rappelRecurrentJours,
                format = { if (it == 0) "" else it.toString() },
                parse = { it.toIntOrNull() ?: 0 },
                keyboardType = KeyboardType.Number,
                accept = { text -> text.length <= 4 && text.all(Char::isDigit) },
            ) { v -> edit { it.copy(rappelRecurrentJours = v) } }
            DossierSwitch("Archivé", draft.archive) { v -> edit { it.copy(archive = v) } }

            OutlinedButton(onClick = { picker.launch(arrayOf("*/*")) }) { Text("Ajouter des pièces") }
            // One row per attachment. Removal goes by uri, so each row removes the attachment with
            // its own uri.
            state.attachments.forEach { attachment ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(attachment.name, Modifier.weight(1f))
                    TextButton(onClick = { viewModel.removeAttachment(attachment.uri) }) { Text("Retirer") }
                }
            }

            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Passes the current existing value at click time.
            Button(onClick = { viewModel.save(existing) }, modifier = Modifier.fillMaxWidth()) { Text("Enregistrer") }
        }
    }
}

/**
 * A plain string field with no local copy; each keystroke goes straight to onChange.
 */
@Composable
private fun FormText(label: String, value: String, singleLine: Boolean = true, onChange: (String) -> Unit) {
    OutlinedTextField(value, onChange, label = { Text(label) }, singleLine = singleLine, modifier = Modifier.fillMaxWidth())
}

/**
 * A text field for a typed value held by the draft. The text stays local; it is rewritten from
 * the value only when the value no longer matches it, as when the draft is loaded for editing.
 */
@Composable
private fun <T> ParsedField(
    label: String,
    value: T,
    format: (T) -> String,
    parse: (String) -> T,
    keyboardType: KeyboardType = KeyboardType.Text,
    isError: (String) -> Boolean = { false },
    accept: (String) -> Boolean = { true },
    onChange: (T) -> Unit,
) {
    // Remembered without a key, so the text is set from value only once, then changed by typing or
    // by the effect below.
    var text by remember { mutableStateOf(format(value)) }
    // Runs when value changes. The text is rewritten only when parsing it no longer gives the
    // value. For example, typing "014" sends 14, parse("014") is 14, and the text stays "014". A
    // draft loaded with 14 while the text is "" gives parse("") = 0, so the text becomes "14".
    LaunchedEffect(value) { if (parse(text) != value) text = format(value) }
    OutlinedTextField(
        value = text,
        onValueChange = { if (accept(it)) { text = it; onChange(parse(it)) } },
        label = { Text(label) },
        isError = isError(text),
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** A date (or date and time) typed with the given pattern; empty or unreadable text gives null. */
@Composable
private fun DateField(label: String, value: Long?, pattern: DateTimeFormatter, onChange: (Long?) -> Unit) {
    // Blank text parses to null. Unreadable text also sends null, but it stays in the field and is
    // flagged as an error; blank text is not flagged.
    ParsedField(
        label, value,
        format = { formatMillis(it, pattern) },
        parse = { parseMillis(it, pattern) },
        isError = { it.isNotBlank() && parseMillis(it, pattern) == null },
        onChange = onChange,
    )
}

/** A choice among options: a button showing the label and the current option opens a menu. */
@Composable
internal fun <T> DossierChoice(label: String, current: T, options: List<T>, optionLabel: (T) -> String, onPick: (T) -> Unit) {
    // The menu is anchored to the button by the shared Box. Picking calls onPick first, then
    // closes the menu.
    var expanded by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { expanded = true }) {
            Column {
                Text(label, style = MaterialTheme.typography.labelSmall)
                Text(optionLabel(current))
            }
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(text = { Text(optionLabel(option)) }, onClick = { onPick(option); expanded = false })
            }
        }
    }
}

/**
 * STRICT rejects impossible dates such as 31/02/2024. uuuu is needed because strict resolving with
 * yyyy also requires an era.
 */
private val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)
private val DAY_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm").withResolverStyle(ResolverStyle.STRICT)

/**
 * Null gives "" through orEmpty. Otherwise the instant is shown in the device's current zone.
 */
private fun formatMillis(millis: Long?, pattern: DateTimeFormatter): String =
    millis?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(pattern) }.orEmpty()

/** Day patterns give the start of the day, in the device zone. */
private fun parseMillis(text: String, pattern: DateTimeFormatter): Long? {
    // Blank text returns before parsing, so only non-blank text can fail.
    if (text.isBlank()) return null
    return runCatching {
        // The identity check against DAY selects date-only parsing; any other formatter is parsed
        // as date and time. The text is trimmed first, and a parse exception becomes null through
        // getOrNull. For example, "05/03/2024" gives midnight of that day in the device zone.
        val zoned = if (pattern === DAY) LocalDate.parse(text.trim(), pattern).atStartOfDay(ZoneId.systemDefault())
        else LocalDateTime.parse(text.trim(), pattern).atZone(ZoneId.systemDefault())
        zoned.toInstant().toEpochMilli()
    }.getOrNull()
}

/** Text "jj/mm/aaaa" to the start of that day in millis, or null when empty or unreadable. */
internal fun dossierDayToMillis(text: String): Long? = parseMillis(text, DAY)

/** Millis to "jj/mm/aaaa", or "" for null. */
internal fun dossierMillisToDay(millis: Long?): String = formatMillis(millis, DAY)

/** Cents as editable text that MoneyFormatter.textToCents reads back ("12,50"); "" for 0. */
internal fun centsToInputText(cents: Long): String =
    if (cents == 0L) "" else "${cents / 100},${(cents % 100).toString().padStart(2, '0')}"
