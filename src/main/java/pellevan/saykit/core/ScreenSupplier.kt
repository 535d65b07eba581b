package pellevan.saykit.core

/**
 * A function object that returns the same ScreenFragment7 instance on every call.
 */
private class ScreenSupplier(
    private val screen: ScreenFragment7
) : () -> ScreenFragment7{
    override fun invoke(): ScreenFragment7 {
        return screen
    }
}
