package pellevan.saykit.core

/** The debug menu's display mode, which the menu hands to each screen as `ARG_MODE`. */
enum class Mode(val code: Int) {
    Light(0);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): Mode? = entries.firstOrNull { it.code == code }
    }
}
