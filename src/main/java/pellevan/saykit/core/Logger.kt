package pellevan.saykit.core

/**
 * The SDK's logger as its parts hold it; they cast it to [LogSink] to write.
 */
interface Logger
