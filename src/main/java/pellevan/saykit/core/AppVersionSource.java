package pellevan.saykit.core;

/** The app's version with its analytics segment ([AppVersionProvider]). */
public interface AppVersionSource {
}
