package pellevan.saykit.core

import com.google.gson.JsonParser
import java.io.File
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl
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
import pellevan.saykit.SayKitLocalization
import pellevan.shared.util.trimOrNullIfBlank
import pellevan.stubs.ConfigServer

@RunWith(RobolectricTestRunner::class)
class LocalizationTest {
    private lateinit var server: ConfigServer
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)

    private val localization get() = ServiceLocator.localization.value
    private val languageManager get() = ServiceLocator.languageManager.value

    @Before
    fun initWithTheServedConfigAndLocalizations() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        server = ConfigServer(File("stubs/data/remote-config.json"), 0)
            .withLocalizations(File("stubs/data/localizations.json")).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
        runInit()
        languageManager.overrideLanguage("en")
    }

    @After
    fun stopTheServer() {
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
    }

    /** `SayKit.overrideLanguage`'s body. */
    private fun overrideLanguage(language: String?): Boolean {
        val trimmed = language.trimOrNullIfBlank ?: return false
        return languageManager.overrideLanguage(trimmed)
    }

    /** `SayKit.getPrivacyPolicyLink`'s body. */
    private fun privacyPolicyLink(): String {
        val privacyPolicy = ServiceLocator.privacyPolicy.value
        if ((privacyPolicy.dependencies.languageManager as LanguageManagerImpl).currentLanguage.code == Locale.CHINA.language) {
            return HttpUrl.Builder().scheme("https").host("studio.example").addPathSegment("privacy-policy-cn").build()
                .toString()
        }
        return HttpUrl.Builder().scheme("https").host("studio.example").addPathSegment("privacy-policy").build()
            .toString()
    }

    @Test
    fun localizationGivesTheTranslatedTextWithItsValuesOrNotFound() {
        assertEquals(
            SayKitLocalization.Translated("Hello, Ann! You have 5 coins."),
            localization.get("greeting", "Ann", "5", null, null, null),
        )
        assertEquals(SayKitLocalization.NotFound("missing"), localization.get("missing", "Ann", null, null, null, null))
        assertTrue(localization.has("play"))
        assertFalse(localization.has("missing"))
    }

    @Test
    fun overridingTheLanguageChangesTheCurrentLanguageAndTheTexts() {
        val device = RuntimeEnvironment.getApplication().resources.configuration.locales[0].language

        assertTrue(overrideLanguage(" de "))
        assertFalse(overrideLanguage(""))

        assertEquals("de", languageManager.currentLanguage.state.value)
        assertEquals(SayKitLocalization.Translated("Spielen"), localization.get("play", null, null, null, null, null))
        assertEquals(SayKitLocalization.Default("Shop"), localization.get("shop_title", null, null, null, null, null))
        assertEquals(listOf("de", "en"), localization.prioritizedLanguages.toList())
        // The requests carry it, the next run keeps it, and the device's language stays as it is.
        assertEquals("de", ServiceLocator.language.value.state.language.value)
        assertEquals("de", LanguageManagerImpl(languageManager.dependencies).currentLanguage.code)
        assertEquals(device, (languageManager.dependencies.systemLanguage as SystemLanguageProvider).language().state.value)
    }

    @Test
    fun theConfigsLocalizationFilesAreStoredAndTheirPathsGiven() = runBlocking {
        val paths = withTimeout(5000) { localization.localizationPaths.first() }

        val languages = paths.map { JsonParser.parseString(File(it).readText()).asJsonObject["language"].asString }
        assertEquals(listOf("en", "de"), languages)
    }

    @Test
    fun privacyPolicyLinkIsTheChineseOneForChinese() {
        assertEquals("https://studio.example/privacy-policy", privacyPolicyLink())
        overrideLanguage("zh")
        assertEquals("https://studio.example/privacy-policy-cn", privacyPolicyLink())
    }
}
