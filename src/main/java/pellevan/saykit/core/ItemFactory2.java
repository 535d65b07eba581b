/*
 * Factory contract that creates an ad instance from an ad type and a string.
 */
package pellevan.saykit.core;

public interface ItemFactory2 {
    AdInstance create(AdType adType, String str);
}
