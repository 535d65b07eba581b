/*
 * Reads values from objects by reflection and turns them into plain results. stateName calls a
 * method on the given object and matches its result against static field values looked up by name.
 * microsToSeconds reads a Long count of microseconds and converts it to seconds.
 */
package pellevan.saykit.core

internal object ReflectionHelper {
    internal val defaultName = StringDecoder.decode(byteArrayOf(), 17)

    internal fun lookupValue(name: String): Any {
        // The !! throws NullPointerException when the static field value is null.
        return Reflection2.getStaticField(StringDecoder.decode(byteArrayOf(), 167), name)!!
    }

    internal fun stateName(value: Any): String {
        val state = Reflection2.invokeMethod(value, StringDecoder.decode(byteArrayOf(), 220))
        // Each branch compares the result against a freshly looked-up static value. Any result
        // that matches none of the four gives the last name.
        return when (state) {
            lookupValue(StringDecoder.decode(byteArrayOf(), 10)) -> StringDecoder.decode(byteArrayOf(), 129)
            lookupValue(StringDecoder.decode(byteArrayOf(), 231)) -> StringDecoder.decode(byteArrayOf(), 248)
            lookupValue(StringDecoder.decode(byteArrayOf(), 22)) -> StringDecoder.decode(byteArrayOf(), 188)
            lookupValue(StringDecoder.decode(byteArrayOf(), 84)) -> StringDecoder.decode(byteArrayOf(), 192)
            else -> StringDecoder.decode(byteArrayOf(), 255)
        }
    }

    internal fun microsToSeconds(value: Any): Double {
        val micros = Reflection2.invokeMethod(value, StringDecoder.decode(byteArrayOf(), 78)) as Long
        // For example, 2_500_000 microseconds gives 2.5 seconds.
        return micros / 1_000_000.0
    }
}
