package pellevan.saykit.core

import android.app.Application

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LanguageListViewModel(
    private val application: Application,
    private val localizations: LocalizationStore,
    private val settings: SettingsStore,
    private val tracker: UserActivityTracker,
    private val selectionProvider: AppVersionProvider,
    private val scope: CoroutineScope,
    handle: SavedStateHandle,
) : RadioViewModel(handle) {

    private var items2: List<LanguageItem> = listOf()
    private var selectedLanguage: String? = null

    init {
        selectedLanguage = localizations.selectedLanguage.value

        viewModelScope.launch {
            items2 = settings.loadLanguages()
            publishItems()
        }
    }

    fun publishItems()  {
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
