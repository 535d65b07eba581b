package pellevan.saykit.core

import java.util.UUID

/** The session of this run of the game: a new id at each start of the SDK. */
class SessionInfoImpl : SessionInfo {
    val sessionId: String = UUID.randomUUID().toString()
}
