package pellevan.saykit.core;

/** Opens addresses outside the game ([ExternalBrowserOpener]). */
public interface SdkConfig {
}
