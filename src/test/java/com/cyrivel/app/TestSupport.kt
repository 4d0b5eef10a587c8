package com.cyrivel.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.cyrivel.app.data.local.AppDatabase
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * Test helpers. Robolectric keeps a class loader's statics from one test to the next while each test
 * has its own application and files, so the app's singletons are dropped after every test.
 */
class ResetAppRule : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            try {
                base.evaluate()
            } finally {
                // The application's start seeds the templates in the background; closing the
                // database under that work can block, so it is let finish first.
                runCatching { runBlocking { withTimeout(5_000) { app.repository.templates().first { it.isNotEmpty() } } } }
                resetSingletons()
            }
        }
    }

    private fun resetSingletons() {
        closeDatabase()
        val delegate = Class.forName("com.cyrivel.app.data.preferences.DataStoreKt")
            .getDeclaredField("dataStore\$delegate").run { isAccessible = true; get(null) }
        delegate.javaClass.getDeclaredField("INSTANCE").run { isAccessible = true; set(delegate, null) }
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { name ->
            WorkManagerImpl::class.java.getDeclaredField(name).run { isAccessible = true; set(null, null) }
        }
        AppInitializer::class.java.getDeclaredField("sInstance").run { isAccessible = true; set(null, null) }
    }
}

/** Closes the app's database and drops its singleton, so that the next use opens the file anew. */
fun closeDatabase() {
    AppDatabase::class.java.getDeclaredField("instance").run {
        isAccessible = true
        (get(null) as AppDatabase?)?.close()
        set(null, null)
    }
}

val app: CyrivelApplication get() = ApplicationProvider.getApplicationContext()

/**
 * Starts MainActivity. A device creates the manifest's content providers when the process starts;
 * Robolectric does so when one is first resolved, so the startup provider (WorkManager's
 * initialisation) is resolved first.
 */
fun launchApp(): ActivityScenario<MainActivity> {
    app.contentResolver.acquireContentProviderClient("com.cyrivel.app.androidx-startup")?.close()
    return ActivityScenario.launch(MainActivity::class.java)
}

/** Waits until a node matches, scrolling a lazy list to it if need be, and scrolls it into view. */
fun ComposeTestRule.find(matcher: SemanticsMatcher, timeoutMs: Long = 10_000): SemanticsNodeInteraction {
    waitUntil(timeoutMs) {
        // Work posted to the main thread (view models, DataStore) runs while waiting.
        shadowOf(Looper.getMainLooper()).idle()
        onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() ||
            onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.any { index ->
                runCatching { onAllNodes(hasScrollToNodeAction())[index].performScrollToNode(matcher) }.isSuccess
            }
    }
    return onAllNodes(matcher).onFirst().also { node -> runCatching { node.performScrollTo() } }
}

fun ComposeTestRule.see(text: String, substring: Boolean = true) = find(hasText(text, substring))

fun ComposeTestRule.click(label: String) {
    find((hasText(label) or hasContentDescription(label)) and hasClickAction()).performClick()
    waitForIdle()
}

fun ComposeTestRule.type(label: String, value: String) {
    find(hasText(label) and hasSetTextAction()).performTextReplacement(value)
    waitForIdle()
}

/** Clicks [button], then answers the document picker it opens with a FileProvider uri of [file]. */
fun ComposeTestRule.pick(scenario: ActivityScenario<MainActivity>, button: String, file: File) {
    app.contentResolver.acquireContentProviderClient("com.cyrivel.app.fileprovider")?.close()
    val uri = FileProvider.getUriForFile(app, "com.cyrivel.app.fileprovider", file)
    click(button)
    scenario.onActivity { activity ->
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
}

/** Every text the screen shows, dialogs included, in drawing order. */
fun ComposeTestRule.screenTexts(): List<String> {
    fun walk(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
            node.config.getOrNull(SemanticsProperties.EditableText)?.text) + node.children.flatMap(::walk)
    return onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::walk).filter { it.isNotBlank() }
}
