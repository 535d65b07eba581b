/*
 * Stands in for the host game's activity (a Unity game's main activity), which the SDK looks up
 * by this name. A plain activity that hands the intents it is started with, and the new ones it
 * gets, to the SDK as a game's activity does: the SDK's screens and dialogs open over it.
 */
package by.pellevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import pellevan.saykit.SayKit;

public class SayKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SayKit.handleActivityIntent(getIntent(), true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SayKit.handleActivityIntent(intent, false);
    }
}
