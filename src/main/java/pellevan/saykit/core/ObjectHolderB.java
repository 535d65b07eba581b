package pellevan.saykit.core;

/**
 * Offers one shared ObjectHolder subclass instance through INSTANCE.
 */
public final class ObjectHolderB extends ObjectHolder {
    public static final ObjectHolderB INSTANCE = new ObjectHolderB();
}
