/*
 * Interface giving access to the account store and the app key.
 */
package pellevan.saykit.core;

public interface AppKeyProvider {
    AccountStore getAccountStore();

    AppKey getAppKey();
}
