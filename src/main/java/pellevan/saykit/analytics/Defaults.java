package pellevan.saykit.analytics;

public abstract class Defaults {
    /**
     * Always 0, assigned once in the static block.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Reading the instance forces the initializer's class to load.
        SayKitInitializer initializer = SayKitInitializer.INSTANCE;
    }
}
