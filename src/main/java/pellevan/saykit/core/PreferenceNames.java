/*
 * Builds preference names from the app's package name at construction: the package plus
 * "_preferences", a fixed shared name, and the package plus ".v2.playerprefs".
 */
package pellevan.saykit.core;

public final class PreferenceNames implements PreferenceNamesProvider {
    public final String prefsName;
    public final String sharedName;
    public final String playerPrefsName;

    public PreferenceNames(final AppComponent3 source3) {
        this.prefsName = source3.appServices.getAppInfo().getPackageName() + "_preferences";
        this.sharedName = "SayKit";
        this.playerPrefsName = source3.appServices.getAppInfo().getPackageName() + ".v2.playerprefs";
    }

}
