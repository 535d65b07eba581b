package pellevan.saykit.core

/**
 * One stored event, a row of EVENTS: [body] is the encoded event, [created] the time it was
 * stored. An [id] of 0 lets the database pick the next one.
 */
class EventRecord(
    @JvmField val id: Int,
    @JvmField val body: ByteArray,
    @JvmField val created: Long,
) {
    constructor(body: ByteArray, created: Long) : this(0, body, created)
}
