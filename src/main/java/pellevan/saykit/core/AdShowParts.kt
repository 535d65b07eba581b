package pellevan.saykit.core

/** What [AdShowManager] is, as the parts that hold it know it. */
interface AdShowManagerApi

/** A loader of one full-screen format ([AdLoadController]). */
interface SessionHolder

/** Counts the shows of the full-screen ads ([ImpressionCounterImpl]). */
interface ImpressionCounter

/** Tells which ad is on screen ([ImpressionEventsImpl]). */
interface ImpressionEvents

/** Whether a fallback ad may stand in for a missing one ([AdEligibilityImpl]). */
interface AdEligibility

/** Shows the selected ads of a placement one after the other ([PlaylistSourceImpl]). */
interface PlaylistSource

/** The ad units of each format in the current config ([AdConfigSourceImpl]). */
interface AdConfigSource

/** Whether a rewarded request is served by an interstitial ([WaterfallSelectorImpl]). */
interface WaterfallSelector

/** The shows and their revenue in this run ([ShowLimitFlowImpl]). */
interface ShowLimitFlow

/** Whether the shows are held back for a while ([CooldownLimiterImpl]). */
interface CooldownLimiter

/** Whether the config is being replaced ([ConfigSource2Impl]). */
interface ConfigSource2

/** A full-screen format as its revenue event names it. */
enum class SayKitCreativeType {
    Interstitial,
    Rewarded,
}

/** Where a loaded ad came from: the loader's own requests ([PrimaryOrigin]). */
interface AdOrigin

/** An ad that the loader loaded for its own request. */
object PrimaryOrigin : AdOrigin

/** The ads a playlist shows in a row: [items], of which [index] is this one. */
class AdSequence(val index: Int, val items: List<AdInfo2>)

/** The ad network that served an ad, by the name that the mediation gives it. */
data class AdNetwork(val name: String?) {
    companion object {
        fun fromName(name: String?) = AdNetwork(name)
    }
}

/** The preferences key of the show count of one format on one network. */
class NetworkCounterKey(private val adType: AdType, private val network: AdNetwork) {
    fun key(): String = "ad_shows_" + adType.name + "_" + network.name
}

/** What one show started: the format, the ad and its counts. */
data class ShowEvent(
    val adType: AdType,
    val ad: AdInfo2,
    val rewardedState: String?,
    val dailyCount: Int,
    val networkCount: Int,
    val skipWaterfall: Boolean,
)

/** The log state of the show under way. */
abstract class AdShowSession(private val network: String?) {
    fun label(): String = javaClass.simpleName + "(" + network + ")"
}

class InterstitialSession(network: String?) : AdShowSession(network)

class RewardedSession(network: String?) : AdShowSession(network)

class FallbackSession : AdShowSession(null)
