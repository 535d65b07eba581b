/*
 * Base screen for debug lists. A subclass supplies the RadioViewModel and a title. onViewCreated
 * sets up the toolbar with optional search and share menus, and wires a RecyclerView whose adapter
 * shows the view model's filteredItems. It also collects sharedEvents for scrolling and adding
 * items, and actionsView for clipboard copies. All three collections are tied to the view
 * lifecycle, so they pause when the view stops and end when it is destroyed. User picks from the
 * adapter and AddItem events both funnel through addItem into viewModel.onItem.
 */
package pellevan.saykit.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pellevan.saykit.R
import pellevan.saykit.feature.debug.DebugMenuActivity

abstract class DebugListFragment : Fragment(R.layout.sk_fragment_debug_list) {

    abstract val viewModel: RadioViewModel

    protected open val searchEnabled: Boolean           = true
    /**
     * Not open, so subclasses cannot disable it and the share menu is always inflated.
     */
    protected val shareEnabled: Boolean                 = true
    protected abstract val toolbarTitle: String
    protected open val searchHint: String
        get() = getString(R.string.sk_debug_search_hint)

    /**
     * Created with the fragment, not the view, so it survives view recreation. Its item callback
     * goes through the overridable addItem.
     */
    private val adapter = DebugListAdapter(ListItemHost(this)) { item -> addItem(item) }

    val binding: DebugListBinding by ViewBinding2(this, DebugListBindingFactory())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The navigation click pops the back stack when it has entries, otherwise it finishes the
        // activity.
        ToolbarSetup.setup(binding.toolbar, toolbarTitle) { popBackOrFinish() }

        if (searchEnabled) {
            binding.toolbar.inflateMenu(R.menu.sk_debug_screen_menu)
            val toolbarActionSearch: SearchView = binding.toolbar.menu.findItem(R.id.sk_debug_action_search).actionView as SearchView
            toolbarActionSearch.queryHint = searchHint
            toolbarActionSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?)   = false
                // Every change, including a cleared or null query, is sent to the view model as
                // SearchChanged. Returning true marks it handled, while submit returns false and
                // is left to SearchView.
                override fun onQueryTextChange(newText: String?): Boolean {
                    viewModel.onItem(SearchChanged(newText))
                    return true
                }
            })
        }

        if (shareEnabled) {
            binding.toolbar.inflateMenu(R.menu.sk_debug_share_menu)
            // This is the only menu click listener. It handles just the share item and returns
            // false for anything else.
            binding.toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.sk_debug_action_share) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    // Flattens the full item list, not the filtered one, into ordered maps for
                    // JSON. For example, a TitleSwitch titled "Ads" that is checked becomes
                    // {"title":"Ads","value":"true"}. A group becomes {"group":title}.
                    val itemsList = viewModel.items.value.fold(listOf<Map<String, Any>>()) { items, item ->
                        items.plus(when (item) {
                            is GroupItem     -> linkedMapOf("group" to item.title)
                            is DebugValue    -> linkedMapOf("title" to item.title, "value" to item.value)
                            is DebugText     -> linkedMapOf("title" to item.title, "value" to item.value)
                            is TitleSwitch   -> linkedMapOf("title" to item.title, "value" to item.checked.toString())
                            is TitleRadio    -> linkedMapOf("title" to item.title, "value" to item.subtitle)
                            is TitleLoadingItem  -> linkedMapOf("title" to item.title)
                            is TitleItem     -> linkedMapOf("title" to item.title)
                        })
                    }
                    val json = viewModel.gson.toJson(itemsList)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, json)
                    // A chooser lets the user pick the target app for the plain-text JSON.
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.sk_debug_share_title)))
                    return@setOnMenuItemClickListener true
                } else return@setOnMenuItemClickListener false
            }
        }

        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter       = adapter
            // The divider is added only if the drawable resolves.
            ContextCompat.getDrawable(requireContext(), R.drawable.sk_debug_divider)?.let {
                recyclerView.addItemDecoration(DividerDecoration(it))
            }
        }

        // flowWithLifecycle stops collecting while the view is below STARTED. launchIn the view's
        // scope cancels the collection when the view is destroyed.
        viewModel.filteredItems.onEach { adapter.submitList(it) }.flowWithLifecycle(viewLifecycleOwner.lifecycle).launchIn(viewLifecycleOwner.lifecycleScope)
        // Destructures each emission and acts on its first component. ListShown scrolls and
        // AddItem reuses addItem.
        viewModel.sharedEvents.onEach { (event) ->
            when (event) {
                is ListShown -> binding.recyclerView.smoothScrollToPosition(event.position)
                is AddItem   -> addItem(event.item)
            }
        }.flowWithLifecycle(viewLifecycleOwner.lifecycle).launchIn(viewLifecycleOwner.lifecycleScope)
        // Only CopyToClipboard is handled, and other actions are ignored. The label and value go
        // into a plain-text clip.
        viewModel.actionsView.onEach {
            when (it) {
                is CopyToClipboard -> {
                    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(it.label, it.value))
                }

            }

        }.flowWithLifecycle(viewLifecycleOwner.lifecycle).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Final so the adapter is always detached. Because the fragment keeps the adapter across
     * views, clearing it lets the old RecyclerView be released.
     */
    final override fun onDestroyView() {
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    /**
     * Override to intercept items before they reach the view model.
     */
    protected open fun addItem(item: DebugItem) {
        viewModel.onItem(item)
    }

    /**
     * Assumes the host activity is a DebugMenuActivity; any other host throws on the cast.
     */
    private fun popBackOrFinish() {
        with((requireActivity() as DebugMenuDelegate) as DebugMenuActivity) {
            if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
            else finish()
        }
    }
}
