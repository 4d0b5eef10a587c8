/*
 * Three theme choices with French labels: follow system, light, dark.
 */
package com.cyrivel.app.domain.model

enum class ThemeMode(val label: String) {
    SYSTEME("Système"),
    CLAIR("Clair"),
    SOMBRE("Sombre"),
}
