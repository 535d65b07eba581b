package pellevan.saykit.core

/** An ad group's rule for skipping its placements after an event (`skip_after_*` of `ads_groups`). */
class SkipRule {
    companion object {
        /** The rule of a group that names none. */
        @JvmField
        val DEFAULT = SkipRule()
    }
}
