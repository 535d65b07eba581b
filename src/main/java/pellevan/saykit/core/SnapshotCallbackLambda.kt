/*
 * Invokes the holder's optional UI callback with the captured status code, delta and reason, and
 * does nothing when that callback is null. If the callback throws any Throwable, it is reported to
 * the crash reporter and tracked as an analytics event carrying the exception message.
 */
package pellevan.saykit.core

import pellevan.saykit.platform.CrashReporter

class SnapshotCallbackLambda(
    private val `$this_launch`: ReportInsteadSnapshotHolder,
    private val `$statusCode`: Int,
    private val `$delta`: Int,
    private val `$reason`: String,
) {
    suspend operator fun invoke() {
        try {
            `$this_launch`.uiCallback?.invoke(
                `$statusCode`,
                `$delta`,
                `$reason`,
            )
        } catch (e: Throwable) {
            (`$this_launch`.delegate.settings as CrashReporter).report(e)
            Analytics.track(
                `$this_launch`.delegate.analytics,
                StringDecoder.decode(byteArrayOf(), 64),
                error = StringDecoder.decode(byteArrayOf(), 83),
                message = e.message
            )
        }
    }
}
