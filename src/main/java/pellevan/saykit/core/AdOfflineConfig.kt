/*
 * Holds offline-ad settings that Gson reads from snake_case JSON keys, and turns each nullable raw
 * field into a usable value with a default. Lookups match the raw value against each type's all
 * list and fall back to a fixed entry when the raw value is null or matches nothing.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal data class AdOfflineConfig(
    @SerializedName("ad_type") private val modeRaw: Int? = null,
    @SerializedName("ad_format") private val adFormatRaw: Int? = null,
    @SerializedName("currency_type") private val currencyTypeRaw: String? = null,
    @SerializedName("currency_name_key") private val currencyNameKey: String? = null,
    @SerializedName("inter_duration") private val interstitialDurationRaw: Int? = null,
    @SerializedName("cost") private val costRaw: Int? = null,
    @SerializedName("no_offline_ad_duration") private val noOfflineAdDurationRaw: Int? = null,
    @SerializedName("no_ad_duration") private val noAdDurationRaw: Int? = null,
    @SerializedName("no_ad_type") private val noAdTypeRaw: Int? = null,
    @SerializedName("online_count") private val onlineCountRaw: Int? = null,
    @SerializedName("cache_limit") private val cacheLimitRaw: Int? = null,
) {
    fun findAdFormat(): OfflineAdFormat {
        // A null adFormatRaw never matches, so it yields OfflineAdFormat.All, the same as an
        // unknown code.
        return OfflineAdFormat.all.firstOrNull { adFormatRaw != null && it.value == adFormatRaw } ?: OfflineAdFormat.All
    }

    val cacheLimit: Int
        get() = (cacheLimitRaw ?: 1).coerceIn(1, 5)

    fun getCost(): Int {
        return costRaw ?: 200
    }

    fun getCurrencyNameKey(): String? {
        return currencyNameKey
    }

    fun findCurrencyType(): CurrencyType {
        // Matches ignoring case, and a null currencyTypeRaw equals nothing, so Hard is returned.
        return CurrencyType.all.firstOrNull { it.value.equals(currencyTypeRaw, ignoreCase = true) } ?: CurrencyType.Hard
    }

    val interDuration: Int
        get() = interstitialDurationRaw ?: 11

    fun findMode(): OfflineAdMode {
        return OfflineAdMode.all.firstOrNull { modeRaw != null && it.value == modeRaw } ?: OfflineAdMode.Disabled
    }

    fun getNoAdDuration(): Int {
        // Defaults to 480 when the key is absent, with no range check.
        return noAdDurationRaw ?: 480
    }

    fun findNoAdType(): NoAdType {
        return NoAdType.all.firstOrNull { noAdTypeRaw != null && it.value == noAdTypeRaw } ?: NoAdType.None
    }

    fun getNoOfflineAdDuration(): Int {
        return noOfflineAdDurationRaw ?: 480
    }

    fun getOnlineCount(): Int {
        return onlineCountRaw ?: 1
    }

    companion object {
        @JvmField
        val TAG = StringDecoder.decode(byteArrayOf(), 197)
    }
}
