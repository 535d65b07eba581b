package pellevan.saykit

/** Where an item the game tracks came from, as the code the game gives for it. */
public class SayKitItemSourceType private constructor(public val code: Int) {
    public companion object {
        @JvmStatic
        public fun create(code: Int): SayKitItemSourceType = SayKitItemSourceType(code)
    }
}
