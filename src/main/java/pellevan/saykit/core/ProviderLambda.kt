/*
 * Acts as a no-argument function that returns the same DebugConfigFragment on every call.
 */
package pellevan.saykit.core

class ProviderLambda(val provider: DebugConfigFragment) : () -> Any {
    override fun invoke(): Any {
        return provider
    }
}
