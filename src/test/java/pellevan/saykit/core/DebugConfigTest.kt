package pellevan.saykit.core

import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.stubs.ConfigServer
import java.io.File
import java.io.IOException
import java.nio.file.Files

/** The debug config server's client: its config versions, and binding one to this device. */
@RunWith(RobolectricTestRunner::class)
class DebugConfigTest {
    private lateinit var folder: File
    private lateinit var server: ConfigServer
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)

    private val bound = JsonParser.parseString("{\"bound\":\"2.0\"}")

    private val manager get() = ServiceLocator.bindConfigManager.value

    @Before
    fun startTheConfigServer() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        folder = Files.createTempDirectory("debug-configs").toFile()
        val document = File("stubs/data/remote-config.json")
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
        if (hostSetting == null) System.clearProperty(ServerHost.PROPERTY) else System.setProperty(ServerHost.PROPERTY, hostSetting)
        folder.deleteRecursively()
    }

    @Test
    fun bindingAVersionOfTheServerAppliesItsConfig() {
        assertEquals(listOf("1.0", "2.0"), runBlocking { manager.getConfigVersions() })
        assertTrue(runBlocking { manager.bindConfig("2.0") })
        assertEquals("2.0", manager.mutableVersion.value)
        val end = System.currentTimeMillis() + 10_000
        val applied = { runCatching { JsonParser.parseString(RemoteConfigStore.config.gameSettings) }.getOrNull() }
        while (applied() != bound && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(bound, applied())
    }

    @Test
    fun aVersionTheServerDoesNotHaveIsNotBoundAndAFailedFetchThrows() {
        assertFalse(runBlocking { manager.bindConfig("9.9") })
        server.stop()
        assertTrue(runCatching { runBlocking { manager.getConfigVersions() } }.exceptionOrNull() is IOException)
    }
}
