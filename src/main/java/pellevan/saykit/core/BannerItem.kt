/*
 * Wraps one Ad in a data class, giving value equality, copy and destructuring.
 */
package pellevan.saykit.core

data class BannerItem(
    val ad: Ad,
) {
}
