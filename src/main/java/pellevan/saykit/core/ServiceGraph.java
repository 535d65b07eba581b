package pellevan.saykit.core;

/** What the URL providers read: the app key and the account store. */
public interface ServiceGraph extends AppKeyProvider {
}
