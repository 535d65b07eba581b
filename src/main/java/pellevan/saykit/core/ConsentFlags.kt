package pellevan.saykit.core

/** The user's consent as the SDK applies it: [enabled] once given, [ready] once the form's answer is in. */
object ConsentFlags {
    @Volatile
    var enabled: Boolean = false

    @Volatile
    var ready: Boolean = false
}
