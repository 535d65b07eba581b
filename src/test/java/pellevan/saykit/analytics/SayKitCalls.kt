package pellevan.saykit.analytics

import kotlin.time.Duration
import kotlinx.coroutines.launch
import pellevan.saykit.core.AnalyticsEvents2
import pellevan.saykit.core.AppLoadTrackerImpl
import pellevan.saykit.core.ChunkTrackerImpl
import pellevan.saykit.core.ClickTracker
import pellevan.saykit.core.CurrencyTrackerImpl
import pellevan.saykit.core.ElapsedHolderImpl
import pellevan.saykit.core.ItemParamsTypeToken
import pellevan.saykit.core.JsonCodec
import pellevan.saykit.core.JsonFormatter
import pellevan.saykit.core.LevelStartNotifier
import pellevan.saykit.core.LevelTimer
import pellevan.saykit.core.PrefsStore
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.StorageImpl
import pellevan.saykit.core.StringAnyMapTypeToken
import pellevan.saykit.core.TutorialTracker
import pellevan.shared.util.orEmpty
import pellevan.shared.util.trimOrNullIfBlank

/**
 * The bodies of `SayKit`'s tracking calls, line for line, until `SayKit.kt` compiles (the parts
 * that other jobs own, such as TutorialTracker's level hooks, are left out).
 */
object SayKitCalls {
    private val tracker get() = ServiceLocator.chunkTracker.value as ChunkTrackerImpl

    private fun now(timer: LevelTimer): Duration {
        val elapsedHolder = timer.dependencies.elapsedHolder as ElapsedHolderImpl
        return synchronized(elapsedHolder) {
            elapsedHolder.update()
            elapsedHolder.elapsed
        }
    }

    fun trackEvent(name: String?, param1: Long = 0, param2: Long = 0, param3: Long = 0, extra1: String? = null, extra2: String? = null, tag: String? = null) {
        ServiceLocator.eventTracker.value.trackEvent(name = name, value1 = param1, value2 = param2, value3 = param3, extra1 = extra1, extra2 = extra2, tag = tag)
    }

    fun trackLevelStarted(level: Int, score: Long = 0, number: Int = 0, extra1: String? = null) {
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        store.level = level
        PrefsStore.putInt("SAYKIT_ANALYTIC_LEVEL", level)
        val now = now(timer)
        store.levelStartedAt.set(now)
        store.levelPausedAt.set(null)
        tracker.dependencies.eventTracker.trackEvent(name = "level_started", value2 = score, value3 = number.toLong(), extra1 = extra1.trimOrNullIfBlank)
        (tracker.dependencies.levelStartNotifier as LevelStartNotifier).notifyLevelStarted()
    }

    fun trackLevelPaused(level: Int) {
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        var elapsed: Duration? = null
        if (store.level == level) {
            val startedAt = store.levelStartedAt.value
            if (startedAt != null && store.levelPausedAt.value == null) {
                val now = now(timer)
                store.levelPausedAt.set(now)
                elapsed = timer.elapsedBetween(startedAt, now)
            }
        }
        if (elapsed != null) tracker.dependencies.eventTracker.trackEvent(name = "level_paused", value1 = elapsed.inWholeSeconds)
    }

    fun trackLevelContinued(level: Int) {
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        var pause: Duration? = null
        if (store.level == level) {
            val startedAt = store.levelStartedAt.value
            if (startedAt != null) {
                val pausedAt = store.levelPausedAt.value
                if (pausedAt != null) {
                    val paused = timer.elapsedSince(pausedAt)
                    store.levelStartedAt.set(startedAt + paused)
                    store.levelPausedAt.set(null)
                    pause = paused
                }
            }
        }
        if (pause != null) tracker.dependencies.eventTracker.trackEvent(name = "level_continued", value1 = pause.inWholeSeconds)
    }

    fun trackLevelCompleted(level: Int, score: Long = 0, number: Int = 0, extra1: String? = null) {
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishLevel(level)
        tracker.dependencies.eventTracker.trackEvent(name = "level_completed", value1 = duration.inWholeSeconds, value2 = score, value3 = number.toLong(), extra1 = extra1.trimOrNullIfBlank)
        tracker.chunkCompleted(null, null)
    }

    fun trackLevelStageStarted(number: Int) {
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        store.stageNumber.set(number)
        store.stageStartedAt.set(now(timer))
        store.stagePausedAt.set(null)
        tracker.dependencies.eventTracker.trackEvent(name = "level_stage_started", value3 = number.toLong())
    }

