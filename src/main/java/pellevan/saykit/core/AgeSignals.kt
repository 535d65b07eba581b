package pellevan.saykit.core

/** The age check's part as the age manager's users name it. */
interface AgeHost

/**
 * What the age check found: whether the user is a minor and the install id that Play gave, or a
 * code when no signals were had (6: verification not completed, 7: no access or an error).
 */
data class ConsentStatus(val isMinor: Boolean?, val installId: String?, val code: Int = 0)

/** The user's status as Play's age signals give it. */
enum class SignalStatus { Shared, VerificationRequired, NotShared, NotApplicable }

/** The age signals of the user: the lower bound of the age range and the install id. */
data class AgeSignals(val age: Int?, val installId: String?)

/** A failed age signals request: Play's error name and code, and whether a retry can't help. */
data class AgeSignalsError(val message: String, val code: Int, val isFatal: Boolean, val cause: Throwable?)

typealias SignalError = AgeSignalsError

/** One answer of [AgeSignalsRequester]: a [SignalStatus], [AgeSignals] or [SignalError]. */
class SignalResult(@JvmField val value: Any?)

/** Asks Play for the user's age signals. */
interface AgeSignalsRequester {
    /** Whether the app may read the user's signals: a [SignalStatus], or a [SignalError]. */
    suspend fun requestAgeSignals(): SignalResult

    /** The user's [AgeSignals], or a [SignalError]. */
    suspend fun checkAgeSignals(): SignalResult
}
