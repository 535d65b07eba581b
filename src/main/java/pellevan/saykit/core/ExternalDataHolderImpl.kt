package pellevan.saykit.core

import java.util.concurrent.ConcurrentHashMap

/**
 * The key-value pairs that the game sets (`SayKit.setExternalData`); they go out as the `hash`
 * of the common block ([CommonParams]). A null value removes its key.
 */
class ExternalDataHolderImpl {
    val values: MutableMap<String, String> = ConcurrentHashMap()

    fun set(key: String?, value: String?) {
        if (key == null) return
        if (value == null) values.remove(key) else values[key] = value
    }
}
