package pellevan.saykit.feature.analytics.database.old

/** A row of the older SDK's requests table; only its encoded event body is still read. */
class OldEventEntity(@JvmField val body: ByteArray?)
