/*
 * Reports whether the asset at path can be opened; the stream is closed at once, and any Throwable
 * gives false.
 */
package pellevan.saykit.core

internal class AssetExistsLambda(
    private val loader: ContextDelegate3,
    private val path: String
) {

    suspend operator fun invoke(): Boolean {
        return try {
            loader.delegate.context.assets.open(path).use { true }
        } catch (ignore: Throwable) {
            false
        }
    }
}
