/*
 * Snapshot of dashboard data whose counters are worked out from the dossier list each time they
 * are read.
 */
package com.cyrivel.app.ui.viewmodel

import com.cyrivel.app.data.local.entity.DossierEntity
import com.cyrivel.app.data.local.entity.HistoriqueEntity
import com.cyrivel.app.domain.model.PrioriteDossier
import com.cyrivel.app.domain.model.StatutDossier

data class DashboardUiState(
    val dossiers: List<DossierEntity> = emptyList(),
    val latest: List<HistoriqueEntity> = emptyList(),
    val totalEnAttente: Long = 0,
    val totalRecupere: Long = 0,
    val totalPerdu: Long = 0
) {
    val ouverts: Int get() = dossiers.count { it.statut !in listOf(StatutDossier.RECUPERE, StatutDossier.PERDU_ABANDONNE, StatutDossier.REFUSE) }
    val urgents: Int get() = dossiers.count { it.priorite in listOf(PrioriteDossier.HAUTE, PrioriteDossier.URGENTE) }
    /**
     * A missing dateEcheance becomes Long.MAX_VALUE, so a dossier without a deadline is never
     * counted late; the clock is read again for each dossier on every access.
     */
    val enRetard: Int get() = dossiers.count { (it.dateEcheance ?: Long.MAX_VALUE) < System.currentTimeMillis() }
}
