package com.cyrivel.app.ui.navigation

/**
 * Toutes les destinations navigables de l'application.
 * Le champ [path] est la route de base ; les variantes avec arguments exposent
 * un helper `create(...)` qui construit le chemin réel à passer au NavHost.
 */
sealed class Route(val path: String) {
    data object Splash : Route("splash")
    data object Lock : Route("lock")
    data object Onboarding : Route("onboarding")
    data object Today : Route("today")
    data object Dashboard : Route("dashboard")
    data object Dossiers : Route("dossiers")
    data object Alerts : Route("alerts")
    data object Archives : Route("archives")
    data object Settings : Route("settings")
    data object Help : Route("help")
    data object License : Route("license")
    data object Stats : Route("stats")

    data object CreateDossier : Route("dossiers/create")

    /**
     * Each create() must keep the same segments as its path, with {id} replaced by the number. For
     * example, Detail.create(42) gives "dossiers/42" and Edit.create(42) gives "dossiers/42/edit".
     */
    data object Detail : Route("dossiers/{id}") {
        fun create(id: Long) = "dossiers/$id"
    }

    data object Edit : Route("dossiers/{id}/edit") {
        fun create(id: Long) = "dossiers/$id/edit"
    }

    data object Relance : Route("dossiers/{id}/relance") {
        fun create(id: Long) = "dossiers/$id/relance"
    }

    data object Attachments : Route("dossiers/{id}/attachments") {
        fun create(id: Long) = "dossiers/$id/attachments"
    }
}
