package pellevan.saykit.core

import com.google.gson.reflect.TypeToken

class AnrConfigTypeToken : TypeToken<AnrConfig>()
