/*
 * Drives an object obtained by reflection. reportError creates it once through a static call and
 * registers a proxy listener that turns one named callback into AdEvent emissions and forwards
 * every other callback to onBridgeEvent. It then stores the object as loaded. Each other override
 * calls a method on that stored instance by name and does nothing while it is still null.
 */
package pellevan.saykit.core

import android.app.Activity

internal class ObjectBridgeAdapter(
    adUnitId: String,
    core: CoreComponents
) : BaseAdController(adUnitId, core) {

    private val name = ba2.a(byteArrayOf(), 59)

    private var instance: Any? = null
    /**
     * Set only after instance is assigned, so a later reportError returns early and never replaces
     * the instance.
     */
    private var isLoaded: Boolean = false

    override val networkName: String
        get() = name

    override fun isLoaded(): Boolean {
        return isLoaded
    }

    override fun reportError(errorMessage: String) {
        if (isLoaded) return

        val controlInstance = Reflection2.invokeStaticMethod(
            className = ba2.a(byteArrayOf(), 164),
            methodName = ba2.a(byteArrayOf(), 117),
            errorMessage
        )
        // Inside the proxy lambda, name is the invoked callback's name and shadows the networkName
        // field.
        controlInstance?.invokeMethod(ba2.a(byteArrayOf(), 5), Reflection2.createProxy(ba2.a(byteArrayOf(), 46)) { name, args ->
            if (name == ba2.a(byteArrayOf(), 79)) {
                // Expects a non-null argument array with a non-null first element; otherwise the
                // !! throws NullPointerException.
                val eventCode = args!![0]!!

                // AdSettings stays null when no ad is set.
                val adSettings = ad?.let {
                    AdSettings(
                        it.network,
                        it.placement,
                        it.format,
                        it.creativeId,
                        it.revenue
                    )
                }

                val impression = AdImpression(
                    name = eventCode,
                    adSettings = adSettings,
                    adUnitId = adUnitId
                )

                val event = AdEvent(buildPayload(impression, ba2.a(byteArrayOf(), 178)))
                eventFlow.tryEmit(event)
            } else {
                onBridgeEvent(name, args)
            }
        })

        instance = controlInstance
        isLoaded = true
    }

    override fun notifyStatus(type: String, status: String) {
        instance?.invokeMethod(ba2.a(byteArrayOf(), 153), type, status)
    }

    override fun onEvent(type: String, data: Any?) {
        instance?.invokeMethod(ba2.a(byteArrayOf(), 221), type, data)
    }

    override fun show(activity: Activity, eventBundle: String) {
        instance?.invokeMethod(ba2.a(byteArrayOf(), 242), null, eventBundle, activity)
    }

    override fun isShowing(): Boolean {
        // True only when the reflected call returns Boolean true; a null instance or any other
        // result gives false.
        return instance?.invokeMethod(ba2.a(byteArrayOf(), 70)) == true
    }

    override fun destroy() {
        instance?.invokeMethod(ba2.a(byteArrayOf(), 183))
    }

    override fun setOnLoaded(listener: (Any) -> Unit) {
        instance?.invokeMethod(ba2.a(byteArrayOf(), 205), Reflection2.createProxy(ba2.a(byteArrayOf(), 143)) { _, args ->
            val param = args!![0]!!
            listener.invoke(param)
        })
    }

    override fun setOnError(callback: (String, Any) -> Unit) {
        instance?.invokeMethod(ba2.a(byteArrayOf(), 169), Reflection2.createProxy(ba2.a(byteArrayOf(), 82)) { _, args ->
            val param1 = args!![0]!!
            val param2 = args!![1]!!
            // The first callback argument must be a String, or the cast throws ClassCastException.
            callback.invoke(param1 as String, param2)
        })
    }
}
