/*
 * Static help screen. A scrolling column renders a fixed list of heading and paragraph pairs
 * through TextSections, which is internal so other screens can show headed texts the same way.
 */
package com.cyrivel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyrivel.app.ui.components.ScreenTopBar

/** Headings and paragraphs of the help text, in display order. */
private val helpSections = listOf(
    "Dossiers" to
        "Créez un dossier pour chaque somme qu'on vous doit avec « Nouveau dossier » : titre, catégorie, organisme ou personne, montant estimé et échéance. Faites évoluer son statut (en attente, relancé, récupéré…) et indiquez le montant récupéré : les totaux du tableau de bord se mettent à jour.",
    "Rappels" to
        "Dans un dossier, choisissez une date de rappel et, si besoin, une récurrence en jours. Une notification vous prévient à la date et à l'heure de ce rappel.",
    "Pièces jointes" to
        "Ajoutez photos, PDF, captures ou notes comme justificatifs et marquez celle qui sert de preuve principale.",
    "Relances" to
        "Rédigez une relance à partir d'un modèle, complétée avec les informations du dossier, puis envoyez-la par email et marquez-la comme envoyée.",
    "Sauvegarde" to
        "Depuis les paramètres, exportez vos dossiers en CSV ou en PDF, créez une sauvegarde ZIP de vos données et restaurez-la sur cet appareil. Les fichiers des pièces jointes n'y sont pas inclus.",
    "Licence" to
        "L'application est utilisable gratuitement pendant un essai de 7 jours. Ensuite, activez votre licence avec votre email et votre clé dans l'écran Licence.",
)

/** Static help on how the app is used. */
@Composable
fun HelpScreen(onBack: () -> Unit) {
    // The top bar's back action is the only callback; the screen keeps no state besides its scroll
    // position.
    Scaffold(
        topBar = { ScreenTopBar("Aide", onBack) }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The outer column spaces whole sections 16.dp apart, while each section spaces its
            // own heading and paragraph 4.dp apart.
            TextSections(helpSections)
        }
    }
}

/** Headed paragraphs, one after the other (help and onboarding texts). */
@Composable
internal fun TextSections(sections: List<Pair<String, String>>) {
    // Sections appear in list order. An empty list renders nothing.
    sections.forEach { (heading, text) ->
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(heading, style = MaterialTheme.typography.titleMedium)
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
