package pellevan.saykit.core;

/**
 * Offers one shared ObjectHolder subclass instance through INSTANCE.
 */
public final class ObjectHolderA extends ObjectHolder {
    public static final ObjectHolderA INSTANCE = new ObjectHolderA();
}
