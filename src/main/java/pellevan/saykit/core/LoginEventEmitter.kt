/*
 * Each call emits the NoopTracker object into the overlay controller's events flow.
 */
package pellevan.saykit.core

internal class LoginEventEmitter(private val component: OverlayController) {
    suspend operator fun invoke() = component.events.emit(NoopTracker)
}
