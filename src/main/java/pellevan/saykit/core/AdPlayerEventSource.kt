/*
 * Loads one ad through a loader created by reflection and returns it together with a bound view.
 * start builds the loader for the ad unit once and routes its listener callbacks into a shared
 * flow. createView must run after start, or it throws. createView inflates the layout and binds
 * its child views. It then starts a load and suspends until the listener reports a loaded ad or a
 * load error, which it maps to Success or RetryableError.
 */
package pellevan.saykit.core

import android.view.LayoutInflater
import android.view.View
import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import pellevan.saykit.R
import pellevan.saykit.core.DebugEvent.Error

class AdPlayerEventSource(
    private val adUnitId: String,
    private val serviceContainer: AppComponent3,
): AppComponent3 by serviceContainer {
    /**
     * Created in start; createView only reads it after the started check passes.
     */
    private lateinit var loader: Any
    private var started = false
    private var duration = Duration.ZERO

    /**
     * This flow has no replay and no buffer, so anything emitted while nobody collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<DebugEvent>()
    val events = eventFlow

    suspend fun start() {
        // Repeated calls do nothing, so each instance has only one loader and one listener.
        if (started) return

        logger.d(
            StringCipher.decode(byteArrayOf(), 31),
            StringCipher.decode(byteArrayOf(), 94),
            StringCipher.decode(byteArrayOf(), 247) + adUnitId,
        )
        loader = Reflection2.newInstance(StringCipher.decode(byteArrayOf(), 92), adUnitId)
        runInContext {
            Reflection2.invokeMethod(
                loader,
                "setAdListener",
                AdListener(eventForwarder = eventFlow::emit),
            )
        }
        started = true
    }

    suspend fun createView(): BaseHolder3 {
        if (!started) throw IllegalStateException(StringCipher.decode(byteArrayOf(), 198))

        logger.d(
            StringCipher.decode(byteArrayOf(), 156),
            StringCipher.decode(byteArrayOf(), 141),
            null,
        )
        val layout = LayoutInflater
            .from(context)
            .inflate(R.layout.sk_ad_in_play_view, null, false)
        // Binds the child views of the inflated layout by id
        val binder = Reflection2.newInstance(StringCipher.decode(byteArrayOf(), 163), layout)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 173), R.id.sk_icon_image)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 208), R.id.sk_title_text)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 196), R.id.sk_options_view)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 246), R.id.sk_body_text)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 27), R.id.sk_advertiser_text)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 134), R.id.sk_cta_button)
        val view = Reflection2.newInstance(
            StringCipher.decode(byteArrayOf(), 154),
            Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 54)),
            context,
        ) as View

        duration = currentDuration.value
        // Error reaches only collectors already subscribed to events; the wait below skips Error
        // values.
        eventFlow.emit(Error)
        // Starting the load from onSubscription registers the collector first, so a listener event
        // cannot be emitted before anyone collects and then be lost.
        val source = eventFlow.onSubscription {
            Reflection2.invokeMethod(loader, "loadAd")
        }

        // Waits for the first load outcome
        val event = source.filterNot { it == Error }.first()
        // Any event type other than these two is treated as a broken state and thrown.
        val result: BaseHolder3 = when (event) {
            is TimedEvent -> Success(EventRecord2(event.ad, view, this, loader))
            is LoadError -> RetryableError(event.error)
            else -> throw IllegalStateException(StringCipher.decode(byteArrayOf(), 123) + event)
        }

        logger.d(
            StringCipher.decode(byteArrayOf(), 237),
            StringCipher.decode(byteArrayOf(), 32),
            StringCipher.decode(byteArrayOf(), 166) + event,
        )
        return result
    }
}
