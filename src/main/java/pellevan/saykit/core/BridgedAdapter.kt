/*
 * Adapts an ad controller to a bridge object reached only through reflection: class and method
 * names come from StringDecoder, calls go through ReflectUtils, and callbacks are handed over as
 * proxies from ReflectUtils.createProxy. reportError builds and wires the bridge object once and
 * sets connected. Until that happens bridgeObject is null, so every forwarding method does nothing
 * and isShowing reports false. isLoaded only mirrors connected, so it turns true after the first
 * reportError call.
 */
package pellevan.saykit.core

import android.app.Activity

class BridgedAdapter(adUnitId: String, components: CoreComponents) : BaseAdController(adUnitId, components) {
    /**
     * Returned as networkName; decoded once when the adapter is built.
     */
    private val tag: String = StringDecoder.decode(byteArrayOf(), 26)
    /**
     * Set only after the bridge object is wired; it stops reportError from running twice and backs
     * isLoaded.
     */
    private var connected = false
    /**
     * Reflected bridge instance, null until reportError creates it.
     */
    private var bridgeObject: Any? = null

    override fun show(activity: Activity, bidId: String) {
        val target = bridgeObject ?: return
        ReflectUtils.callMethod(
            target,
            StringDecoder.decode(byteArrayOf(), 157),
            null,
            bidId,
            activity
        )
    }

    override fun reportError(error: String) {
        // A later call returns at once, so only the first error string reaches the bridge
        // constructor.
        if (connected) return
        // The error string is the only constructor argument.
        val target = ReflectUtils.newInstance(StringDecoder.decode(byteArrayOf(), 184), arrayOf<Any?>(error))
        // Bridged events are forwarded to the base controller
        ReflectUtils.callMethod(
            target,
            StringDecoder.decode(byteArrayOf(), 148),
            ReflectUtils.createProxy(
                StringDecoder.decode(byteArrayOf(), 120),
                { name: String, args: Array<Any?> -> handleEvent(name, args) }
            )
        )
        // The field is assigned only after the listener proxy is attached, and connected is set
        // last.
        bridgeObject = target
        connected = true
    }

    override fun notifyStatus(newStatus: String, error: String) {
        val target = bridgeObject
        if (target != null) {
            ReflectUtils.callMethod(
                target,
                StringDecoder.decode(byteArrayOf(), 113),
                newStatus,
                error
            )
        }
    }

    override fun setOnLoaded(onLoaded: (Any) -> Unit) {
        val target = bridgeObject
        if (target != null) {
            // The proxy ignores the invoked method name and passes its first argument, asserted
            // non-null, to onLoaded; a null argument throws.
            ReflectUtils.callMethod(
                target,
                StringDecoder.decode(byteArrayOf(), 12),
                ReflectUtils.createProxy(
                    StringDecoder.decode(byteArrayOf(), 241),
                    { _: String, args: Array<Any?> -> onLoaded(args[0]!!) }
                )
            )
        }
    }

    override fun setOnError(onError: (Any, Any) -> Unit) {
        val target = bridgeObject
        if (target != null) {
            // The first two proxy arguments go to onError in order; either being null throws.
            ReflectUtils.callMethod(
                target,
                StringDecoder.decode(byteArrayOf(), 132),
                ReflectUtils.createProxy(
                    StringDecoder.decode(byteArrayOf(), 180),
                    { _: String, args: Array<Any?> -> onError(args[0]!!, args[1]!!) }
                )
            )
        }
    }

    override fun onEvent(eventName: String, value: Any?) {
        val target = bridgeObject
        if (target != null) {
            ReflectUtils.callMethod(
                target,
                StringDecoder.decode(byteArrayOf(), 4),
                eventName,
                value
            )
        }
    }

    override val networkName: String
        get() = tag

    override val isLoaded: Boolean
        get() = connected

    override val isShowing: Boolean
        get() {
            val target = bridgeObject
            if (target != null) {
                // Only a result equal to true counts; null or any other value gives false.
                return ReflectUtils.callMethod(target, StringDecoder.decode(byteArrayOf(), 199)) == true
            }
            return false
        }

    override fun destroy() {
        val target = bridgeObject
        if (target != null) {
            ReflectUtils.callMethod(
                target,
                StringDecoder.decode(byteArrayOf(), 53)
            )
        }
    }
}
