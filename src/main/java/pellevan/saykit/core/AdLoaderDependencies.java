package pellevan.saykit.core;

import android.content.Context;
import android.content.SharedPreferences;

import pellevan.shared.common.TimeDiffer;
import pellevan.shared.platform.CurrentDuration;

/** The parts that {@link AdLoadController} and the show manager's counters read. */
public interface AdLoaderDependencies extends ServiceSource {
    Context getContext();

    TimeDiffer getTimeDiffer();

    CurrentDuration getCurrentDuration();

    CapsProvider caps();

    SharedPreferences preferences();
}
