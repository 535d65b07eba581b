package pellevan.saykit

fun interface SayKitSayCatalogShownCallback {
    /** Receives the placement that the catalogue was shown for. */
    operator fun invoke(placement: String)
}
