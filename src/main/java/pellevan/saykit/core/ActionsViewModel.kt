package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.launch

/** The actions screen: each row, when tapped, asks the SDK for one thing. */
class ActionsViewModel(private val debugMenu: DebugHub, handle: SavedStateHandle) : RadioViewModel(handle) {

    init {
        items.value = listOf(TitleItem("actions_unity_debug_menu", "Open the game's debug menu"))
    }

    override fun onItem(item: DebugItem) {
        if (item.id == "actions_unity_debug_menu") viewModelScope.launch { debugMenu.requestUnityDebugMenu() }
    }

    companion object {
        const val stableFlag = 0
    }
}

/** Creates the actions screen's [ActionsViewModel] from the parts of [ServiceLocator]. */
class ActionsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        ActionsViewModel(ServiceLocator.sharedModule.value.debugMenu.value, extras.createSavedStateHandle()) as T
}
