/*
 * Exposes the stored user preferences as a flow and writes setting changes back. It also exports
 * the dossier list as a CSV or PDF file, saves a ZIP backup and restores one from a chosen Uri.
 * Each action runs as a coroutine in viewModelScope. Its outcome is reported by overwriting the
 * single message flow with a path or status text.
 */
package com.cyrivel.app.ui.viewmodel

import android.content.Context
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.core.util.BackupHelper
import com.cyrivel.app.core.util.DossierExportHelper.csvField
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.preferences.PreferencesState
import com.cyrivel.app.data.preferences.UserPreferences
import com.cyrivel.app.data.repository.DossierRepository
import com.cyrivel.app.domain.model.ThemeMode
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val preferences: UserPreferences,
    private val repository: DossierRepository
) : ViewModel() {
    /**
     * Stays shared while collected and for 5 s after the last collector leaves. Collectors see a
     * default PreferencesState() until the preferences flow first emits.
     */
    val state: StateFlow<PreferencesState> = preferences.state.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PreferencesState())
    /**
     * Null until the first export or restore. After that, each action replaces the previous text
     * rather than queuing it.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message

    fun setTheme(mode: ThemeMode) = viewModelScope.launch { preferences.setTheme(mode) }
    fun setReminderHour(hour: Int) = viewModelScope.launch { preferences.setReminderHour(hour) }
    fun setNotifications(enabled: Boolean) = viewModelScope.launch { preferences.setNotificationsEnabled(enabled) }
    fun setDefaultSort(sort: String) = viewModelScope.launch { preferences.setDefaultSort(sort) }
    fun setOcrEnabled(enabled: Boolean) = viewModelScope.launch { preferences.setOcrEnabled(enabled) }
    fun setBiometricEnabled(enabled: Boolean) = viewModelScope.launch { preferences.setBiometricEnabled(enabled) }
    fun setProtection(enabled: Boolean) = viewModelScope.launch { preferences.setLocalProtection(enabled) }
    /**
     * The answer is trimmed and lowercased before hashing, so "  Paris " and "paris" give the same
     * hash. The question is only trimmed and stored as text.
     */
    fun savePassword(password: String, question: String, answer: String) = viewModelScope.launch { preferences.savePassword(AppViewModel.hash(password), question.trim(), AppViewModel.hash(answer.trim().lowercase())) }

    fun exportCsv(context: Context) = viewModelScope.launch {
        // Only the first emission of the search flow is taken, so the export is a one-time
        // snapshot and later database changes are not included.
        val dossiers = repository.search("", true, "RECENT").first()
        val dir = File(context.filesDir, "exports").apply { mkdirs() }
        // The name is fixed, so each CSV export overwrites the previous file in filesDir/exports.
        val file = File(dir, "cyrivel-export.csv")
        val csv = buildString {
            // Fields are separated by semicolons. Only title and organisme pass through csvField;
            // labels, amounts and the archive flag are written as they are.
            appendLine("Titre;Organisme;Categorie;Statut;Priorite;Montant estime;Montant recupere;Archive")
            dossiers.forEach { d ->
                appendLine("${csvField(d.titre)};${csvField(d.organisme)};${d.categorie.label};${d.statut.label};${d.priorite.label};${MoneyFormatter.centsToText(d.montantEstime)};${MoneyFormatter.centsToText(d.montantRecupere)};${d.archive}")
            }
        }
        file.writeText(csv)
        _message.value = "CSV créé : ${file.absolutePath}"
    }

    fun exportPdf(context: Context) = viewModelScope.launch {
        val dossiers = repository.search("", true, "RECENT").first()
        val dir = File(context.filesDir, "exports").apply { mkdirs() }
        val file = File(dir, "cyrivel-export.pdf")
        val document = PdfDocument()
        val paint = Paint().apply { textSize = 12f }
        var pageInfo = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        var page = document.startPage(pageInfo)
        // y is the text baseline. On page 1 the rows start at 68 after the header and step by 20,
        // giving 37 rows (68..788). Each later page restarts at 40 and holds 39 rows (40..800).
        var y = 40f
        page.canvas.drawText("Cyrivel - export dossiers", 32f, y, paint)
        y += 28f
        dossiers.forEach { d ->
            // Start a new page once the current one is full; its number follows the previous page's
            if (y > 800f) {
                document.finishPage(page)
                pageInfo = PdfDocument.PageInfo.Builder(595, 842, pageInfo.pageNumber + 1).create()
                page = document.startPage(pageInfo)
                y = 40f
            }
            page.canvas.drawText("${d.titre} - ${d.organisme} - ${d.statut.label} - ${MoneyFormatter.centsToText(d.montantEstime)}", 32f, y, paint)
            y += 20f
        }
        // The last open page must be finished before writeTo. This also holds when there are no
        // dossiers and the page contains only the header.
        document.finishPage(page)
        file.outputStream().use { document.writeTo(it) }
        document.close()
        _message.value = "PDF créé : ${file.absolutePath}"
    }

    fun exportBackup(context: Context) = viewModelScope.launch {
        // The repository's backup data is written by BackupHelper, and the message shows the path
        // of the file it returns.
        val file = BackupHelper.exportBackup(context, repository.backupData())
        _message.value = "Sauvegarde ZIP créée : ${file.absolutePath}"
    }

    fun restoreBackup(context: Context, uri: Uri) = viewModelScope.launch {
        // Import and restore share one runCatching. A failure in either reaches onFailure, and
        // restoreBackup runs only after the import has succeeded.
        runCatching {
            val data = BackupHelper.importBackup(context, uri)
            repository.restoreBackup(data)
        }.onSuccess {
            _message.value = "Sauvegarde restaurée."
        }.onFailure { error ->
            _message.value = "Restauration impossible : ${error.message}"
        }
    }
}
