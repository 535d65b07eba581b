/*
 * Checks how the SDK starts. Before each test the manifest provider is created, which hands the
 * application to `ServiceLocator`. The init test builds its own `InitializerImpl` from the
 * locator's parts, records each state it reports, and runs `initIfNeeded` twice on the logic
 * scope. It shows the second call changes nothing.
 */
package pellevan.saykit.core

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState
import pellevan.saykit.SayKitInitStateChangedCallback
import pellevan.saykit.giveTheGamesFacebookAppId

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun startTheProviderAsAndroidDoes() {
        // Robolectric creates a provider of the manifest when it is first asked for.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
    }

    @Test
    fun providerDeclaredInTheManifestHandsTheApplicationToTheServiceLocator() {
        // The SDK keeps the first application it is given, as a process has only one.
        assertEquals("pellevan.saykit", ServiceLocator.application.value.packageName)
    }

    @Test
    fun initRunsOnceOnTheLogicScopeAndReportsEachState() = runBlocking {
        // Built as ServiceLocator builds its initializer: other tests of this process may have run that one.
        val initializer = InitializerImpl(ServiceLocator.logger.value as LogSink, ServiceLocator.remoteConfigManager)
        // Filled in callback order, so the check below also proves the order Started, then Done.
        val states = mutableListOf<SayKitInitState>()
        initializer.stateChangedCallback = SayKitInitStateChangedCallback { states += it }
        val config = SayKitConfig(
            attributionConfigUpdate = false,
            customNotificationRequest = false,
            disableAutoBanner = false,
            disableAutoBannerTimeouts = false,
            disableBanner = false,
            disableInterstitial = false,
            enableSmartInterstitials = false,
            overrideAnalyticSegment = -1,
            disablePurchaseValidation = false,
            disableBilling = true,
            facebookAutoLoggingEnabled = false,
            playerId = null,
            debugMenuTriggers = listOf("button"),
            enablePreinstallAttribution = false,
        )

        // Done before init so the init finds the game's Facebook app id.
        giveTheGamesFacebookAppId()
        // `join` waits for init to finish on the logic scope before its states are read.
        ServiceLocator.coroutineScopeLogic.value.launch { initializer.initIfNeeded(config, "env", "{}") }.join()
        assertEquals(listOf(SayKitInitState.Started, SayKitInitState.Done), states)
        assertEquals(SayKitInitState.Done, initializer.state)
        assertSame(config, initializer.config)

        // The second call passes nulls. No new states are reported and `environmentParams` keeps
        // "env", so a finished initializer ignores the arguments of a later call.
        ServiceLocator.coroutineScopeLogic.value.launch { initializer.initIfNeeded(config, null, null) }.join()
        assertEquals(2, states.size)
        assertEquals("env", initializer.environmentParams)
    }
}
