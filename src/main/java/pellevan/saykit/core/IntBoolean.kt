package pellevan.saykit.core

/** The game's 0/1 flags as booleans: any value other than 0 is true. */
object IntBoolean {
    fun toBoolean(value: Int): Boolean = value != 0
}
