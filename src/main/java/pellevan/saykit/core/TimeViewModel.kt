/*
 * Once, when the view model is created, it fills the radio list with a title and one row showing
 * the repository's current time formatted by the formatter.
 */
package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pellevan.shared.common.DateTimeFormatter

class TimeViewModel(
    private val formatter: DateTimeFormatter,
    private val repository: TimeRepository,
    saveStateHandle: SavedStateHandle,
) : RadioViewModel(saveStateHandle) {
    companion object {
        const val DEFAULT_ID = 0
    }

    init {
        viewModelScope.launch {
            // A failed fetch, or one whose value is null, shows the fixed unavailable text.
            val timeString = repository.getCurrentTime().getOrNull()?.let(formatter::format) ?: "(Time is not available)"

            items.value = listOf(
                TitleItem("saypay_utc_now_title", "Current UTC time"),
                Item(object : DataItem {
                    // The row's id and its displayed text are both the time string.
                    override val id = timeString
                    override fun toString() = timeString
                })
            )
        }
    }
}
