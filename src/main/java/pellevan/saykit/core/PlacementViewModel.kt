/*
 * On creation the ViewModel starts initialLoad in its own scope. It can also collect one entry
 * record for each placement id whose string fetch returns non-null, with each fetch running on the
 * source's IO dispatcher.
 */
package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlacementViewModel(
    private val source: LocalizationHelper,
    handle: SavedStateHandle,
) : RadioViewModel(handle) {
    init {
        viewModelScope.launch {
            initialLoad(this@PlacementViewModel)
        }
    }

    suspend fun collectEntries(): List<EntryRecord> {
        val placementSource = source as LocalizationImpl
        val result = ArrayList<EntryRecord>()
        // Ids are fetched one after another in list order, so the records keep that order.
        for (id in placementSource.placementIds) {
            val r = withContext(
                placementSource.components.getDispatchers().io as CoroutineDispatcher,
            ) { fetchString(placementSource, id) }
            // r.language fills both of the first two fields, and the last field is always null.
            if (r != null) result.add(EntryRecord(r.language, r.language, r.hash, null))
        }
        return result
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
