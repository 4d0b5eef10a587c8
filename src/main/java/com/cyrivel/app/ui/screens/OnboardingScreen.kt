package com.cyrivel.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyrivel.app.ui.viewmodel.AppViewModel

/** Headings and texts of the presentation, in display order. */
private val onboardingSections = listOf(
    "Suivez l'argent qu'on vous doit" to
        "Remboursements, retours SAV, cautions, litiges, argent prêté : chaque somme attendue devient un dossier avec son montant, son organisme et son statut.",
    "Des rappels au bon moment" to
        "Programmez une date de rappel, éventuellement récurrente, et recevez une notification pour ne rien oublier.",
    "Vos preuves au même endroit" to
        "Joignez photos, PDF, captures ou notes à chaque dossier et marquez la preuve principale.",
    "Des relances prêtes à envoyer" to
        "Préparez vos relances à partir de modèles et envoyez-les par email en quelques secondes.",
)

/** First-launch presentation; "Commencer" records that it was seen, then leaves. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingScreen(vm: AppViewModel, onFinish: () -> Unit) {
    Scaffold(topBar = { TopAppBar(title = { Text("Bienvenue dans Cyrivel") }) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            TextSections(onboardingSections)
            Button(
                onClick = {
                    vm.completeOnboarding()
                    onFinish()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Commencer") }
        }
    }
}
