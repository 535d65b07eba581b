package pellevan.saykit.core;

public interface AppKeyProvider {
    AppKey getAppKey();
}
