/*
 * Checks localization lookups, language overrides, stored localization files and the privacy
 * policy link. Each test runs after init against a config server that also serves a localizations
 * document. Setup forces English, so every test starts from "en" whatever the device language;
 * teardown stops the server and puts the host property back.
 */
package pellevan.saykit.core

import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.runInit
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitLocalization
import pellevan.stubs.ConfigServer

@RunWith(RobolectricTestRunner::class)
class LocalizationTest {
    private lateinit var server: ConfigServer
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)

    private val languageManager get() = ServiceLocator.languageManager.value

    @Before
    fun initWithTheServedConfigAndLocalizations() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        server = ConfigServer(File("stubs/data/remote-config.json"), 0)
            .withLocalizations(File("stubs/data/localizations.json")).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
        runInit()
        // Forced here so that results do not depend on the device's locale.
        SayKit.overrideLanguage("en")
    }

    @After
    fun stopTheServer() {
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
    }

    @Test
    fun localizationGivesTheTranslatedTextWithItsValuesOrNotFound() {
        // The values fill the text's placeholders in the order they are passed.
        assertEquals(
            SayKitLocalization.Translated("Hello, Ann! You have 5 coins."),
            SayKit.getLocalization("greeting", "Ann", "5"),
        )
        assertEquals(SayKitLocalization.NotFound("missing"), SayKit.getLocalization("missing", "Ann"))
        assertTrue(SayKit.hasLocalization("play"))
        assertFalse(SayKit.hasLocalization("missing"))
    }

    @Test
    fun overridingTheLanguageChangesTheCurrentLanguageAndTheTexts() {
        val device = RuntimeEnvironment.getApplication().resources.configuration.locales[0].language

        // Surrounding spaces are trimmed. A blank code is refused and leaves "de" in effect.
        assertTrue(SayKit.overrideLanguage(" de "))
        assertFalse(SayKit.overrideLanguage(""))

        assertEquals("de", SayKit.getCurrentLanguage())
        assertEquals(SayKitLocalization.Translated("Spielen"), SayKit.getLocalization("play"))
        // A key that has no German text comes back as `Default`, not `Translated`.
        assertEquals(SayKitLocalization.Default("Shop"), SayKit.getLocalization("shop_title"))
        // The override comes first, followed by English.
        assertEquals(listOf("de", "en"), SayKit.getPrioritizedLanguages().toList())
        // The requests carry it, the next run keeps it, and the device's language stays as it is.
        assertEquals("de", ServiceLocator.language.value.state.language.value)
        // A new manager built from the same dependencies reads "de" back, which shows that the
        // override is stored.
        assertEquals("de", LanguageManagerImpl(languageManager.dependencies).currentLanguage.code)
        assertEquals(device, SayKit.getSystemLanguage())
    }

    @Test
    fun theConfigsLocalizationFilesAreStoredAndTheirPathsGiven() = runBlocking {
        // Takes the first emission of the paths, failing if it takes longer than 5 s.
        val paths = withTimeout(5000) { SayKit.getLocalizationPaths().first() }

        val languages = paths.map { JsonParser.parseString(File(it).readText()).asJsonObject["language"].asString }
        // One file per language, in the order the server lists them.
        assertEquals(listOf("en", "de"), languages)
    }

    @Test
    fun privacyPolicyLinkIsTheChineseOneForChinese() {
        assertEquals("https://studio.example/privacy-policy", SayKit.getPrivacyPolicyLink())
        SayKit.overrideLanguage("zh")
        // Switching to "zh" switches the link.
        assertEquals("https://studio.example/privacy-policy-cn", SayKit.getPrivacyPolicyLink())
    }
}
