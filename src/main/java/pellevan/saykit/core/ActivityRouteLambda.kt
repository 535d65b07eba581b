/*
 * Picks the route stored on the app's RouteHolder context from a foreground flag and the current
 * ad state, and logs exactly one "activity" tracker event per call. A true flag always wins;
 * otherwise the AdsManager's current ad state decides.
 */
package pellevan.saykit.core

internal class ActivityRouteLambda(
    private val viewModel: AdManager4
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(isFront: Boolean) {
        val appPrefs: AppPreferences = viewModel.appPreferences

        // Foreground returns early, so the ad state is not read at all in that case.
        if (isFront) {
            val context: RouteHolder = appPrefs.context() as RouteHolder
            context.route = GameCategory(3)
            context.host.tracker().logEvent("activity", 0, 1, 0, "Game", null, null)
            return
        }

        // Each branch sets the route and logs with a different second argument. For example, a
        // SourceEntry with sourceId "x" yields SourceRoute("x") and logEvent("activity", 1, 0, 0,
        // "x", null, null). A null state falls back to GameCategory(0).
        when (val currentAdState: CurrentAdState? = (appPrefs.adsManager() as AdsManager).currentAdState) {
            is SourceEntry -> {
                val key: String = currentAdState.sourceId
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = SourceRoute(key)
                context.host.tracker().logEvent("activity", 1, 0, 0, key, null, null)
            }

            is TextValueHolder -> {
                val key: String = currentAdState.key
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = TextRoute(key)
                context.host.tracker().logEvent("activity", 2, 0, 0, key, null, null)
            }

            is TextValueProvider -> {
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = OfflineState()
                context.host.tracker().logEvent("activity", 3, 0, 0, "Offline", null, null)
            }

            null -> {
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = GameCategory(0)
                context.host.tracker().logEvent("activity", 0, 0, 0, "Game", null, null)
            }
        }
    }
}
