/*
 * Holds a native ad's state, its state, event and error flows, its format and view, and its
 * playback settings, and tears them down on destroy. The playback properties and the source id are
 * plain stored values set from outside, and toString reports only some of them.
 */
package pellevan.saykit.core

import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

internal class NativeAdView2(
    private val state: Ad,
    private val stateFlow: Flow<*>,
    private val eventFlow: Flow<*>,
    private val errorFlow: Flow<*>,
    val type: AdFormat,
    val view: View,
    private val lifecycle: NativeAdPresenter,
    private val scope: Job,
) {

    private var id: String? = null

    var volume: Float? = null
        set(value) {
            field = value
        }

    var position: Int? = null
        set(value) {
            field = value
        }

    var repeatCount: Int? = null
        set(value) {
            field = value
        }

    var isPlaying: Boolean = false
        set(value) {
            field = value
        }

    var callbacks: LabeledValue? = null
        set(value) {
            field = value
        }

    fun setSource(source: String?) {
        this.id = source
    }

    fun getId(): String? = id

    fun getState(): Ad = state

    fun getStateFlow(): Flow<*> = stateFlow

    fun getEventFlow(): Flow<*> = eventFlow

    fun getErrorFlow(): Flow<*> = errorFlow

    /**
     * The text includes the state as JSON, type, volume, repeatCount and isPlaying, but not
     * position, callbacks or the source id.
     */
    override fun toString(): String {
        return buildString {
            append(StringDecoder.decode(byteArrayOf(), 210))
            append(Ad.toJson(state))
            append(StringDecoder.decode(byteArrayOf(), 97))
            append(type)
            append(StringDecoder.decode(byteArrayOf(), 145))
            append(volume)
            append(StringDecoder.decode(byteArrayOf(), 215))
            append(repeatCount)
            append(StringDecoder.decode(byteArrayOf(), 211))
            append(isPlaying)
            append(StringDecoder.decode(byteArrayOf(), 193))
        }
    }

    /**
     * The job is cancelled before the view is touched, so work in that scope stops first.
     * Detaching the view from its parent and the reflective call run inside runCatching, and any
     * failure is logged rather than thrown.
     */
    fun destroy() {
        val logger = lifecycle.host.logger as LogSink
        logger.write(StringDecoder.decode(byteArrayOf(), 229))
        scope.cancel()
        runCatching {
            val parent = view.parent as? ViewGroup
            parent?.removeView(view)
            Reflection2.invokeMethod(view, StringDecoder.decode(byteArrayOf(), 21))
        }.onFailure {
            (lifecycle.host.logger as LogSink).error(StringDecoder.decode(byteArrayOf(), 109), it)
        }
    }
}
