/*
 * Turns a token into a string; implementations define how.
 */
package pellevan.saykit.core;

public interface SupportUrlCreator {
    String create(String token);
}
