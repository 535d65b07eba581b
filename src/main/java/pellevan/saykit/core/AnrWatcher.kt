package pellevan.saykit.core

import kotlin.time.Duration

/** Reports main-thread stalls ([AnrMonitor]). */
interface AnrWatcher

/** [Duration.inWholeMilliseconds] for Java callers, which hold a duration as its raw long. */
@JvmName("inWholeMilliseconds")
fun inWholeMilliseconds(duration: Duration): Long = duration.inWholeMilliseconds
