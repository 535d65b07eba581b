/*
 * Interface with no methods, usable only to tag implementing types.
 */
package pellevan.saykit.core;

public interface Tag2 {
}
