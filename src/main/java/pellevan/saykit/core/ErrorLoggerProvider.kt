package pellevan.saykit.core

/** Takes the errors that the SDK's parts catch. */
fun interface ErrorLoggerProvider {
    fun report(error: Throwable)
}
