/*
 * Debug list for choosing a language, with search turned off.
 */
package pellevan.saykit.core

import androidx.fragment.app.viewModels
import kotlinx.coroutines.launch
import pellevan.saykit.R

internal class DebugConfigFragment : DebugListFragment() {
    override val viewModel: LanguageListViewModel by viewModels {
        LanguageListViewModelFactory()
    }

    override val toolbarTitle: String get() = getString(R.string.sk_debug_config_choose)
    override val searchEnabled: Boolean = false

    override fun onStop() {
        super.onStop()
        // Runs only when a language was picked, and applies it in the view model's scope once the
        // screen stops.
        viewModel.selectedLanguage?.let { language ->
            viewModel.scope.launch {
                viewModel.selectLanguage(language)
            }
        }
    }
}
