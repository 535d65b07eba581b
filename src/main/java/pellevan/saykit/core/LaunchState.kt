package pellevan.saykit.core

/** Whether this run is the app's first start (the first run that [StorageImpl] counts). */
class LaunchState(storage: StorageImpl) : AdManager3 {
    @JvmField
    val firstStart: Boolean = storage.runs == 1
}
