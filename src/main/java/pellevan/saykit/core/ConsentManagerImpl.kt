package pellevan.saykit.core

import android.app.Activity
import android.preference.PreferenceManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import pellevan.saykit.ApplyConsentFlagAction

/**
 * The user's GDPR consent, kept as the time it was given (`SAYKIT_GDPR_TIMESTAMP`, 0 for none), and
 * the config's GDPR setting (`gdpr_applicable`: 0 off, else the version of the consent asked for).
 * Where the config enables GDPR, init asks for consent with Google's consent form over the game's
 * activity; consent given (purpose 1 of the form's IAB TCF answer) is kept and handed on to the ad SDKs.
 */
class ConsentManagerImpl(
    private val activityFlow: ActivityFlow,
    private val scope: CoroutineScope,
    private val granter: ConsentSource,
    private val logger: LogSink,
) : ConsentManager {
    class ConsentConfig(val isGdprEnabled: Boolean, val gdprVersion: Int)

    fun consentConfig(): ConsentConfig =
        RemoteConfigStore.config.params.gdprApplicable.let { ConsentConfig(it > 0, it) }

    fun isGdprUser(): Boolean = PrefsStore.getInt(TIMESTAMP) > 0

    override fun gdprConsent(): Boolean = isGdprUser()

    /** Asks for consent once the game has an activity, where the config enables GDPR. */
    fun requestConsentIfNeeded() {
        if (!consentConfig().isGdprEnabled) return
        scope.launch(Dispatchers.Main) {
            requestConsent(ActivityAwaiter.await(activityFlow.currentActivity))
        }
    }

    suspend fun requestConsent(activity: Activity) {
        val information = UserMessagingPlatform.getConsentInformation(activity)
        val timeout = RemoteConfigStore.config.params.consentRequestTimeout * 1000L
        val updated = withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine<Any?> {
                information.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), ConsentUpdateListener(it)) { error -> it.resume(error) }
            }
        }
        if (updated != null) {
            logger.logError("[ConsentManager][requestConsent] consent info update failed: $updated")
            return
        }
        if (information.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            val loaded = suspendCancellableCoroutine<Any?> {
                UserMessagingPlatform.loadConsentForm(activity, ConsentFormLoadListener(it)) { error -> it.resume(error) }
            }
            if (loaded is ConsentFormLoaded) {
                suspendCancellableCoroutine { loaded.form.form.show(activity, ConsentForm.OnConsentFormDismissedListener { error -> it.resume(error) }) }
            }
        }
        ConsentFlags.ready = true
        val purposes = PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_PurposeConsents", null)
        if (purposes?.startsWith("1") == true) {
            PrefsStore.putInt(TIMESTAMP, (System.currentTimeMillis() / 1000).toInt())
            granter.grantConsent()
        }
        ApplyConsentFlagAction(isGdprUser())()
    }

    override suspend fun revokeConsent() {
        PrefsStore.putInt(TIMESTAMP, 0)
        UserMessagingPlatform.getConsentInformation(ServiceLocator.application.value).reset()
        ApplyConsentFlagAction(false)()
    }

    private companion object {
        const val TIMESTAMP = "SAYKIT_GDPR_TIMESTAMP"
    }
}
