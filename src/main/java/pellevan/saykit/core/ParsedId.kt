package pellevan.saykit.core

/** An id as [RealmParams2] read it: the value to keep, and whether the given one was accepted. */
class ParsedId(@JvmField val value: String?, @JvmField val valid: Boolean)
