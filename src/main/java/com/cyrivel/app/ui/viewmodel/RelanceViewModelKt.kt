@file:JvmName("RelanceViewModelKt")

package com.cyrivel.app.ui.viewmodel

import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.local.entity.DossierEntity

/** Remplacement des variables de modèle par les informations du dossier. */
internal fun String.fill(dossier: DossierEntity?): String {
    // A missing dossier leaves every placeholder untouched.
    if (dossier == null) return this
    // Amounts are stored in cents. Unknown placeholders stay unchanged.
    return replace("{{titre}}", dossier.titre)
        .replace("{{organisme}}", dossier.organisme)
        .replace("{{montant_estime}}", MoneyFormatter.centsToText(dossier.montantEstime))
        .replace("{{montant_recupere}}", MoneyFormatter.centsToText(dossier.montantRecupere))
}
