package pellevan.saykit.core

/** How the user left a popup. */
abstract class PopupResult

object Confirmed : PopupResult()

object Dismissed : PopupResult()
