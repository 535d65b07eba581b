package pellevan.saykit.core

import pellevan.shared.common.UuidGenerator

/** The session of this run of the game: a new id at each start of the SDK. */
class SessionInfoImpl : SessionInfo {
    val sessionId: String = UuidGenerator().generate()
}
