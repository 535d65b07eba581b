/*
 * Builds a Gson JsonObject for one bid from a BidData and its BidParams. Prices are scaled by
 * 100,000 and rounded to a Long. Optional values are added only when non-null, and boolean flags
 * only when true, written as 1. bidFloor, ratio and threshold are left out when they equal 1.0f.
 * Every property name comes from a ByteDecoder.decode call, and tags and items go through the
 * shared Gson by way of serialize.
 */
package pellevan.saykit.core

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlin.math.roundToLong

object BidJsonSerializer {

    /**
     * A non-null adjustedPrice takes precedence over price, and toJson writes this value as its
     * first property.
     */
    fun priceOf(f: BidData): Double = f.adjustedPrice ?: f.price

    fun toJson(f: BidData, w: BidParams) =
        JsonObject().apply {
            // For example, a price of 0.0123456 becomes 1234.56 after scaling, and roundToLong
            // turns that into 1235.
            addProperty(ByteDecoder.decode(byteArrayOf(), 209), (priceOf(f) * 100_000).roundToLong())
            // When an adjusted price exists, a marker of 1 and the unadjusted price, scaled the
            // same way, are added, so both prices are in the output.
            if (f.adjustedPrice != null) {
                addProperty(ByteDecoder.decode(byteArrayOf(), 107), 1)
                addProperty(ByteDecoder.decode(byteArrayOf(), 74), (f.price * 100_000).roundToLong())
            }
            if (w.rank != null) addProperty(ByteDecoder.decode(byteArrayOf(), 76), w.rank)
            if (f.adUnitId != null) addProperty(ByteDecoder.decode(byteArrayOf(), 191), f.adUnitId)
            if (f.creativeId != null) addProperty(ByteDecoder.decode(byteArrayOf(), 42), f.creativeId)
            // The network name is always written, lowercased.
            addProperty(ByteDecoder.decode(byteArrayOf(), 128), f.networkName.lowercase())
            if (f.dspName != null) addProperty(ByteDecoder.decode(byteArrayOf(), 98), f.dspName)
            if (f.revenuePrecision != null) addProperty(ByteDecoder.decode(byteArrayOf(), 159), f.revenuePrecision)
            if (w.score != null) addProperty(ByteDecoder.decode(byteArrayOf(), 137), w.score)
            if (w.label != null) addProperty(ByteDecoder.decode(byteArrayOf(), 238), w.label)
            if (w.priority != null) addProperty(ByteDecoder.decode(byteArrayOf(), 17), w.priority)
            if (w.tags != null) add(ByteDecoder.decode(byteArrayOf(), 168), serialize(w.tags!!))
            if (w.flag == true) addProperty(ByteDecoder.decode(byteArrayOf(), 61), 1)
            if (w.isTest) addProperty(ByteDecoder.decode(byteArrayOf(), 161), 1)
            if (w.note != null) addProperty(ByteDecoder.decode(byteArrayOf(), 249), w.note)
            // When labels is non-null, each Bidder's display label is joined with the decoded
            // separator; otherwise fallbackLabel's display label is used. The property is skipped
            // only when both are null.
            val labels = w.labels?.joinToString(ByteDecoder.decode(byteArrayOf(), 223)) { it.toText() } ?: w.fallbackLabel?.displayLabel()
            if (labels != null) addProperty(ByteDecoder.decode(byteArrayOf(), 121), labels)
            // The comparison is made after conversion to Float, so a Double that rounds to exactly
            // 1.0f is also left out.
            if (w.bidFloor != null && w.bidFloor!!.toFloat() != 1.0f) addProperty(ByteDecoder.decode(byteArrayOf(), 142), w.bidFloor!!.toFloat())
            if (w.ratio != null && w.ratio!!.toFloat() != 1.0f) addProperty(ByteDecoder.decode(byteArrayOf(), 64), w.ratio!!.toFloat())
            if (w.threshold != null && w.threshold!!.toFloat() != 1.0f) addProperty(ByteDecoder.decode(byteArrayOf(), 83), w.threshold!!.toFloat())
            // An empty list is skipped just like null, and each item is converted with
            // BidConverter.convert before serialization.
            w.items?.takeIf { it.isNotEmpty() }?.let { items ->
                add(ByteDecoder.decode(byteArrayOf(), 175), serialize(items.map(BidConverter::convert)))
            }
            w.placement?.label?.let { addProperty(ByteDecoder.decode(byteArrayOf(), 71), it) }
            if (w.minWidth != null) addProperty(ByteDecoder.decode(byteArrayOf(), 51), w.minWidth)
            if (w.minHeight != null) addProperty(ByteDecoder.decode(byteArrayOf(), 72), w.minHeight)
            if (w.maxWidth != null) addProperty(ByteDecoder.decode(byteArrayOf(), 57), w.maxWidth)
            if (w.maxHeight != null) addProperty(ByteDecoder.decode(byteArrayOf(), 245), w.maxHeight)
            if (w.zOrder != null) addProperty(ByteDecoder.decode(byteArrayOf(), 124), w.zOrder)
            if (w.isSecure) addProperty(ByteDecoder.decode(byteArrayOf(), 240), 1)
            if (w.weight != null) addProperty(ByteDecoder.decode(byteArrayOf(), 146), w.weight)
            if (w.expiresAt != null) addProperty(ByteDecoder.decode(byteArrayOf(), 125), w.expiresAt)
            if (w.isHidden) addProperty(ByteDecoder.decode(byteArrayOf(), 138), 1)
            // The context's raw value is written for every bid.
            addProperty(ByteDecoder.decode(byteArrayOf(), 170), f.context().rawValue)
            if (w.sessionId != null) addProperty(ByteDecoder.decode(byteArrayOf(), 38), w.sessionId)
            if (w.timestamp != null) addProperty(ByteDecoder.decode(byteArrayOf(), 102), w.timestamp!!.toLong())
            if (w.isCached) addProperty(ByteDecoder.decode(byteArrayOf(), 162), 1)
            if (w.isPrimary) addProperty(ByteDecoder.decode(byteArrayOf(), 96), 1)
            // inWholeSeconds truncates, so a ttl of 1.9 seconds is written as 1.
            if (w.ttl != null) addProperty(ByteDecoder.decode(byteArrayOf(), 20), w.ttl!!.inWholeSeconds)
            if (w.isExpired) addProperty(ByteDecoder.decode(byteArrayOf(), 93), 1)
        }

    // Uses the shared Gson with the full generic type of the value.
    private inline fun <reified T> serialize(value: T): JsonElement =
        SharedJson.gson.toJsonTree(value, object : TypeToken<T>() {}.type)

    /**
     * The same displayLabel that the fallback path uses, so joined labels and a single fallback
     * label have the same form.
     */
    private fun Bidder.toText(): CharSequence = displayLabel()
}
