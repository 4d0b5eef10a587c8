package com.cyrivel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: launches MainActivity under Robolectric as the app's host, lets the
 * first screen settle, prints the texts it shows and saves target/screenshots/start.png. With
 * -Dcyrivel.clicks="Commencer;Nouveau dossier;Titre=Caution;Enregistrer" it then clicks those labels
 * one after the other (a step Label=value types the value into that field), printing and saving
 * each screen reached.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Wider than 320dp, a Compose dialog holding a text field never gets idle under Robolectric (its issue 8460).
@Config(qualifiers = "w320dp-h640dp-xhdpi")
class CyrivelLauncher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val scenario = launchApp()
        val steps = listOf("start") + System.getProperty("cyrivel.clicks", "").split(';').filter { it.isNotBlank() }
        steps.forEachIndexed { index, step ->
            when {
                index == 0 -> Unit
                '=' in step -> compose.type(step.substringBefore('='), step.substringAfter('='))
                else -> compose.click(step)
            }
            settle()
            println("== $step\n" + compose.screenTexts().joinToString("\n"))
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File("target/screenshots/${if (index == 0) "start" else "step-$index"}.png")
                file.parentFile?.mkdirs()
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("(capture : ${file.path})")
            }
        }
    }

    /** Waits until the texts stop changing: the data and the splash's routing have arrived. */
    private fun settle() {
        var previous: List<String>? = null
        repeat(40) {
            compose.waitForIdle()
            Thread.sleep(150)
            val texts = compose.screenTexts()
            if (texts == previous) return
            previous = texts
        }
    }
}
