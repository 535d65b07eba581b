package pellevan.saykit.core

/** Suspend predicate that returns its boolean argument unchanged. */
internal class BooleanLambda : suspend (Boolean) -> Boolean {
    override suspend fun invoke(value: Boolean): Boolean = value
}
