/*
 * Calls processOverlay on the held OverlayController each time run is awaited.
 */
package pellevan.saykit.core

internal class DelegateAction(private val owner: OverlayController) {
    suspend fun run() {
        processOverlay(owner)
    }
}
