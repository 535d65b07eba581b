package pellevan.saykit.core

/**
 * A loaded ad as the show manager handles it; [details] is its impression data, [origin] the request
 * that loaded it and [sequence] its place in the playlist that shows it.
 */
class AdInfo2(val details: BidData, val origin: AdOrigin = PrimaryOrigin, val sequence: AdSequence? = null)
