/*
 * Pushes each edit of a debug text field into the view model's item list, replacing the matching
 * entry with a copy that holds the new text; a null editable is stored as an empty string.
 */
package pellevan.saykit.core

import android.text.Editable
import android.text.TextWatcher

internal class FieldTextWatcher(
    private val owner: DebugViewHolder,
    private val item: DebugField
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString().orEmpty()
        (owner.host as DebugScreen).app.viewModel.items.let { viewModelItemsFlow ->
            viewModelItemsFlow.value = viewModelItemsFlow.value.map { updatedItem ->
                if (updatedItem.id == item.id && updatedItem is DebugField) {
                    // Only an entry with the same id that is also a DebugField is rebuilt; every
                    // other entry passes through unchanged.
                    DebugField(updatedItem.id, updatedItem.label, text, updatedItem.hint, updatedItem.options)
                } else updatedItem
            }
        }
    }
}
