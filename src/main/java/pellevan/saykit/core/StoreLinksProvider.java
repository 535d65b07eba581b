package pellevan.saykit.core;

/** The store page links of the game ([StoreLinks]). */
public interface StoreLinksProvider {
}
