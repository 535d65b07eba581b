/*
 * Turns Play's age signals check into suspending answers that never throw except on cancellation.
 * fetch waits on Play's Task. answer runs fetch, passes the result through a block and wraps the
 * block's value in a SignalResult. Any other exception is mapped to a SignalError by
 * AgeSignalsChecker.toAgeSignalsError. The two task classes supply the blocks: one maps the
 * verification status, the other reads the age range's lower bound and the install id. Each task
 * makes its own request, so each invoke reaches Play once.
 */
package pellevan.saykit.core

import com.google.android.gms.tasks.Task
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ageSignalsManager's value is cast, so it must hold an AgeSignalsManager, or this throws
 * ClassCastException before any request is sent.
 */
private suspend fun AgeSignalsChecker.fetch(): AgeSignalsResult {
    val task: Task<AgeSignalsResult> =
        (ageSignalsManager.value as AgeSignalsManager).checkAgeSignals(AgeSignalsRequest.builder().build())
    return suspendCancellableCoroutine { continuation ->
        task.addOnCompleteListener {
            val error = it.exception
            // The result is read only when the task has no exception, since a failed Task throws
            // on getResult.
            if (error == null) continuation.resume(it.result) else continuation.resumeWithException(error)
        }
    }
}

/**
 * Success and failure both come back as a SignalResult, so callers check the value's type rather
 * than catch.
 */
private suspend fun AgeSignalsChecker.answer(block: (AgeSignalsResult) -> Any?): SignalResult = try {
    SignalResult(block(fetch()))
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    SignalResult(AgeSignalsChecker.toAgeSignalsError(e))
}

/** Play's verification status as a [SignalStatus]: no status means the user's region has none. */
class RequestAgeSignalsTask(private val checker: AgeSignalsChecker, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> SignalResult {
    override suspend fun invoke(scope: CoroutineScope): SignalResult = checker.answer {
        // VERIFIED, SUPERVISED and DECLARED all count as Shared, and UNKNOWN means
        // VerificationRequired.
        when (it.userStatus()) {
            null -> SignalStatus.NotApplicable
            AgeSignalsVerificationStatus.VERIFIED,
            AgeSignalsVerificationStatus.SUPERVISED,
            AgeSignalsVerificationStatus.DECLARED -> SignalStatus.Shared
            AgeSignalsVerificationStatus.UNKNOWN -> SignalStatus.VerificationRequired
            else -> SignalStatus.NotShared
        }
    }
}

/** The user's [AgeSignals]: the lower bound of Play's age range and the install id. */
class CheckAgeSignalsTask(private val checker: AgeSignalsChecker, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> SignalResult {
    override suspend fun invoke(scope: CoroutineScope): SignalResult = checker.answer {
        AgeSignals(it.ageLower(), it.installId())
    }
}
