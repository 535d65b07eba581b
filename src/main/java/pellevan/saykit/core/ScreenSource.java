/*
 * Exposes a Navigation and an Analytics storage through two getters.
 */
package pellevan.saykit.core;

public interface ScreenSource {
    Navigation getNavigation();

    Analytics getStorage();
}
