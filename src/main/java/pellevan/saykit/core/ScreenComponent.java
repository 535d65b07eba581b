/*
 * Bundles a logger, dispatchers, a network session bus and the purchase DAO.
 */
package pellevan.saykit.core;

public interface ScreenComponent {
    Logger getLogger();

    CoroutineContexts getDispatchers();

    EventBus getNetworkSession();

    PurchaseDao3 getPurchaseDao();
}
