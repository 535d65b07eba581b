package pellevan.saykit.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class CoroutineContextsImpl : CoroutineContexts {
    /** The main thread, where the game's callbacks and views run. */
    val main: Lazy<CoroutineContext> = lazy { Dispatchers.Main }

    /** One thread at a time for the SDK's own logic, so its state needs no locks. */
    val logic: Lazy<CoroutineContext> = lazy { Dispatchers.Default.limitedParallelism(1) }

    /** Threads for blocking work: the database and the network. */
    val ioDispatcher: Lazy<CoroutineContext> = lazy { Dispatchers.IO }
}
