// Stand-in for the promo ad service's SDK (pellevan.saypromo), offline part: the service's own
// creatives, kept on the device for when no network ad can be had. The service is not rebuilt
// here: a sync stores up to the cache limit of plain creatives (a title each) in memory, and an
// offline ad shows the next one as a plain promo view.
package pellevan.saypromo

class SayPromoOffline {

    class SyncResult(val downloadedCount: Int, val cachedCount: Int)

    private val creatives = HashMap<SayPromoOfflineAdMode, ArrayDeque<String>>()

    fun createOfflineAd(params: SayPromoOfflineAdParams): SayPromoOfflineAd {
        val queue = creatives[params.mode]
        val creative = queue?.removeFirstOrNull()
        if (creative != null) queue.addLast(creative)
        return SayPromoOfflineAd(params, creative)
    }

    fun hasOfflineAd(mode: SayPromoOfflineAdMode): Boolean = !creatives[mode].isNullOrEmpty()

    fun clearOfflineCreatives() {
        creatives.clear()
    }

    suspend fun syncOfflineCreatives(mode: SayPromoOfflineAdMode, cacheLimit: Int): SyncResult {
        val queue = creatives.getOrPut(mode) { ArrayDeque() }
        var downloaded = 0
        while (queue.size < cacheLimit) {
            queue.addLast("${mode.name} promo ${queue.size + 1}")
            downloaded++
        }
        return SyncResult(downloaded, queue.size)
    }
}
