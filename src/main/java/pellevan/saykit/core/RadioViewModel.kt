/*
 * Holds a searchable list of debug items for a list screen. Items and query are mutable state
 * flows, and filteredItems combines them eagerly in viewModelScope, so it recomputes whenever
 * either changes. Subclasses override the open handlers, and search-change events route to
 * setQuery.
 */
package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

abstract class RadioViewModel(handle: SavedStateHandle) : ViewModel() {
    val gson = Gson()

    /**
     * Falls back to Light when the ARG_MODE argument is missing or Mode.fromCode returns null.
     */
    val mode = handle.get<Int>("ARG_MODE")?.let { Mode.fromCode(it) } ?: Mode.Light

    val items: MutableStateFlow<List<DebugItem>> = MutableStateFlow(emptyList())
    val query: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * One extra buffer slot lets a single event be emitted without suspending while collectors
     * catch up.
     */
    private val events_ = MutableSharedFlow<DebugListEvent>(extraBufferCapacity = 1)
    val sharedEvents: SharedFlow<DebugListEvent> get() = events_

    val filteredItems: StateFlow<List<DebugItem>> =
        combine(items, query) { list, q ->
            val trimmed = q.trim()
            list.filter { item ->
                item.getTitleAndSubtitle().any { it?.contains(trimmed, ignoreCase = true) == true }
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val commands_ = MutableSharedFlow<Any?>(extraBufferCapacity = 1)
    val actionsView: SharedFlow<Any?> get() = commands_

    open fun setQuery(value: String) {
        query.value = value
    }

    open fun setSelected(item: RadioItem, selected: Boolean) {
        items.value = items.value.map {
            // Only a RadioItem with the same id is replaced, by a copy with the new selected flag;
            // every other item is kept as it is.
            if (it.id == item.id && it is RadioItem) {
                RadioItem(it.id, it.title, selected, it.subtitle)
            } else {
                it
            }
        }
    }

    open fun onItem(item: DebugItem) {}

    /**
     * A null query becomes empty, which shows the full list again.
     */
    fun onItem(event: SearchChanged) = setQuery(event.query ?: "")

    companion object {
        const val DEFAULT_STATE = 0
    }
}
