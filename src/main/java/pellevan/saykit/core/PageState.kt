package pellevan.saykit.core

/** The last load error of a web page, as [LoadingWebViewClient] reports it. */
data class PageError(val code: Int, val description: String)

/** What the web client keeps of the page that a [BaseDialog] shows. */
class PageState(@JvmField val name: String, @JvmField val logger: Logger) {
    @JvmField
    var error: PageError? = null

    fun reset() {
        error = null
    }
}

/** The dialog whose page [LoadingWebViewClient] follows. */
interface PageController {
    val pageState: PageState

    fun reload()
}
