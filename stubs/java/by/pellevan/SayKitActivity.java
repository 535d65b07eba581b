/*
 * Stands in for the host game's activity (a Unity game's main activity), which the SDK looks up
 * by this name. A plain activity: the SDK's screens and dialogs open over it.
 */
package by.pellevan;

import android.app.Activity;

public class SayKitActivity extends Activity {
}
