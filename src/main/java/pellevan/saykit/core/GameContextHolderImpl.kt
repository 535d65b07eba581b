package pellevan.saykit.core

import android.content.SharedPreferences

/** The game's current context, as the game last set it; kept in the analytics preferences. */
class GameContextHolderImpl(preferences: SharedPreferences) {
    private val stored = StringPreference(preferences, "game_context")

    val context: String?
        get() = stored.value

    fun setContext(context: String) = stored.set(context)
}
