package pellevan.saykit.core

import kotlin.time.Duration

/** Reports main-thread stalls ([AnrMonitor]). */
interface AnrWatcher

/** [Duration.inWholeMilliseconds] for Java callers, which hold a duration as its raw long. */
@JvmName("inWholeMilliseconds")
fun inWholeMilliseconds(duration: Duration): Long = duration.inWholeMilliseconds

/** [Duration.compareTo] for Java callers. */
@JvmName("compareDurations")
fun compareDurations(a: Duration, b: Duration): Int = a.compareTo(b)

/** [Duration.toString] for Java callers. */
@JvmName("durationToString")
fun durationToString(duration: Duration): String = duration.toString()
