package pellevan.saykit

fun interface SayKitSupportCallback {
    /** Receives whether the support page opened. */
    operator fun invoke(success: Boolean)
}
