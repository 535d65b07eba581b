package pellevan.saykit.core

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.launch
import pellevan.saykit.R
import pellevan.saykit.feature.debug.DebugMenuActivity

/** A debug screen's rows, read by [load] from the SDK's parts; [action] handles a tapped row, then the rows are read again. */
class DebugRowsViewModel(
    handle: SavedStateHandle,
    private var load: suspend () -> List<DebugItem>,
    private var action: suspend (DebugItem) -> Unit,
) : RadioViewModel(handle) {
    init {
        refresh()
    }

    /** Points [load] and [action] at the rows of the screen now shown. */
    fun bind(load: suspend () -> List<DebugItem>, action: suspend (DebugItem) -> Unit) {
        this.load = load
        this.action = action
    }

    fun refresh() {
        viewModelScope.launch { items.value = load() }
    }

    override fun onItem(item: DebugItem) {
        viewModelScope.launch {
            action(item)
            items.value = load()
        }
    }

    /** A switch row ([DebugItemViewHolder4]) runs the screen's action for it. */
    override fun setSelected(item: RadioItem, selected: Boolean) = onItem(item)
}

/** A debug screen that lists the [rows] that the SDK holds. */
abstract class DebugRowsFragment : DebugListFragment() {
    protected abstract val titleRes: Int
    protected abstract val rows: suspend () -> List<DebugItem>
    protected open val action: suspend (DebugItem) -> Unit = {}

    override val toolbarTitle: String get() = getString(titleRes)

    override val viewModel: DebugRowsViewModel by viewModels {
        viewModelFactory { initializer { DebugRowsViewModel(createSavedStateHandle(), rows, action) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.bind(rows, action)
    }

    protected fun open(item: DebugMenuItem) = (requireActivity() as DebugMenuActivity).showScreen(item, null)
}

/** The root list: one row a screen of [DebugMenuItem], which opens it. */
open class DebugMenuFragment : DebugRowsFragment() {
    override val titleRes = R.string.sk_debug_menu_title
    override val searchEnabled = false
    override val rows: suspend () -> List<DebugItem> = {
        DebugMenuItem.entries.drop(1).map { TitleItem(it.name, it.backStackName.replace('_', ' ').replaceFirstChar(Char::uppercase)) }
    }

    override fun addItem(item: DebugItem) = open(DebugMenuItem.valueOf(item.id))
}

/** The main screen is the root list. */
typealias HomeFragment = DebugMenuFragment

/** The store purchases kept in the billing database, with their confirmation state. */
class StorePurchasesFragment : DebugRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_store_purchases
    override val rows: suspend () -> List<DebugItem> = {
        ServiceLocator.billingManager.value.storage.byStates(*ConfirmationState.values())
            .map { DebugValue(it.purchaseToken, it.productId, it.confirmationState.toString()) }
    }
}

/** The SDK's stored data: its preferences and its config file. */
class StorageFragment : DebugRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_storage
    override val rows: suspend () -> List<DebugItem> = {
        listOf(
            TitleItem(DebugMenuItem.STORAGE_PREFERENCES.name, getString(R.string.sk_debug_screen_storage_preferences)),
            TitleItem(DebugMenuItem.STORAGE_TEXT_FILE.name, getString(R.string.sk_debug_screen_storage_text_file)),
        )
    }

    override fun addItem(item: DebugItem) = open(DebugMenuItem.valueOf(item.id))
}

/** The entries of the SDK's preferences. */
class StoragePreferencesFragment : DebugRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_storage_preferences
    override val rows: suspend () -> List<DebugItem> = {
        ServiceLocator.preferences.value.all.toSortedMap().map { (key, value) -> DebugValue(key, key, value.toString()) }
    }
}

/** The text of the remote config file of this app version. */
class StorageTextFileFragment : DebugRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_storage_text_file
    override val rows: suspend () -> List<DebugItem> = {
        val file = RemoteConfigStore.configFile(
            ServiceLocator.directories.value.configDir,
            ServiceLocator.sharedModule.value.component.appInfo.version.name,
        )
        listOf(DebugText(file.name, file.path, if (file.exists()) file.readText() else "-"))
    }
}

/** The switch of the SDK's log lines. */
class LogSwitchFragment : DebugRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_logs
    override val rows: suspend () -> List<DebugItem> = {
        listOf(TitleSwitch("logs_enabled", getString(R.string.sk_debug_screen_logs), (ServiceLocator.logger.value as LogSink).enabled))
    }
    override val action: suspend (DebugItem) -> Unit = { item ->
        if (item is TitleSwitch) ServiceLocator.localConfig.value.setLogsEnabled(!item.checked)
    }
}

/** The user's GDPR consent, and a row that revokes it. */
class ConsentFragment : DebugRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_consent
    override val rows: suspend () -> List<DebugItem> = {
        listOf(
            DebugValue("consent_given", getString(R.string.sk_debug_general_gdpr_consent), ServiceLocator.consentManager.value.gdprConsent().toString()),
            TitleItem("consent_revoke", getString(R.string.sk_debug_consent_revoke)),
        )
    }
    override val action: suspend (DebugItem) -> Unit = { item ->
        if (item.id == "consent_revoke") ServiceLocator.consentManager.value.revokeConsent()
    }
}

/** Screens that the menu maps and whose rows the code doesn't name: each lists nothing. */
abstract class EmptyRowsFragment : DebugRowsFragment() {
    override val rows: suspend () -> List<DebugItem> = { emptyList() }
}

class EditSymbolsFragment : EmptyRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_edit_symbols
}

class TabularPathFragment : EmptyRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_tabular_path
}

class SaleScreenFragment : EmptyRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_sale_screen
}

class FragmentOwner : EmptyRowsFragment() {
    override val titleRes = R.string.sk_debug_screen_fragment_owner
}
