package pellevan.saykit.core

/** The build's tracker module, registered when Facebook is pinged ([FacebookTracker.pingFacebook]). */
fun interface FlavorModule {
    fun register()
}
