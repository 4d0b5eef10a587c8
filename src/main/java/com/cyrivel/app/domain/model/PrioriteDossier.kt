/*
 * Four priority levels declared lowest to highest, so ordinal order ranks them.
 */
package com.cyrivel.app.domain.model

enum class PrioriteDossier(val label: String) {
    BASSE("Basse"),
    NORMALE("Normale"),
    HAUTE("Haute"),
    URGENTE("Urgente"),
}