    fun trackLevelStageCompleted(score: Long, number: Int) {
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishStage(number)
        tracker.dependencies.eventTracker.trackEvent(name = "level_stage_completed", value1 = duration.inWholeSeconds, value2 = score, value3 = number.toLong())
        tracker.chunkCompleted(null, null)
    }

    fun trackLevelExtraStarted(tag: String?) {
        val tagValue = tag.trimOrNullIfBlank
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        store.extraTag.set(tagValue)
        store.extraStartedAt.set(now(timer))
        store.extraPausedAt.set(null)
        tracker.dependencies.eventTracker.trackEvent(name = "level_extra_started", tag = tagValue)
    }

    fun trackLevelExtraFailed(score: Long, tag: String?) {
        val tagValue = tag.trimOrNullIfBlank
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishExtra(tagValue)
        tracker.dependencies.eventTracker.trackEvent(name = "level_extra_failed", value1 = duration.inWholeSeconds, value2 = score, tag = tagValue)
        tracker.chunkFailed(null, null)
    }

    fun trackChunkStarted(name: String?, number: Int, params: Map<String, Any>? = null, tag: String? = null) {
        val json = if (params != null) {
            val codec = tracker.dependencies.jsonCodec as JsonCodec
            codec.dependencies.gson.toJson(params, StringAnyMapTypeToken().type)
        } else {
            null
        }
        tracker.chunkStarted(name.trimOrNullIfBlank, number, json, tag.trimOrNullIfBlank)
    }

    fun trackChunkPaused(name: String?, number: Int) = tracker.chunkPaused(name.trimOrNullIfBlank, number, null, null)

    fun trackChunkContinued(name: String?, number: Int) = tracker.chunkContinued(name.trimOrNullIfBlank, number, null, null)

    fun trackItem(name: String?, ownedItems: Int, sourceCode: Int, params: Map<String, Any>?) {
        val paramsValue = if (params != null) JsonFormatter.toJson(params, ItemParamsTypeToken().type) else ""
        AnalyticsEvents2.track("item", value1 = ownedItems, value2 = sourceCode, extra1 = name.orEmpty, extra2 = paramsValue)
    }

    fun trackItemLoss(name: String?, ownedItems: Int, sourceCode: Int, params: String?) {
        AnalyticsEvents2.track("item_loss", value1 = ownedItems, value2 = sourceCode, extra1 = name.orEmpty, extra2 = params.orEmpty)
    }

    fun trackSoftIncome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        (ServiceLocator.hardCurrency.value as CurrencyTrackerImpl).softIncome(amount, total, place.trimOrNullIfBlank, extra.trimOrNullIfBlank)
    }

    fun trackHardOutcome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        (ServiceLocator.hardCurrency.value as CurrencyTrackerImpl).hardOutcome(amount, total, place.trimOrNullIfBlank, extra.trimOrNullIfBlank)
    }

    fun trackScreen(screen: String?, param1: Int) = AnalyticsEvents2.track("screen", value1 = param1, extra1 = screen.orEmpty)

    fun trackClick(screen: String?, element: String?, param1: Int) = ClickTracker.track(screen, element, param1)

    fun trackTutorialStep(name: String?, step: String?) = AnalyticsEvents2.tutorialStep(name.orEmpty, step.orEmpty)

    fun trackTutorialCompleted() {
        if (TutorialTracker.isEnabled) {
            val key = TutorialTracker.completedKey
            if (PrefsStore.getInt(key) == 0) {
                TutorialTracker.trackEvent("tutorial_completed")
                PrefsStore.putInt(key, 1)
            }
        }
    }

    fun trackApplicationLoaded() {
        val appLoadTracker = ServiceLocator.appLoadTracker.value as AppLoadTrackerImpl
        AnalyticsEvents2.track(
            "app_loaded",
            value1 = appLoadTracker.component.timeDiffer.getDiff(appLoadTracker.startedAt).inWholeMilliseconds.toInt(),
            value2 = (ServiceLocator.storage.value as StorageImpl).runs,
        )
    }

    fun trackAvailableMemory() {
        ServiceLocator.coroutineScopeLogic.value.launch { ServiceLocator.memoryTracker.value.trackAvailableMemory() }
    }

    fun overrideTrackLevel(level: Int) {
        ServiceLocator.coroutineScopeLogic.value.launch { (ServiceLocator.storage.value as StorageImpl).level = level }
    }
}
