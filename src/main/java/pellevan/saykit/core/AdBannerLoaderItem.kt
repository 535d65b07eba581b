/*
 * Describes one banner loader entry, mapped by Gson from compact JSON keys such as "mt" and
 * "floor". Only the id and mediation type are required. Every other field defaults to null, and
 * the computed properties turn those nullable values into plain booleans.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class AdBannerLoaderItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("mt")
    val mediationType: AdapterKey,
    @SerializedName("floor")
    val floors: List<Float>? = null,
    @SerializedName("dl")
    val floorDelay: Long? = null,
    @SerializedName("sdl")
    val startDelay: Long? = null,
    @SerializedName("amz")
    val amazonEnabled: BooleanFlag? = null,
    @SerializedName("cfg")
    val config: Config? = null,
    @SerializedName("bcf")
    val badCpmFilter: BooleanFlag? = null,
    @SerializedName("bcfc")
    val badCpmFilterCoefficient: Long? = null,
    @SerializedName("bcfn")
    val badCpmFilterNetworks: List<String>? = null,
) {
    /**
     * False both when floors is null and when it is an empty list.
     */
    val hasFloors: Boolean
        get() = !floors.isNullOrEmpty()

    // Reload is allowed unless the config explicitly turns it off.
    val isReloadAllowed: Boolean
        get() = config?.reload?.value != false

    /**
     * Settings under the "cfg" key; each one is optional and stays null when its key is absent.
     */
    data class Config(
        @SerializedName("min_floor")
        val minFloor: Float? = null,
        @SerializedName("rt")
        val refreshTimeout: Int? = null,
        @SerializedName("min_rt")
        val minRefreshTimeout: Int? = null,
        @SerializedName("min_cpm")
        val minCpm: Long? = null,
        @SerializedName("rl")
        val reload: BooleanFlag? = null,
    )
}
