/*
 * Posts local reminder notifications for dossiers on a single channel. ensureChannel registers
 * that channel and is called both at app start and before each post, since creating a channel
 * again with the same id is allowed. showReminder returns silently when POST_NOTIFICATIONS is
 * missing on Android 13 and later. Otherwise it builds the text from the dossier's organisme and
 * estimated amount and posts it under an id derived from the dossier id.
 */
package com.cyrivel.app.core.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.cyrivel.app.R
import com.cyrivel.app.core.util.MoneyFormatter
import com.cyrivel.app.data.local.entity.DossierEntity

object NotificationHelper {
    const val CHANNEL_ID = "cyrivel_rappels"

    fun ensureChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Rappels Cyrivel",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Notifications locales pour les dossiers a relancer"
        }
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    fun showReminder(context: Context, dossier: DossierEntity) {
        ensureChannel(context)

        // On API 33 and above a missing runtime permission drops this reminder rather than
        // deferring it, and the caller gets no signal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // montantEstime is a value in cents, which MoneyFormatter.centsToText renders as text.
        val text = "${dossier.organisme} - ${MoneyFormatter.centsToText(dossier.montantEstime)} a suivre"
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Relance a faire")
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText("Il est temps de relancer : ${dossier.titre}\n$text"))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // The dossier id, narrowed to Int, is the notification id, so a later reminder for the
        // same dossier replaces the earlier one.
        NotificationManagerCompat.from(context).notify(dossier.id.toInt(), notification)
    }
}
