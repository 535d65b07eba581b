package pellevan.saykit.core

import androidx.fragment.app.viewModels
import kotlinx.coroutines.launch
import pellevan.saykit.R

internal class DebugConfigFragment : DebugListFragment() {
    private val viewModel: LanguageListViewModel by viewModels {
        LanguageListViewModelFactory()
    }

    override fun getToolbarTitle(): String = getString(R.string.sk_debug_config_choose)
    override fun getViewModel(): RadioViewModel = viewModel
    override fun isSearchEnabled(): Boolean = false

    override fun onStop() {
        super.onStop()
        viewModel.selectedLanguage?.let { language ->
            viewModel.scope.launch {
                viewModel.selectLanguage(language)
            }
        }
    }
}
