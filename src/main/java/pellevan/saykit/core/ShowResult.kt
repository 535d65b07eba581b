package pellevan.saykit.core

/** The show policy's answer for a placement: [AllowedResult], [BlockedResult] or [SkipResult]. */
typealias ShowResult = BaseAction

/** The placement may show an ad; [priority] is its rule's probability, if it has one. */
data class AllowedResult(val priority: Int? = null) : BaseAction()

/** The placement may not show an ad now, for [reason]. */
data class BlockedResult(val reason: BlockReason, val priority: Int? = null) : BaseAction()

/** The policy leaves the availability check to the placement rules of the session. */
object SkipResult : BaseAction()

/** Why the show policy blocks a placement. */
enum class BlockReason {
    LevelStart,
    SafeInterval,
    LevelEvery,
    RwLevelSkip,
    Probability,
    LoggingIn,
    GroupNotFound,
    PlaceOff,
    PlaceNotFound,
    OfflinePurchase,
    Smart,
    AfterStart,
    AfterImpression,
    Replay,
}

/** Decides whether a placement may show an ad ([PlacementShowPolicy]). */
interface ShowPolicy
