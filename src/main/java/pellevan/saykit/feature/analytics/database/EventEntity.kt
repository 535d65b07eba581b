package pellevan.saykit.feature.analytics.database

/** The Room entity of the EVENTS table, under the name its schema gives it. */
typealias EventEntity = pellevan.saykit.core.EventRecord
