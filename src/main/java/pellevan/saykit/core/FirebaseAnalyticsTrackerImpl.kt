package pellevan.saykit.core

/** The Firebase Analytics tracker under the name that `SayKit` casts to. */
typealias FirebaseAnalyticsTrackerImpl = FirebaseTracker
