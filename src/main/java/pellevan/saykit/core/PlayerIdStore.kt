/*
 * Keeps the player id in memory, read from settings.clientKey at construction. On each real change
 * it writes the new id back to settings and logs update_player_id with the new and old ids.
 */
package pellevan.saykit.core

public class PlayerIdStore(
    source: PlayerIdSource,
) : PlayerId, PlayerIdSource by source {

    override var playerId: String? = loadPlayerId()
        set(value) {
            logger.i { "[PlayerId][update] playerId=$value" }

            // Null or unchanged values are dropped after logging, so the id can never be cleared
            // here.
            if (value == null || value == field) return

            val oldPlayerId = field
            field = value

            settings.clientKey = value

            tracker.logEvent(
                "update_player_id",
                extra1 = value,
                extra2 = oldPlayerId
            )
        }

    fun set(value: String?) {
        playerId = value
    }

    private fun loadPlayerId(): String? {
        return settings.clientKey.also {
            logger.i { "[PlayerId] playerId=$it" }
        }
    }

}
