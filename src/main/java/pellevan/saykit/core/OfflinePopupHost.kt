package pellevan.saykit.core

/** The part that shows an [OfflinePopup]. */
interface OfflinePopupHost
