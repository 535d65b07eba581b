/*
 * Callbacks that an ad SDK handle reports to the sink given to load.
 */
package pellevan.saykit.feature.ad

interface AdSdkEvents {
    fun clicked()

    fun closed()

    fun failed(message: String)

    fun loaded()

    fun revenue(value: Double, currency: String)

    fun rewarded(amount: Int, currency: String)

    fun shown()
}
