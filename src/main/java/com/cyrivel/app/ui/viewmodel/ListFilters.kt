package com.cyrivel.app.ui.viewmodel

/** Filtres de la liste des dossiers. */
data class ListFilters(val query: String = "", val includeArchives: Boolean = false, val sort: String = "RECENT")
