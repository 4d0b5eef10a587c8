/*
 * Converts between amounts stored as whole cents and French euro text, in both directions.
 */
package com.cyrivel.app.core.util

import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToLong

object MoneyFormatter {
    private val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale.FRANCE)

    fun centsToText(cents: Long): String = format.format(cents / 100.0)

    fun textToCents(input: String): Long {
        val normalized = input
            .replace("€", "")
            .filterNot { it.isWhitespace() }
            .replace(",", ".")
            .trim()
        val value = normalized.toDoubleOrNull() ?: 0.0
        // For example, "12,5 €" gives 1250, while unparsable text gives 0 and negative amounts are
        // raised to 0.
        return (value * 100).roundToLong().coerceAtLeast(0)
    }
}
