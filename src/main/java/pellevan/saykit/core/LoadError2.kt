/*
 * A LoadState holding AdMeta, which toString prints under the name LoadError.
 */
package pellevan.saykit.core

data class LoadError2(
    val error: AdMeta
) : LoadState {
    override fun toString(): String = "LoadError(error=$error)"
}
