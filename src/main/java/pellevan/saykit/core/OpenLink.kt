/*
 * An action that carries the URL of a link to open.
 */
package pellevan.saykit.core

internal data class OpenLink(val url: String) : Action()
