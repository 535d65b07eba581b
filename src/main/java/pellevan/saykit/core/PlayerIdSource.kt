package pellevan.saykit.core

/** What [PlayerIdStore] works with: the logger, the stored state that keeps the id, the tracker. */
interface PlayerIdSource {
    val logger: LogSink
    val settings: StorageImpl
    val tracker: Analytics
}
