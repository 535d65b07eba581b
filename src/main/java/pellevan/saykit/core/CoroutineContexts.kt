package pellevan.saykit.core

/**
 * The coroutine contexts that the SDK's parts run on, as they hold them; [CoroutineContextsImpl]
 * gives them.
 */
interface CoroutineContexts
