/*
 * Sets the given title on the owner's bound toolbar.
 */
package pellevan.saykit.core

internal class SetTitleAction(private val owner: ToolbarScreen) {
    suspend fun run(title: String) {
        owner.binding().toolbar.setTitle(title)
    }
}
