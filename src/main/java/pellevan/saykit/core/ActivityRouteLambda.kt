package pellevan.saykit.core

internal class ActivityRouteLambda(
    private val viewModel: AdManager4
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(isFront: Boolean) {
        val appPrefs: AppPreferences = viewModel.appPreferences

        if (isFront) {
            val context: RouteHolder = appPrefs.context() as RouteHolder
            context.route = GameCategory(3)
            Analytics.logEvent(context.host.tracker(), "activity", 0, 1, 0, "Game", null, 846)
            return
        }

        when (val currentAdState: CurrentAdState? = (appPrefs.adsManager() as AdsManager).currentAdState) {
            is SourceEntry -> {
                val key: String = currentAdState.sourceId
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = SourceRoute(key)
                Analytics.logEvent(context.host.tracker(), "activity", 1, 0, 0, key, null, 846)
            }

            is TextValueHolder -> {
                val key: String = currentAdState.key
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = TextRoute(key)
                Analytics.logEvent(context.host.tracker(), "activity", 2, 0, 0, key, null, 846)
            }

            is TextValueProvider -> {
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = OfflineState()
                Analytics.logEvent(context.host.tracker(), "activity", 3, 0, 0, "Offline", null, 846)
            }

            null -> {
                val context: RouteHolder = appPrefs.context() as RouteHolder
                context.route = GameCategory(0)
                Analytics.logEvent(context.host.tracker(), "activity", 0, 0, 0, "Game", null, 846)
            }
        }
    }
}
