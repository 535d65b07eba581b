package pellevan.saykit.core;

/**
 * Implements FeatureComponent while adding no state or methods of its own.
 */
public final class EmptyFeature implements FeatureComponent {
}
