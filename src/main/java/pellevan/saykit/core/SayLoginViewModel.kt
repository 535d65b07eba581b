/*
 * Tracks a web login session and sends at most one result to the router. The web page's callback
 * supplies an auth_id. A bad response or a lost render process posts a failure at once. If no
 * result has been sent when the view model is cleared, it posts success when an auth_id arrived.
 * Otherwise it posts a failure built from the recorded web error, or LoginIgnored if there was
 * none.
 */
package pellevan.saykit.core

import android.webkit.WebViewClient
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pellevan.shared.platform.CurrentDuration

class SayLoginViewModel(
    val router: LoginRouter,
    val gson: Gson,
    val logger: Logger,
    val scope: CoroutineScope,
    val currentDuration: CurrentDuration,
    val settings: LoginSettings,
    val tracker: EmptyMarker2,
    val analytics: Analytics,
) : BaseViewModel("SayLoginViewModel", logger) {
    /**
     * Set only by a valid onWebLoggedIn response.
     */
    var authId: String? = null
    var resultPosted: Boolean = false
    var elapsed: Duration? = null

    init {
        viewModelScope.launch {
            startSession()
        }
    }

    override fun onRenderProcessGone() {
        logger.log(tag, "onRenderProcessGone")
        postResult(LoginFailure(reported = false, information = "Render process has gone"))
    }

    fun onWebLoggedIn(json: String?) {
        logger.log(tag, "onWebLoggedIn", "json: " + json)
        // A parse error, null JSON or a missing auth_id key leaves this null, which is treated as
        // a failure.
        val authId = runCatching { gson.fromJson(json, JsonObject::class.java) }
            .getOrNull()?.get("auth_id")?.asString
        if (authId.isNullOrEmpty()) {
            logger.log(tag, "onWebLoggedIn", "invalid json: " + json)
            val errorMessage = "invalid web response: $json"
            val result = LoginFailure(reported = false, information = "invalid web response", IllegalArgumentException(errorMessage))
            postResult(result)
            hasError.value = true
        } else {
            this.authId = authId
        }
    }

    /**
     * Only the first call has any effect. storeResult runs on the router host's scope and not on
     * viewModelScope, which is cancelled when the view model is cleared.
     */
    fun postResult(result: BaseHolder2) {
        if (resultPosted) return
        resultPosted = true
        logger.log(tag, "postResult", "Result: " + result)
        val impl = router as LoginRouterImpl
        impl.host.scope.launch {
            impl.storeResult(result)
        }
    }

    public override fun onCleared() {
        if (resultPosted) return
        // Logs a killed activity only when a session state exists, the flow is not finished and no
        // auth_id arrived. The elapsed time is computed only if elapsed was recorded.
        if (state.value != null && !isFinished && authId == null) {
            logger.log(tag, "onCleared", "Activity has been killed")
            val totalElapsed = elapsed?.let { d -> currentDuration.value - d }
            scope.launch {
                ActivityKilledLogger(this@SayLoginViewModel, totalElapsed)()
            }
        }
        // An auth_id wins over any recorded error. Without one, for example, an ERROR_TIMEOUT
        // gives LoginFailure with reported true, and other error codes give reported false.
        val result: BaseHolder2 = authId?.let { id -> LoginSuccess(id) }
            ?: error?.let { e ->
                val reported = e.code == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
                        || e.code == WebViewClient.ERROR_HOST_LOOKUP
                        || e.code == WebViewClient.ERROR_TIMEOUT
                        || e.code == WebViewClient.ERROR_IO
                        || e.code == WebViewClient.ERROR_CONNECT
                LoginFailure(reported = reported, information = e.toString())
            }
            ?: LoginIgnored
        postResult(result)
    }

    companion object {
        /**
         * Exposed to Java as a static field.
         */
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
