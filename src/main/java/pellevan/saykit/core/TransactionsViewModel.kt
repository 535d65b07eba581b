/*
 * Shows a debug list of billing transactions. A loading row appears first, and then a coroutine
 * replaces the whole list with a title and one item per transaction, or with a single error row.
 * The Factory builds the view model from ServiceLocator.
 */
package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pellevan.saykit.R

class TransactionsViewModel(
    private val application: Application,
    private val repository: BillingManager,
    savedStateHandle: SavedStateHandle,
) : RadioViewModel(savedStateHandle) {
    companion object {
        const val DEFAULT_ID = 0
    }

    init {
        loadItems()
    }

    fun loadItems() {
        // The loading row is set synchronously, so it shows before the coroutine finishes.
        items.value = listOf(
            TitleLoadingItem("saypay_transactions_loading", application.getString(R.string.sk_debug_loading), true)
        )

        viewModelScope.launch {
            val items = mutableListOf<Item>()

            // On a device without Google subscriptions, the list becomes a single error row.
            if (isGoogleSubscriptionsAvailable(application)) {
                items += TitleItem("saypay_transactions_title", "Transactions")

                repository.loadTransactions().onSuccess { transactions ->
                    val proxies = transactions.map(googleTransactionToProxyTransaction)
                    // Each transaction is mapped to a proxy and then wrapped in an Item, in the
                    // same order.
                    items += proxies.map(::Item)
                }.onFailure {
                    // Clearing drops the title, so the error row is the only entry.
                    items.clear()
                    items += ErrorItem("saypay_transactions_error", application.getString(R.string.sk_debug_loading_error))
                }
            } else {
                items += ErrorItem("saypay_transactions_title", application.getString(R.string.sk_external_sp_debug_transactions_unavailable))
            }

            // The local list shadows the items property, so the qualified name is needed to
            // publish it.
            this@TransactionsViewModel.items.value = items
        }
    }

    fun removeAllOrSkipIfEmpty() {
        viewModelScope.launch {
            // A failed load counts as empty, so nothing is removed.
            if (repository.loadTransactions().getOrNull().isNullOrEmpty()) return@launch
            repository.removeTransactions()
            // Reloading shows the loading row again and then the emptied list.
            loadItems()
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            TransactionsViewModel(ServiceLocator.application.value, ServiceLocator.billingManager.value, extras.createSavedStateHandle()) as T
    }
}
