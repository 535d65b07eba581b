/*
 * Interface that creates single or batch request state sources for an ad unit and format.
 */
package pellevan.saykit.core;

public interface RequestFactory {

    StateSource createRequest(String adUnitId, AdFormat mediationType);

    StateSource createBatchRequest(String adUnitId, AdFormat mediationType);
}
