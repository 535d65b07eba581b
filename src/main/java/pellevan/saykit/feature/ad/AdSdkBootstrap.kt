/*
 * Starts the Google Mobile Ads and AppLovin MAX SDKs when a configuration's units name their
 * mediation. Two flags start each SDK at most once per instance. Test device ids are passed only
 * when the configuration is in test mode.
 */
package pellevan.saykit.feature.ad

import android.content.Context
import android.content.pm.PackageManager
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

internal class AdSdkBootstrap(
    private val context: Context,
    private val settings: AdSettings,
    private val log: AdLog
) {
    private var googleStarted = false
    private var maxStarted = false

    fun initialize(config: AdConfiguration) {
        // Gathers the distinct mediation names across all formats, e.g. units admob, admob, max
        // give {admob, max}.
        val mediations = config.formats.values
            .flatMap { it.units }
            .map { it.mediation }
            .toSet()
        if ("admob" in mediations && !googleStarted) {
            // The flag is set before the asynchronous initialize, so a later configure skips
            // Google setup even while it is still pending.
            googleStarted = true
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                    .setTestDeviceIds(if (config.testMode) settings.testDeviceIds else emptyList())
                    .build()
            )
            log.debug("SdkBootstrap", "Initializing Google Mobile Ads, testMode=${config.testMode}")
            MobileAds.initialize(context) { status ->
                log.debug("SdkBootstrap", "Google Mobile Ads initialized, adapters=${status.adapterStatusMap.keys}")
            }
        }
        if ("max" in mediations && !maxStarted) {
            // Fall back to the key declared in the application manifest
            val maxSdkKey = settings.maxSdkKey.ifBlank {
                context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData
                    ?.getString("applovin.sdk.key")
                    ?: ""
            }
            // With no key in settings or the manifest, maxStarted stays false and a later
            // initialize call tries again; MAX is the last block, so returning skips nothing else.
            if (maxSdkKey.isBlank()) {
                log.warning("SdkBootstrap", "MAX SDK initialization deferred until an SDK key is provided")
                return
            }
            maxStarted = true
            val configuration = AppLovinSdkInitializationConfiguration.builder(maxSdkKey, context)
                .setMediationProvider("max")
                .setTestDeviceAdvertisingIds(if (config.testMode) settings.testDeviceIds else emptyList())
                .build()
            // The unit count covers every unit in the configuration, admob ones included.
            log.debug("SdkBootstrap", "Initializing AppLovin MAX, units=${config.formats.values.sumOf { it.units.size }}")
            AppLovinSdk.getInstance(context).initialize(configuration) { sdkConfiguration ->
                log.debug("SdkBootstrap", "AppLovin MAX initialized, country=${sdkConfiguration.countryCode}")
            }
        }
    }
}
