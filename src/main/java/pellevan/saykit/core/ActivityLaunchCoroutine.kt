/*
 * Loads an ad through a reflectively called static method once a current Activity is available,
 * then wires the loaded ad to the adapter. On success the ad is stored in adapter.loadedAd2 and
 * gets a proxy listener and a set of show callbacks; then the result of one more reflective call
 * goes to adapter.deliver. Closing, show failure and load failure all clear loadedAd2 before
 * notifying the adapter. Two of the show callbacks emit timing events on adapter.eventFlow.
 */
package pellevan.saykit.core

import android.app.Activity

internal class ActivityLaunchCoroutine(
    private val adapter: AdAdapter,
    private val arg: Any,
) {

    suspend operator fun invoke() {
        // The Activity is a required argument of the static call below, so nothing is loaded until
        // awaitNonNull returns one from the tracker.
        val activity: Activity = awaitNonNull(adapter.environment.activityTracker.currentActivity)
        Reflection2.invokeStaticMethod(
            StringCipher.decode(byteArrayOf(), 187),
            StringCipher.decode(byteArrayOf(), 99),
            activity,
            adapter.host,
            arg,
            LoadCallbacks(
                { ad ->
                    adapter.loadedAd2 = ad
                    // Each call the proxy receives is forwarded as its first argument to
                    // adapter.handle, and the !! throws if that argument is null.
                    Reflection2.invokeMethod(
                        ad,
                        StringCipher.decode(byteArrayOf(), 2),
                        Reflection2.createProxy(StringCipher.decode(byteArrayOf(), 47)) { _, methodArgs ->
                            adapter.handle(methodArgs[0]!!)
                        },
                    )
                    Reflection2.invokeMethod(
                        ad,
                        StringCipher.decode(byteArrayOf(), 104),
                        ShowCallbacks(
                            {
                                val info = adapter.findAdInfo(StringCipher.decode(byteArrayOf(), 139))
                                if (info != null) {
                                    // The event carries the current duration at the moment of the
                                    // callback, and when findAdInfo finds nothing the event is
                                    // dropped rather than failing the callback.
                                    adapter.eventFlow.tryEmit(
                                        DurationStartEvent(
                                            info,
                                            adapter.environment.getCurrentDuration()
                                        )
                                    )
                                }
                            },
                            {
                                // Clearing loadedAd2 before onClosed means the adapter no longer
                                // holds this ad when it reacts to the close.
                                adapter.loadedAd2 = null
                                adapter.onClosed()
                            },
                            { error ->
                                adapter.loadedAd2 = null
                                adapter.onShowFailed(error)
                            },
                            {
                                val info = adapter.findAdInfo(StringCipher.decode(byteArrayOf(), 149))
                                if (info != null) {
                                    adapter.eventFlow.tryEmit(
                                        DurationEvent(
                                            info.id,
                                            adapter.environment.getCurrentDuration()
                                        )
                                    )
                                }
                            },
                        ),
                    )
                    // This runs after both the listener and the show callbacks are attached, so
                    // they are in place before the result reaches adapter.deliver; the !! throws
                    // if the reflective call returns null.
                    val result = Reflection2.invokeMethod(
                        ad,
                        StringCipher.decode(byteArrayOf(), 228),
                    )!!
                    adapter.deliver(result)
                },
                { error ->
                    adapter.loadedAd2 = null
                    adapter.onLoadFailed(error)
                },
            )
        )
    }
}
