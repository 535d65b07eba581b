/*
 * Builds ad request objects that share one service locator. Single requests become AdPresenter
 * instances and batch requests become NativeAdController instances, each given the string and ad
 * format passed in.
 */
package pellevan.saykit.core;

public final class ReporterFactory implements RequestFactory {
    public final ServiceLocator2 delegate;

    public ReporterFactory(ServiceContainer serviceContainer) {
        this.delegate = serviceContainer;
    }

    @Override
    public final StateSource createRequest(String str, AdFormat adFormat) {
        ServiceLocator2 serviceLocator2 = this.delegate;
        return new AdPresenter(str, adFormat, serviceLocator2);
    }

    @Override
    public final StateSource createBatchRequest(String str, AdFormat adFormat) {
        ServiceLocator2 serviceLocator2 = this.delegate;
        return new NativeAdController(str, adFormat, serviceLocator2);
    }
}
