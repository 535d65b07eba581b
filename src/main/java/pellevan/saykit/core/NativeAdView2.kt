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
    override val type: AdFormat,
    override val view: View,
    private val lifecycle: AdPresenter,
    private val scope: Job,
) : AdPlayerController {

    private var id: String? = null

    override var volume: Float? = null
        set(value) {
            field = value
        }

    override var position: Int? = null
        set(value) {
            field = value
        }

    override var repeatCount: Int? = null
        set(value) {
            field = value
        }

    override var isPlaying: Boolean = false
        set(value) {
            field = value
        }

    override var callbacks: LabeledValue? = null
        set(value) {
            field = value
        }

    override fun setSource(source: String?) {
        this.id = source
    }

    override fun getId(): String? = id

    override fun getState(): Ad = state

    override fun getStateFlow(): Flow<*> = eventFlow

    override fun getEventFlow(): Flow<*> = errorFlow

    override fun getErrorFlow(): Flow<*> = stateFlow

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

    override fun destroy() {
        val logger = lifecycle.environment.logger
        logger.write(StringDecoder.decode(byteArrayOf(), 229))
        scope.cancel()
        runCatching {
            val parent = view.parent as? ViewGroup
            parent?.removeView(view)
            Reflection2.invokeMethod(view, StringDecoder.decode(byteArrayOf(), 21))
        }.onFailure {
            lifecycle.environment.logger.write(StringDecoder.decode(byteArrayOf(), 109), it)
        }
    }
}
