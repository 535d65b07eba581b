/*
 * Declares accessors for the ad view and screen factories, localization, analytics and the screen
 * controller.
 */
package pellevan.saykit.core;

public interface ScreenServices
{
    AdViewFactory getAdViewFactory();

    ScreenFactory getScreenFactory();

    LocalizationHolder getLocalization();

    Analytics getAnalytics();

    ScreenController getScreenController();
}
