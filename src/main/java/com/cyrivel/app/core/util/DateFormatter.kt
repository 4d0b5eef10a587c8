/*
 * Turns epoch-millisecond timestamps into French day, abbreviated month and year text, with or
 * without hours and minutes, in the device's default time zone, and gives today's local midnight
 * as epoch millis.
 */
package com.cyrivel.app.core.util

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

object DateFormatter {
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.FRANCE)
    private val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.FRANCE)

    fun date(millis: Long?): String {
        // A null timestamp yields the placeholder text instead of a date, so optional fields can
        // be passed straight in.
        if (millis == null) return "Non renseigné"
        return Instant.ofEpochMilli(millis)
            .atZone(ZoneId.systemDefault())
            .format(dateFormatter)
    }

    fun dateTime(millis: Long?): String {
        if (millis == null) return "Non renseigné"
        return Instant.ofEpochMilli(millis)
            .atZone(ZoneId.systemDefault())
            .format(dateTimeFormatter)
    }

    fun todayMillis(): Long {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }
}
