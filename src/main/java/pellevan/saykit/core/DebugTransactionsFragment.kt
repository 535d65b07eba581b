/*
 * Debug list screen for transactions, backed by a TransactionsViewModel built through the
 * companion factory; clicked item ids are mapped to view-model actions.
 */
package pellevan.saykit.core

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import pellevan.saykit.R

class DebugTransactionsFragment : DebugListFragment() {

    /**
     * Scoped to this fragment by viewModels, with TransactionsViewModel.Factory supplied through
     * the factory producer.
     */
    private val transactionsViewModel: TransactionsViewModel by viewModels(factoryProducer = ::viewModelFactory)

    override val toolbarTitle: String
        get() = getString(R.string.sk_debug_screen_saypay_transactions)

    /**
     * Hands the same instance to the base list as a RadioViewModel.
     */
    override val viewModel: RadioViewModel get() = transactionsViewModel

    override fun addItem(item: DebugItem) {
        when (item.id) {
            "saypay_transactions_error" -> transactionsViewModel.loadItems()
            "saypay_transactions_remove_all" -> transactionsViewModel.removeAllOrSkipIfEmpty()
            // other items only make sure the view model is created
            else -> transactionsViewModel
        }
    }

    companion object {
        fun viewModelFactory(): ViewModelProvider.Factory {
            return TransactionsViewModel.Factory()
        }
    }
}
