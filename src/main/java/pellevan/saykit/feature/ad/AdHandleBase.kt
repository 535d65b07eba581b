/*
 * Holds state shared by SDK ad handles: ready mirrors available, and destroy clears it along with
 * the event sink.
 */
package pellevan.saykit.feature.ad

internal abstract class AdHandleBase(protected val log: AdLog) : AdSdkHandle {
    protected var events: AdSdkEvents? = null

    override val ready: Boolean get() = available
    protected var available = false
    protected var disposed = false

    override fun destroy() {
        disposed = true
        available = false
        events = null
    }

    override fun pause() = super.pause()
    override fun resume() = super.resume()

    protected fun loaded() {
        // After destroy, late SDK results are dropped so they cannot make the handle ready again
        // or reach events.
        if (disposed) return
        available = true
        events?.loaded()
    }

    protected fun failed(message: String) {
        if (disposed) return
        available = false
        events?.failed(message)
    }
}
