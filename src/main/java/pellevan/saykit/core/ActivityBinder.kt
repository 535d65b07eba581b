/*
 * Loads a rewarded ad for RewardedAd2 by calling a static method found by reflection once an
 * activity is available, then wires the returned bridge object to callbacks. A successful load
 * stores the bridge in result, registers a proxy that forwards JS calls to onMessage, attaches
 * full-screen callbacks, and hands the bridge's internal component to onLoaded. The load-failure,
 * close and show-failure paths each set result back to null before reporting.
 */
package pellevan.saykit.core

internal suspend fun RewardedAd2.bindActivity(loadCallback: Any?) {
    // Suspends until the activity tracker's stack yields an activity, so the load call is never
    // made without one.
    val activity = ActivityAwaiter.await(dependencies.activityTracker.activityStack)
    val loadCallbackWrapper = RewardedLoadCallback(
        { bindJsBridge(it) },
        { onBridgeFailed(it) }
    )
    // Static method resolved by reflection from the decoded class and method names
    Reflection2.invokeStaticMethod(
        StringDecoder.decode(byteArrayOf(), 60),
        StringDecoder.decode(byteArrayOf(), 89),
        activity,
        moduleId,
        loadCallback,
        loadCallbackWrapper
    )
}

private fun RewardedAd2.bindJsBridge(bridge: Any?) {
    result = bridge

    val eventsProxy = Reflection2.createProxy(StringDecoder.decode(byteArrayOf(), 110)) { _, args ->
        handleJsCall(args[0])
    }
    Reflection2.invokeMethod(bridge, StringDecoder.decode(byteArrayOf(), 218), eventsProxy)

    val callback = FullScreenCallbacks(
        { emitLoadedAd() },
        { clearBridge() },
        { onBridgeDismissed(it) },
        { emitFailure() }
    )
    Reflection2.invokeMethod(bridge, StringDecoder.decode(byteArrayOf(), 55), callback)

    val internalComponent = Reflection2.invokeMethod(bridge, StringDecoder.decode(byteArrayOf(), 26))
    // Throws if the bridge returns null for its internal component.
    onLoaded(internalComponent!!)
}

private fun RewardedAd2.emitLoadedAd() {
    // Nothing is emitted when findAdInfo finds no match.
    val adInfo = findAdInfo(StringDecoder.decode(byteArrayOf(), 139)) ?: return
    adEvents.tryEmit(AdInfoEvent(adInfo, dependencies.currentDuration.value))
}

private fun RewardedAd2.handleJsCall(json: Any?) {
    // Throws when the proxy is called with a null first argument.
    onMessage(json!!)
}

private fun RewardedAd2.clearBridge() {
    result = null
    onClosed()
}

private fun RewardedAd2.onBridgeDismissed(abilityInterface: Any?) {
    result = null
    onShowFailed(abilityInterface)
}

private fun RewardedAd2.emitFailure() {
    val adInfo = findAdInfo(StringDecoder.decode(byteArrayOf(), 149)) ?: return
    adEvents.tryEmit(AdIdEvent(adInfo.id, dependencies.currentDuration.value))
}

private fun RewardedAd2.onBridgeFailed(abilityInterface: Any?) {
    result = null
    onLoadFailed(abilityInterface)
}
