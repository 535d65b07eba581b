package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

/**
 * The keys of the ads settings (`ads_settings`) that the console (banner) and the overlay (in-play
 * ad) read: the banner units (`bnr_l`, the first one loads), the console's background colour and
 * padding, and the in-play ad's unit.
 */
class AdViewSettings {
    @SerializedName("bnr_l")
    var bannerList: List<BannerUnit>? = null

    @SerializedName("banner_bg_color")
    var bannerBgColor: String = ""

    @SerializedName("banner_bg_padding")
    var bannerBgPadding: Int = 0

    @SerializedName("inplay_id")
    var inplayId: String? = null

    class BannerUnit(@SerializedName("id") val id: String)
}
