/*
 * Reacts to the app being paused and resumed. On pause it cancels any pending resume interstitial
 * and pauses every inventory handle. On resume it restarts the session and resumes the handles.
 * When the app_resume interstitial rule has showOnAppResume set, it also preloads an interstitial
 * and schedules the show after that rule's app-resume cooldown.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Handles Android lifecycle transitions: session resume, ad view pause/resume and resume interstitials.
 */
internal class AdForegroundCoordinator(
    private val planner: AdRequestPlanner,
    private val session: AdSessionState,
    private val inventory: AdInventory,
    private val interstitial: AdInterstitialController,
    private val dispatcher: AdDispatcher,
    private val log: AdLog,
) {

    private var resumeTask: Runnable? = null

    fun pause() {
        dispatcher.cancel(resumeTask)
        inventory.all().forEach { it.handle?.pause() }
        log.debug("ForegroundCoordinator", "Application paused, view refresh suspended")
    }

    fun resume(activity: Activity) {
        // Cancelling first means repeated quick resumes leave at most one pending resume show.
        dispatcher.cancel(resumeTask)
        session.resume()
        inventory.all().forEach { it.handle?.resume() }
        log.debug("ForegroundCoordinator", "Application resumed, session=${session.number}")
        val rule = planner.rule(AdFormat.INTERSTITIAL, "app_resume") ?: return
        if (!rule.showOnAppResume) return
        // The activity is held weakly and checked when the delay fires, so a finishing or
        // destroyed screen is skipped rather than kept alive.
        val target = WeakReference(activity)
        interstitial.load("app_resume")
        resumeTask = dispatcher.after(rule.cooldownAfterAppResumeSec * 1000L) {
            target.get()?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                log.debug("ForegroundCoordinator", "Evaluating resume interstitial after cooldown")
                interstitial.show(it, "app_resume")
            }
        }
    }
}
