package pellevan.saykit.core

/** The player's login as the SDK's container names it ([LoginManagerImpl]). */
interface SayLoginManager
