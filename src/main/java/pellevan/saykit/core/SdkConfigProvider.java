/*
 * Supplies the SDK configuration together with the credentials that go with it.
 */
package pellevan.saykit.core;

public interface SdkConfigProvider {
    SdkConfig getSdkConfig();

    Credentials getCredentials();
}
