/*
 * Wraps one AdHolder as a no-argument function that returns it.
 */
package pellevan.saykit.core

internal class ConstantSupplier(private val value: AdHolder) : Function0<AdHolder> {

    override fun invoke(): AdHolder = value
}
