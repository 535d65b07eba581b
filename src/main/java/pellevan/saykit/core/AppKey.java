package pellevan.saykit.core;

/** The game's key on the SDK's servers. */
public interface AppKey {
}
