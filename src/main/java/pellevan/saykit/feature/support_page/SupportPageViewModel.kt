package pellevan.saykit.feature.support_page

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

/** The support page's state: its URL, from the activity's intent. */
class SupportPageViewModel(handle: SavedStateHandle) : ViewModel() {
    val url: StateFlow<String?> = handle.getStateFlow(SupportPageActivity.EXTRA_URL, null)
}
