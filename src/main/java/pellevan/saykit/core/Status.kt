/*
 * Holds age-verification state and an optional install id, defaulting to false and null.
 */
package pellevan.saykit.core

data class Status(
    val isAgeVerificationRequired: Boolean = false,
    val isMinor: Boolean? = null,
    val installId: String? = null
)
