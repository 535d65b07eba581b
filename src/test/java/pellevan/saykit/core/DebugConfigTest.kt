/*
 * Runs the debug config client against a config server that also serves a folder of versioned
 * configs. Version "1.0" is the stub document unchanged, and "2.0" is the same document with
 * `game_settings` replaced by the `bound` object, so applying 2.0 shows up in `RemoteConfigStore`.
 * The screen test opens the debug menu's config screen, waits for both rows, clicks the second and
 * leaves the screen. The other test calls the bind manager directly. Teardown stops the server,
 * restores or clears the host property and deletes the folder.
 */
package pellevan.saykit.core

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import by.pellevan.SayKitActivity
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pellevan.saykit.R
import pellevan.saykit.feature.debug.DebugMenuActivity
import pellevan.stubs.ConfigServer
import java.io.File
import java.io.IOException
import java.nio.file.Files

/** The debug config server's client, as the debug menu's config screen runs it. */
@RunWith(RobolectricTestRunner::class)
class DebugConfigTest {
    private lateinit var folder: File
    private lateinit var server: ConfigServer
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)

    /**
     * A marker object. Gson `JsonElement` equality compares by content, so the applied settings
     * can be matched against it.
     */
    private val bound = JsonParser.parseString("{\"bound\":\"2.0\"}")

    private val manager get() = ServiceLocator.bindConfigManager.value

    @Before
    fun startTheConfigServer() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        folder = Files.createTempDirectory("debug-configs").toFile()
        val document = File("stubs/data/remote-config.json")
        // Each file's name, without `.json`, is the version that the screen is expected to list.
        document.copyTo(File(folder, "1.0.json"))
        val other = JsonParser.parseString(document.readText()).asJsonObject
        other.add("game_settings", bound)
        File(folder, "2.0.json").writeText(other.toString())
        server = ConfigServer(document, 0).withDebugConfigs(folder).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
    }

    @After
    fun stopTheConfigServer() {
        server.stop()
        // Cleared when no host was set before, because `System.setProperty` rejects a null value.
        if (hostSetting == null) System.clearProperty(ServerHost.PROPERTY) else System.setProperty(ServerHost.PROPERTY, hostSetting)
        folder.deleteRecursively()
    }

    /**
     * Polls for up to 10 s, running the main looper's pending work on each pass. At the deadline
     * it returns without failing, so the assertions that follow report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun theConfigScreenListsTheServersVersionsAndBindsTheChosenOne() {
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        val menu = Robolectric.buildActivity(DebugMenuActivity::class.java, Intent(host, DebugMenuActivity::class.java)).setup()
        menu.get().showScreen(DebugMenuItem.CONFIG, null)
        // A lambda, so the rows are read again on every call while the list is still binding.
        val rows = { menu.get().findViewById<RecyclerView>(R.id.sk_debug_recycler)!!.let { list -> (0 until list.childCount).map { list.getChildAt(it) } } }
        waitFor { rows().size == 2 }
        assertEquals(listOf("1.0", "2.0"), rows().map { it.findViewById<TextView>(R.id.sk_debug_title)!!.text.toString() })

        // The version chosen is bound as the screen is left, and the config of that version applied.
        rows()[1].performClick()
        // Pausing and then stopping the menu is the lifecycle path on which the chosen version
        // gets bound.
        menu.pause().stop()
        // The settings are not the marker's JSON until 2.0 is applied, so a parse failure counts
        // as "not yet" (null) instead of throwing.
        val applied = { runCatching { JsonParser.parseString(RemoteConfigStore.config.gameSettings) }.getOrNull() }
        waitFor { applied() == bound }
        assertEquals(bound, applied())
        assertEquals("2.0", manager.mutableVersion.value)
    }

    @Test
    fun aVersionTheServerDoesNotHaveIsNotBoundAndAFailedFetchThrows() {
        // An unknown version gives false rather than an exception.
        assertFalse(runBlocking { manager.bindConfig("9.9") })
        server.stop()
        // Once the server is stopped, listing versions throws an `IOException` instead of
        // returning an empty list.
        assertTrue(runCatching { runBlocking { manager.getConfigVersions() } }.exceptionOrNull() is IOException)
    }
}
