package pellevan.saykit.core

/** A loaded ad as the show manager handles it; [details] is its impression data. */
class AdInfo2(val details: BidData)
