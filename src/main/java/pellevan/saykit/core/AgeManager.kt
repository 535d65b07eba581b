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
    @JvmField
    var ageState: ConsentStatus? = null

    @JvmField
    val provider: AppDependencies = provider

    override fun getPlatformHelper(): PlatformHelper = provider.getPlatformHelper()

    override fun getConfigStore(): Logger = provider.getConfigStore()

    override fun getLogger(): Analytics = provider.getLogger()

    override fun getNotifier(): Notifier = provider.getNotifier()

    override fun getAnalytics(): CoroutineContexts = provider.getAnalytics()

    override fun getRemoteConfig(): DebugSettings = provider.getRemoteConfig()

    override fun getScope(): CoroutineScope = provider.getScope()

    override fun getClock(): ErrorLoggerProvider = provider.getClock()

    override fun getDispatchers(): ActivityFlow = provider.getDispatchers()

    suspend fun checkAgeVerification(verify: Boolean) {
        val method = "updateStatus"
        var status = provider.getPlatformHelper().fetchStatus()

        if (status.value == SignalStatus.VerificationRequired) {
            // Without verify, no dialog is shown; the state records code 6 and signals are never
            // fetched.
            if (!verify) {
                LogUtils.logError(provider.getConfigStore(), "AgeManager", method, "Age verification is not completed")
                ageState = ConsentStatus(null, null, 6)
                return
            }

            // Keep asking the user until the verification is no longer required
            while (status.value == SignalStatus.VerificationRequired) {
                // Suspends until an activity is available, since the dialog needs one.
                val activity = ActivityAwaiter.awaitActivity((provider.getDispatchers() as ActivityFlowImpl).currentActivity)
                provider.getNotifier().showVerifyDialog(
                    activity,
                    R.string.sk_age_verify_title,
                    R.string.sk_age_verify_message,
                    R.string.sk_age_verify_done
                )
                // Status is read again after each dialog, so the loop only ends once it is no
                // longer VerificationRequired.
                status = provider.getPlatformHelper().fetchStatus()
            }
        }

        if (status.value is SignalError) {
            val error = status.value as SignalError
            LogUtils.logError(provider.getConfigStore(), "AgeManager", method, "Age signals access request failed: $error", error.cause)
            // isFatal is sent as 1 or 0 in the numeric slot.
            Analytics.a(provider.getLogger(), "sk_age_signal_error", null, false, null, null, null,
                if (error.isFatal) 1L else 0L, 0L, 0L, error.message, null, null, 7614)
            ageState = ConsentStatus(null, null, 7)
            return
        }

        // Any non-error status other than Shared ends here with code 7, so signals are fetched
        // only when access is shared.
        if (status.value != SignalStatus.Shared) {
            ageState = ConsentStatus(null, null, 7)
            LogUtils.log(provider.getConfigStore(), "AgeManager", method, "No access to age signals: ${status.value}")
            return
        }

        status = provider.getPlatformHelper().fetchSignals()

        if (status.value !is SignalError) {
            val signals = status.value as AgeSignals?
            LogUtils.log(provider.getConfigStore(), "AgeManager", method, "Age signals request succeeded: $signals")
            // Age 17 gives isMinor true and 18 gives false; a missing age or missing signals
            // leaves isMinor null.
            ageState = ConsentStatus(
                isMinor = signals?.age?.let { it < 18 },
                installId = signals?.installId
            )
        } else {
            val error = status.value as SignalError
            LogUtils.logError(provider.getConfigStore(), "AgeManager", method, "Age signals request failed: $error", error.cause)
            ageState = ConsentStatus(null, null, 7)
            Analytics.a(provider.getLogger(), "sk_age_signal_error", null, false, null, null, null,
                if (error.isFatal) 1L else 0L, 0L, 0L, error.message, null, null, 7614)
        }
    }

    suspend fun initConfig() {
        val method = "initBeforeConfig"
        val dispatcherHolder = provider.getAnalytics() as DispatcherHolder
        // InitConfigBlock runs on the dispatcher from DispatcherHolder, not on the caller's
        // context.
        withContext(dispatcherHolder.dispatcher.value, InitConfigBlock(this, null))
    }

    fun observeStatus() {
        provider.getRemoteConfig() as ConfigProvider
        val statusFlow = ConfigStatusHolder.statusFlow
        val sourceFlow = StatusSourceFlow(statusFlow, this)
        // take(1) handles only the first transformed status, then the launched collection
        // completes.
        val observedFlow = StatusTransformFlow(sourceFlow).take(1).onEach(StatusObserverAction(this, null))
        observedFlow.launchIn(provider.getScope())
    }

    suspend fun runInIoContext() {
        val dispatcherHolder = provider.getAnalytics() as DispatcherHolder
        withContext(dispatcherHolder.dispatcher.value, IoContextBlock(this, null))
    }

    suspend fun showBlockDialog() {
        val state = ageState
        try {
            var isBlocked = 0L
            // Blocked is 1 only for a known minor without installId; a null state or unknown age
            // reports 0.
            if (state?.isMinor == true && state.installId == null) {
                isBlocked = 1L
            }

            val message = if (isBlocked == 1L) {
                "installId is null"
            } else {
                "installId is not null"
            }

            Analytics.a(provider.getLogger(), "sk_age_popup_shown", null, false, null, null, null,
                isBlocked, 0L, 0L, null, null, null, 8126)
            val crashReporter = provider.getClock() as CrashReporter

            crashReporter.logger.log(message)
            crashReporter.report(IllegalAccessException("sk_age_popup_shown"))
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still stops; any other failure here still
            // lets the block dialog show.
            if (e is CancellationException) throw e
            // Other reporting failures are ignored
        }

        val notifier = provider.getNotifier() as DialogNotifier
        notifier.showMessage(R.string.sk_age_block_title, R.string.sk_age_block_message)
    }

}
