/*
 * Backs a radio list of languages. On creation it takes the current selection from one manager,
 * then loads the languages from another in viewModelScope and publishes them as radio items.
 * Tapping an unselected item only changes the local selection and republishes the list. Applying a
 * language is a separate suspend call.
 */
package pellevan.saykit.core

import android.app.Application

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LanguageListViewModel(
    private val application: Application,
    private val localizations: BindConfigManager,
    private val settings: BindConfigManager,
    private val tracker: Analytics,
    private val selectionProvider: AppVersionProvider,
    val scope: CoroutineScope,
    handle: SavedStateHandle,
) : RadioViewModel(handle) {

    private var items2: List<LanguageItem> = listOf()
    var selectedLanguage: String? = null

    init {
        selectedLanguage = localizations.mutableVersion.value

        viewModelScope.launch {
            items2 = settings.loadLanguages()
            publishItems()
        }
    }

    fun publishItems()  {
        // With no selection yet, the provider's version name is used for matching, so the item
        // whose language equals it shows as selected.
        val selected = selectedLanguage ?: selectionProvider.getVersionName()
        items.value = items2.map { item ->
            TitleSubtitleRadio(
                id = item.language,
                title = item.language,
                subtitle = item.subtitle,
                selected = item.language == selected,
            )
        }
    }

    suspend fun selectLanguage(language: String) = localizations.bindConfig(language)

    override fun onItem(item: DebugItem)  {
        when (item) {
            is TitleSubtitleRadio -> {
                if (!item.selected) {
                    selectedLanguage = item.id
                    publishItems()
                }
            }

            else -> {}
        }
    }
}
