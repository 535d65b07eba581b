package pellevan.saykit.util

/**
 * Wraps a caught [cause] with a [message] that tells where it was caught.
 */
class SayKitThrowable(cause: Throwable, message: String?) : Throwable(message, cause)
