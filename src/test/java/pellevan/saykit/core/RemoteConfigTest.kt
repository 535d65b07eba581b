/*
 * Tests the remote config's download, storage per app version, update, migration and parsing
 * against a local `ConfigServer`. The server serves a temp copy of the sample document, so a test
 * can rewrite what is served. Before each test the SDK's provider is created, the server is
 * started and the `ServerHost` property is pointed at it. Afterwards the server is stopped, the
 * property is restored and the copy is deleted. The stored file's path is derived from the app's
 * `versionName`, just as the store derives it.
 */
package pellevan.saykit.core

import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.runInit
import pellevan.saykit.SayKit
import pellevan.saykit.settle
import pellevan.stubs.ConfigServer

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private lateinit var document: File
    private lateinit var server: ConfigServer
    /**
     * Read when the test instance is built, so it can be put back in `stopTheConfigServer`.
     */
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)

    /**
     * The per-version file the store reads and writes. A null `versionName` becomes an empty
     * string.
     */
    private val configFile: File
        get() {
            val app = ServiceLocator.application.value
            val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
            return RemoteConfigStore.configFile(ServiceLocator.directories.value.configDir, version)
        }

    @Before
    fun startTheConfigServer() {
        // Acquiring the client makes Robolectric create the manifest's provider, which hands the
        // application to `ServiceLocator` before anything below reads it.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        document = File.createTempFile("remote-config", ".json")
        File("stubs/data/remote-config.json").copyTo(document, overwrite = true)
        // Port 0 lets the system pick a free port; `url()` gives the address actually bound.
        server = ConfigServer(document, 0).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
        // Cleared so that a callback set by an earlier test of the process does not receive this
        // test's updates.
        RemoteConfigStore.updatedCallback = null
    }

    @After
    fun stopTheConfigServer() {
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
        document.delete()
    }

    @Test
    fun initDownloadsTheServedConfigAndStoresItForThisVersion() {
        val before = (System.currentTimeMillis() / 1000).toInt()
        runInit()

        val served = JsonParser.parseString(document.readText()).asJsonObject
        val stored = JsonParser.parseString(configFile.readText()).asJsonObject
        // `gameSettings` is held as a JSON string, so it is compared as a parsed tree, where key
        // order and spacing do not matter.
        assertEquals(served["game_settings"], JsonParser.parseString(RemoteConfigStore.config.gameSettings))
        assertEquals(served["game_settings"], stored["game_settings"])
        assertEquals(stored["runtime"].asJsonObject["timestamp"].asInt, RemoteConfigStore.config.params.timestamp)
        assertTrue(RemoteConfigStore.config.params.timestamp >= before)
        assertEquals(256, RemoteConfigStore.config.params.analyticsBatchMaxKbytes)
        assertEquals(10, RemoteConfigStore.config.params.interstitialStartTimeout)
        // The served "shop_banner" placement parses into the off mode.
        assertTrue(RemoteConfigStore.config.placements.first { it.name == "shop_banner" }.mode is PlacementModeOff)
        val group = RemoteConfigStore.config.placements.first { it.name == "start" }.groupId
        // The served config has exactly one group, and it is the group of the "start" placement.
        assertEquals(group, RemoteConfigStore.config.groups.single().group)
    }

    @Test
    fun theConfigRequestCarriesTheCommonBlock() {
        runInit()

        // The most recent request's common block is taken, since other requests may have reached
        // the server before it.
        val common = server.commons().last()
        assertEquals(ServiceLocator.deviceId.value.id, common["device_id"].asString)
        assertEquals(1, common["saykit"].asInt)
        assertEquals(ServiceLocator.launchState.value.firstStart, common["first_start"].asBoolean)
        assertEquals(ServiceLocator.language.value.state.language.value, common["lng"].asString)
    }

    @Test
    fun requestedUpdateDownloadsTheChangedDocumentAndCallsBackWithThePath() {
        // Only changes the served copy if the sample contains this exact text, with its space
        // after the colon; otherwise the value stays 100 and the checks below fail.
        document.writeText(document.readText().replace("\"start_coins\": 100", "\"start_coins\": 250"))
        val paths = LinkedBlockingQueue<String>()
        SayKit.Callbacks.setRemoteConfigUpdatedCallback { paths.add(it) }

        // The update is asynchronous: the call only returns whether it was started, and the path
        // arrives through the callback, waited for up to 10 seconds.
        assertTrue(SayKit.requestRemoteConfigUpdate())

        assertEquals(SayKit.getRemoteConfigPath(), paths.poll(10, TimeUnit.SECONDS))
        assertEquals(250, JsonParser.parseString(SayKit.getGameSettingsJson()).asJsonObject["start_coins"].asInt)
        // No space after the colon here, although the served text had one, so the stored file is
        // written from the parsed document rather than copied byte for byte.
        assertTrue(configFile.readText().contains("\"start_coins\":250"))
    }

    @Test
    fun migrationTakesOverTheConfigOfAnOlderVersion() {
        // Same config directory, under the older version's name.
        val old = RemoteConfigStore.configFile(ServiceLocator.directories.value.configDir, "0.9")
        old.parentFile!!.mkdirs()
        old.writeText("""{"runtime":{"timestamp":1234},"game_settings":{"from":"0.9"}}""")

        // Migration is asynchronous; `settle` waits for it before the checks.
        SayKit.requestConfigMigration("0.9")
        settle()

        assertEquals(1234, RemoteConfigStore.config.params.timestamp)
        assertEquals("""{"from":"0.9"}""", SayKit.getGameSettingsJson())
        // The older file's content is taken over unchanged as this version's file.
        assertEquals(old.readText(), configFile.readText())
    }

    @Test
    fun initWithTheServerDownRunsOnTheStoredConfig() {
        // With the server stopped the download fails, and init has to fall back to the file
        // written below.
        server.stop()
        configFile.parentFile!!.mkdirs()
        configFile.writeText("""{"runtime":{"timestamp":777},"game_settings":{"stored":true}}""")

        runInit()

        assertEquals(777, RemoteConfigStore.config.params.timestamp)
        assertEquals("""{"stored":true}""", RemoteConfigStore.config.gameSettings)
    }

    @Test
    fun malformedDownloadLeavesTheStoredConfig() {
        configFile.parentFile!!.mkdirs()
        configFile.writeText("""{"runtime":{"timestamp":555},"game_settings":{}}""")
        // A truncated document, so the download arrives but cannot be parsed.
        document.writeText("""{"runtime": {"timestamp": """)

        runInit()

        assertEquals(555, RemoteConfigStore.config.params.timestamp)
        // The failed download does not overwrite the stored file.
        assertTrue(configFile.readText().contains("555"))
    }

    @Test
    fun parserRejectsMalformedDocumentsAndUnknownPlacementModes() {
        // Each kind of bad input raises its own exception: truncated JSON, an array at the root, a
        // string where a number belongs, and a null `runtime`.
        assertThrows(JsonParseException::class.java) { RemoteConfigStore.parse("""{"runtime": {"timestamp": """) }
        assertThrows(IllegalStateException::class.java) { RemoteConfigStore.parse("[1, 2]") }
        assertThrows(JsonParseException::class.java) { RemoteConfigStore.parse("""{"runtime": {"segment": "high"}}""") }
        assertThrows(IllegalArgumentException::class.java) { RemoteConfigStore.parse("""{"runtime": null}""") }

        // An unknown placement mode is not an error: it parses to a null mode. Missing fields take
        // their defaults, such as a batch size of 20 and empty game settings "{}".
        val parsed = RemoteConfigStore.parse("""{"ads_places": [{"name": "a", "mode": "sometimes"}]}""")
        assertNull(parsed.placements.single().mode)
        assertEquals(20, parsed.params.analyticsBatchSize)
        assertEquals("{}", parsed.gameSettings)
    }
}
