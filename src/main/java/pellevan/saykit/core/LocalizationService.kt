package pellevan.saykit.core

import pellevan.saykit.SayKitLocalization

/** Gives the game's text of a key, with up to five values filled in. */
interface LocalizationService {
    fun get(key: String, val1: String?, val2: String?, val3: String?, val4: String?, val5: String?): SayKitLocalization
}
