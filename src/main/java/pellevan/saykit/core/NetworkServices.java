package pellevan.saykit.core;

public interface NetworkServices {

    Analytics getAnalytics();

    ProductCatalog getProductCatalog();
}
