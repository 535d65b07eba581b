/*
 * Decides an age-based consent status and acts on it. checkAgeVerification asks the age signals
 * requester for access, may loop through a verify dialog, then reads the signals and stores the
 * outcome in ageState. showBlockDialog later reads that field to track, report and show a block
 * message. Each AppDependencies getter forwards to the wrapped provider, and the IO and observer
 * helpers hand their work to separate block and action classes.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withContext
import pellevan.saykit.R
import pellevan.saykit.platform.CrashReporter

class AgeManager(provider: AppComponent3) : AgeHost, AppDependencies {
    /**
     * Null until checkAgeVerification sets it; showBlockDialog treats null as not blocked, so the
     * check should run first.
     */
    @JvmField
    var ageState: ConsentStatus? = null

    @JvmField
    val provider: AppDependencies = provider

    /**
     * Each getter below forwards unchanged to provider, so this class can be passed wherever
     * AppDependencies is expected.
     */
    override fun getAgeSignalsRequester(): AgeSignalsRequester = provider.getAgeSignalsRequester()

    override fun getLogger(): Logger = provider.getLogger()

    override fun getAnalytics(): Analytics = provider.getAnalytics()

    override fun getNotifier(): Notifier = provider.getNotifier()

    override fun getCoroutineContexts(): CoroutineContexts = provider.getCoroutineContexts()

    override fun getDebugSettings(): DebugSettings = provider.getDebugSettings()

    override fun getScope(): CoroutineScope = provider.getScope()

    override fun getErrorLoggerProvider(): ErrorLoggerProvider = provider.getErrorLoggerProvider()

    override fun getActivityFlow(): ActivityFlow = provider.getActivityFlow()

    /**
     * With verify false, a pending verification ends early with code 6. With verify true, the user
     * is prompted until the requester stops reporting VerificationRequired, which can repeat
     * without limit.
     */
    suspend fun checkAgeVerification(verify: Boolean) {
        val method = "updateStatus"
        var status = provider.getAgeSignalsRequester().requestAgeSignals()

        if (status.value == SignalStatus.VerificationRequired) {
            if (!verify) {
                LogUtils.log(provider.getLogger(), "AgeManager", method, "Age verification is not completed", null)
                ageState = ConsentStatus(null, null, 6)
                return
            }

            // Keep asking the user until the verification is no longer required
            while (status.value == SignalStatus.VerificationRequired) {
                // Suspends until the holder has a current activity, because the dialog needs one.
                val activity = ActivityAwaiter.await((provider.getActivityFlow() as ActivityHolderImpl).currentActivity)
                provider.getNotifier().showVerifyDialog(
                    activity,
                    R.string.sk_age_verify_title,
                    R.string.sk_age_verify_message,
                    R.string.sk_age_verify_done
                )
                status = provider.getAgeSignalsRequester().requestAgeSignals()
            }
        }

        // An access error, and below it any status other than Shared, stores code 7 and returns
        // before the signals are read; analytics gets 1 for a fatal error and 0 otherwise.
        if (status.value is SignalError) {
            val error = status.value as SignalError
            LogUtils.log(provider.getLogger(), "AgeManager", method, "Age signals access request failed: $error", error.cause)
            provider.getAnalytics().trackEvent("sk_age_signal_error", if (error.isFatal) 1L else 0L, extra1 = error.message)
            ageState = ConsentStatus(null, null, 7)
            return
        }

        if (status.value != SignalStatus.Shared) {
            ageState = ConsentStatus(null, null, 7)
            LogUtils.log(provider.getLogger(), "AgeManager", method, "No access to age signals: ${status.value}")
            return
        }

        // Only reached with Shared access; this second call fetches the signals themselves.
        status = provider.getAgeSignalsRequester().checkAgeSignals()

        if (status.value !is SignalError) {
            val signals = status.value as AgeSignals?
            LogUtils.log(provider.getLogger(), "AgeManager", method, "Age signals request succeeded: $signals")
            // An age of 17 gives isMinor true and 18 gives false; a missing age or null signals
            // leave isMinor null. installId is passed through as returned.
            ageState = ConsentStatus(
                isMinor = signals?.age?.let { it < 18 },
                installId = signals?.installId
            )
        } else {
            val error = status.value as SignalError
            LogUtils.log(provider.getLogger(), "AgeManager", method, "Age signals request failed: $error", error.cause)
            ageState = ConsentStatus(null, null, 7)
            provider.getAnalytics().trackEvent("sk_age_signal_error", if (error.isFatal) 1L else 0L, extra1 = error.message)
        }
    }

    suspend fun initConfig() {
        val method = "initBeforeConfig"
        val dispatcherHolder = provider.getCoroutineContexts() as CoroutineContextsImpl
        // Runs InitConfigBlock on the IO dispatcher and suspends until it finishes.
        withContext(dispatcherHolder.ioDispatcher.value, InitConfigBlock(this, null))
    }

    fun observeStatus() {
        provider.getDebugSettings() as RemoteConfigStore
        val statusFlow = ConfigStatusHolder.statusFlow
        val sourceFlow = MappedFlow3(statusFlow, this)
        // Only the first transformed status reaches StatusObserverAction. launchIn starts
        // collection in the provider scope and returns at once, so observeStatus does not wait.
        val observedFlow = StatusTransformFlow(sourceFlow).take(1).onEach(StatusObserverAction(this, null))
        observedFlow.launchIn(provider.getScope())
    }

    suspend fun runInIoContext() {
        val dispatcherHolder = provider.getCoroutineContexts() as CoroutineContextsImpl
        withContext(dispatcherHolder.ioDispatcher.value, IoContextBlock(this, null))
    }

    suspend fun showBlockDialog() {
        val state = ageState
        try {
            var isBlocked = 0L
            // Blocked means a known minor without an installId: isMinor true with installId null
            // gives 1 and the message "installId is null". A null state gives 0.
            if (state?.isMinor == true && state.installId == null) {
                isBlocked = 1L
            }

            val message = if (isBlocked == 1L) {
                "installId is null"
            } else {
                "installId is not null"
            }

            provider.getAnalytics().trackEvent("sk_age_popup_shown", isBlocked)
            val crashReporter = provider.getErrorLoggerProvider() as CrashReporter

            crashReporter.logger.log(message)
            crashReporter.report(IllegalAccessException("sk_age_popup_shown"))
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine stops. Any other failure in tracking or
            // reporting is swallowed, and the block message still shows.
            if (e is CancellationException) throw e
            // Other reporting failures are ignored
        }

        val notifier = provider.getNotifier() as DialogNotifier
        notifier.showMessage(R.string.sk_age_block_title, R.string.sk_age_block_message)
    }

}
