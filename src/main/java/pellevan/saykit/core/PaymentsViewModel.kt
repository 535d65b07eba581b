/*
 * Builds the payments debug screen's four rows from BillingEnvironmentStore into the inherited
 * items. This happens once at construction and again on each refresh that PaymentsFragment makes
 * on resume.
 */
package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

/** The payments screen: the chosen payment environments and the rows that open the purchases' screens. */
class PaymentsViewModel(private val environments: BillingEnvironmentStore, handle: SavedStateHandle) : RadioViewModel(handle) {

    init {
        refresh()
    }

    /**
     * Replaces the whole list each time; an environment without a value shows "-". The row ids
     * must match the cases of PaymentsFragment.addItem.
     */
    fun refresh() {
        items.value = listOf(
            DebugValue("payments_saypay_env", "SayPay environment", environments.defaultEnvironment().value ?: "-"),
            DebugValue("payments_webshop_env", "Web shop environment", environments.webShopEnvironment().value ?: "-"),
            TitleItem("payments_purchases", "Store purchases"),
            TitleItem("payments_transactions", "SayPay transactions"),
        )
    }

    companion object {
        const val INDEX = 0
    }
}

/** Creates the payments screen's [PaymentsViewModel] from the parts of [ServiceLocator]. */
class PaymentsViewModelFactory : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: a PaymentsViewModel comes back whatever modelClass asks for, with its
     * handle built from the creation extras.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        PaymentsViewModel(ServiceLocator.billingEnvironmentStore.value, extras.createSavedStateHandle()) as T
}
