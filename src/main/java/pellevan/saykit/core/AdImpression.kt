/*
 * Builds an ad's impression record once, in its constructor, by reading each field off a source
 * object through Reflection2 calls and casting each result to the expected Kotlin type. An
 * optional batch object becomes a Prelude.TimedBatch, and entries of unrecognised kinds are
 * dropped. Later, update can replace revenue and precision, and it recomputes estimatedRevenue
 * with the same AdSettings calculator. toJson hands the whole object to BidJsonSerializer.
 */
package pellevan.saykit.core

import android.os.Bundle
import com.google.gson.JsonObject
import org.json.JSONObject
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Impression data of an ad, read reflectively from the ad object of the mediation SDK.
 */
internal class AdImpression: BidData {

    /**
     * Kept only so toString can include it. Every other field is read from it once, during
     * construction.
     */
    private val source: Any
    /**
     * Optional. When it is null, estimatedRevenue stays null after construction and after every
     * update.
     */
    private val calculator: AdSettings?

    override var revenuePrecision: String

    override val adUnitId: String

    override val adPlacement: String

    override val settings: ImpressionCallbacks?

    override val networkName: String

    override val networkPlacement: String
    override val creativeId: String?
    override val dspName: String?
    override val mode: AdapterKey get() = AdapterKey.Max

    override val payload: JSONObject?

    override var revenue: Double
        private set

    override var estimatedRevenue: Double?
        private set

    /**
     * The casts use `as`, so a reflected result of another type throws ClassCastException and
     * aborts construction. The calls ending in !! throw NullPointerException when the result is
     * null.
     */
    constructor(source: Any, calculator: AdSettings?, fallbackAdUnitId: String?) {
        this.source = source
        this.calculator = calculator

        val precision = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 120)) as String
        revenuePrecision = precision

        // A null unit id falls back to fallbackAdUnitId and then to an empty string, so adUnitId
        // is never null.
        val adUnitId = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 12)) as String?
        this.adUnitId = adUnitId ?: fallbackAdUnitId ?: ""

        // The format object is required. Its label, not the object itself, becomes adPlacement.
        val format = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 241))!!
        val formatLabel = Reflection2.invokeMethod(format, StringDecoder.decode(byteArrayOf(), 132)) as String
        adPlacement = formatLabel

        val networkName = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 180)) as String
        this.networkName = networkName

        val networkPlacement = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 113)) as String
        this.networkPlacement = networkPlacement

        // These are nullable casts, so a missing value stays null instead of failing construction.
        creativeId = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 4)) as String?
        dspName = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 53)) as String?

        var value = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 157))
        // settings is null when the batch object is absent. A batch whose entry list is null gets
        // an empty list. The offset is a Long of milliseconds turned into a Duration, and
        // mapNotNull drops null entries and entries that match neither kind.
        settings = value?.let {
            val timeOffset = (Reflection2.invokeMethod(it, StringDecoder.decode(byteArrayOf(), 117)) as Long)
            Prelude.TimedBatch(
                timeOffset = timeOffset.toDuration(DurationUnit.MILLISECONDS),
                entries = (Reflection2.invokeMethod(it, StringDecoder.decode(byteArrayOf(), 5)) as List<Any?>?)?.
                mapNotNull { entry ->
                    entry?.let { item ->
                        // The entry kind decides whether it is parsed as an impression
                        when (Reflection2.invokeMethod(item, StringDecoder.decode(byteArrayOf(), 46))) {
                            // Entries of the first kind are parsed with isImpression true, and
                            // entries of the second kind with false.
                            constantOf(StringDecoder.decode(byteArrayOf(), 79)) -> parseEntry(item, true)
                            constantOf(StringDecoder.decode(byteArrayOf(), 205)) -> parseEntry(item, false)
                            else -> null
                        }
                    }
                } ?: emptyList(),
            )
        }

        // payload is read only when source passes the instance check; otherwise it is null.
        payload = if (Reflection2.isInstanceOf(source, StringDecoder.decode(byteArrayOf(), 178))) {
            Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 31)) as JSONObject?
        } else null

        // Revenue is read last so that estimatedRevenue can be computed from it right away. A null
        // result throws.
        value = Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 59))!!
        revenue = value as Double

        // Calculate estimated revenue
        estimatedRevenue = calculator?.calculate(
            revenue = revenue,
            networkName = this.networkName,
        )
    }

    override fun toString(): String {
        return StringDecoder.decode(byteArrayOf(), 70) + source + StringDecoder.decode(byteArrayOf(), 164)
    }

    /**
     * Replaces revenue and precision together and recomputes estimatedRevenue from the new revenue
     * and the stored networkName, so the three values stay consistent.
     */
    override fun update(revenue: Double, precision: String) {
        this.revenue = revenue
        estimatedRevenue = calculator?.calculate(
            revenue = revenue,
            networkName = networkName,
        )
        revenuePrecision = precision
    }

    override fun toJson(params: BidParams): JsonObject {
        return BidJsonSerializer.toJson(this, params)
    }

    companion object {
        /**
         * Resolves a named constant with reflectValue. The constructor then compares each entry's
         * kind against it with equals.
         */
        private fun constantOf(name: String): Any? {
            return Reflection2.reflectValue(StringDecoder.decode(byteArrayOf(), 94), name)
        }

        /**
         * The millisecond Long becomes a Duration. code is 0 when the nested object or its value
         * is null. localBidData and errorText stay null when their objects are null.
         */
        private fun parseEntry(repr: Any, isImpression: Boolean): Prelude.ImpressionEntry {
            return Prelude.ImpressionEntry(
                success = Reflection2.invokeMethod(repr, StringDecoder.decode(byteArrayOf(), 143)) as Boolean,
                isImpression = isImpression,
                networkNoFillCode = (Reflection2.invokeMethod(repr, StringDecoder.decode(byteArrayOf(), 169)) as Long).toDuration(DurationUnit.MILLISECONDS),
                code = (Reflection2.invokeMethod(repr, StringDecoder.decode(byteArrayOf(), 82))?.let { Reflection2.invokeMethod(it, StringDecoder.decode(byteArrayOf(), 153)) } as Int?) ?: 0,
                // Convert the Bundle to a generic Map
                localBidData = (Reflection2.invokeMethod(repr, StringDecoder.decode(byteArrayOf(), 221)) as Bundle?)?.let {
                    bundleToMap(it)
                },
                errorText = Reflection2.invokeMethod(repr, StringDecoder.decode(byteArrayOf(), 183))?.let {
                    (Reflection2.invokeMethod(it, StringDecoder.decode(byteArrayOf(), 242)) as String?)
                }
            )
        }

        /**
         * Recurses into nested Bundles so that no Bundle value is left at any depth. Bundles
         * inside lists or arrays are kept unchanged. For example, {a=1, b=Bundle{c="x"}} becomes
         * {a=1, b={c=x}}.
         */
        private fun bundleToMap(bundle: Bundle): Map<String, Any?> {
            return buildMap {
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)

                    // If the value is a nested Bundle, recursively convert it to a map
                    val processedValue = when (value) {
                        is Bundle -> bundleToMap(value)
                        else -> value
                    }

                    put(key, processedValue)
                }
            }
        }
    }
}
