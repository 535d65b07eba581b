package pellevan.saykit.core

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The state of a web page screen ([BaseDialog]): the page's URL once its session has started
 * ([state]), its load error, and how the screen ended.
 */
abstract class BaseViewModel(val tag: String, logger: Logger) : ViewModel() {
    val pageState = PageState(tag, logger)
    val state = MutableStateFlow<String?>(null)
    val hasError = MutableStateFlow(false)
    val error: PageError? get() = pageState.error

    /** Set when the screen was dismissed rather than torn down with its activity. */
    var isFinished = false

    /** Set when the user closed the screen. */
    var userClosed = false

    open fun onRenderProcessGone() {}
}
