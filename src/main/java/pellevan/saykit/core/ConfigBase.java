/*
 * An abstract class with no members, usable only as a common supertype.
 */
package pellevan.saykit.core;

public abstract class ConfigBase {
    
}
