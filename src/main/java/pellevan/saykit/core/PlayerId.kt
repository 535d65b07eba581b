package pellevan.saykit.core

/** The player id that the game sets ([PlayerIdStore]). */
interface PlayerId {
    var playerId: String?
}
