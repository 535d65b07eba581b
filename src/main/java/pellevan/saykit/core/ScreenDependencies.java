/*
 * Supplies factories and state sources for a screen; the pairs of same-typed getters let
 * implementations return separate instances.
 */
package pellevan.saykit.core;

public interface ScreenDependencies {
    SessionFactory getSessionFactory();

    ItemFactory2 getItemFactory();

    ItemFactory2 getItemFactory2();

    RequestFactory getRequestFactory();

    StateSource2 getStateSource();

    RequestFactory getRequestFactory2();

    StateSource2 getStateSource2();
}
