/*
 * Holds the loader setup for one fullscreen ad type and collects the ad unit IDs of the loaders
 * whose network is Max. It looks at the base list and at the single pre-bidding, post-bidding and
 * lite loaders.
 */
package pellevan.saykit.core

internal data class AdFullscreenConfig(
    var baseLoaders: List<AdUnitEntry>? = null,
    var preBiddingLoader: PreBiddingLoader? = null,
    var postBiddingLoader: PostBiddingLoader? = null,
    var liteLoader: LiteConfig? = null,
    var payload: String? = null,
    val amazonId: String?,
    val multiAdUiEnabled: Boolean = false,
) {
    /**
     * The result keeps the order of the chaining: Max base IDs first, then the pre-bidding,
     * post-bidding and lite IDs. A single loader that is absent or not on Max gives null here
     * before it is passed to plusNotNull.
     */
    fun collectLoaderNames(): List<String?> {
        val maxBase = baseLoaders
            ?.filter { it.network == AdapterKey.Max }
            ?.map { it.adUnitId }

        val maxPre = preBiddingLoader
            ?.takeIf { it.network == AdapterKey.Max }
            ?.adUnitId

        val maxPost = postBiddingLoader
            ?.takeIf { it.network == AdapterKey.Max }
            ?.adUnitId

        val maxLite = liteLoader
            ?.takeIf { it.network == AdapterKey.Max }
            ?.adUnitId

        return maxBase.plusNotNull(maxPre).plusNotNull(maxPost).plusNotNull(maxLite)
    }
}
