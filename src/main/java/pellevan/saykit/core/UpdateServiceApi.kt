package pellevan.saykit.core

/** The update flow that the app update popup falls back on: it opens the store's web page. */
interface UpdateServiceApi {
    suspend fun start(fallbackUrl: String)
}

class BrowserUpdateService(private val opener: ExternalBrowserOpener) : UpdateServiceApi {
    override suspend fun start(fallbackUrl: String) {
        opener.openUrl(fallbackUrl)
    }
}
