package pellevan.saykit.core

/** The Adjust start ([AdjustTracker]). */
interface AdjustTrackerApi
