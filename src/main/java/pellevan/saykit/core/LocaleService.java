/*
 * An empty marker interface that declares no members for implementers.
 */
package pellevan.saykit.core;

public interface LocaleService {
}
