package pellevan.saykit

fun interface SayKitRemoteConfigUpdatedCallback {
    /**
     * Receives the path of the stored config file each time a new remote config has been stored.
     */
    operator fun invoke(path: String)
}
