package pellevan.saykit.core

/** The static part of [AdType] ([AdType.helper]). */
class AdTypeHelper
