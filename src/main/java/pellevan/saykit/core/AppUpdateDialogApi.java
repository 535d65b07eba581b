package pellevan.saykit.core;

/** The app update popup ([AppUpdateDialog]). */
public interface AppUpdateDialogApi {
}
