package pellevan.saykit

/**
 * Where init stands. The game sees only [number] and [progress] (0 to 1); only [Done] counts as
 * initialized.
 */
enum class SayKitInitState(val number: Int, val progress: Float) {
    NotStarted(0, 0f),
    Started(1, 0.1f),
    Done(2, 1f),
}
