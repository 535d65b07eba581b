package pellevan.saykit.core

import pellevan.shared.common.UuidGenerator

/** The session of this run of the game: a new id at each start of the SDK. */
class SessionInfoImpl : SessionInfo {
    @get:JvmName("sessionId")
    val sessionId: String = UuidGenerator().generate()

    fun getSessionId(): String = sessionId
}

/** The same session under the name that `SayKit` casts to. */
typealias SessionIdProviderImpl = SessionInfoImpl
