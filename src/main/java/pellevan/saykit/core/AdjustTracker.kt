/*
 * Builds a production Adjust configuration from the delegated context, clock, device info and app
 * config, then starts the Adjust SDK with it and routes deferred deep links and attribution
 * changes back into the app.
 */
package pellevan.saykit.core

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.facebook.FacebookSdk
import kotlinx.coroutines.launch

class AdjustTracker(
    private val delegate: AppComponent3,
) : AdjustTrackerApi, AdjustTrackerDependencies by delegate {
    // Adjust
    fun initialize(adjustAppToken: String) {
        val config = AdjustConfig(context, adjustAppToken, AdjustConfig.ENVIRONMENT_PRODUCTION)

        // Facebook SDK for Adjust
        val clockImpl = clock as ClockImpl
        // Locking the ClockImpl makes Facebook SDK startup and the isAdjustInitialized flag change
        // as one step; a clock of another type makes the cast throw.
        synchronized(clockImpl) {
            FacebookSdk.sdkInitialize(clockImpl.component.context)
            clockImpl.isAdjustInitialized.value = true
        }
        config.fbAppId = FacebookSdk.getApplicationId()
        config.externalDeviceId = (deviceInfo as DeviceIdImpl).value

        config.enableCostDataInAttribution()

        // Adjust Preinstalls
        if (appConfig.config?.enablePreinstallAttribution == true) {
            config.enablePreinstallTracking()
        }

        config.setLogLevel(LogLevel.VERBOSE)

        config.setOnDeferredDeeplinkResponseListener { uri ->
            scope.launch {
                deeplinkHandler.handle(uri)
            }
            // Returning false leaves opening the link to deeplinkHandler instead of the SDK.
            false
        }

        config.setOnAttributionChangedListener(AttributionState::update)

        Adjust.initSdk(config)
    }
}
