package pellevan.saykit.core;

import android.content.Context;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Gives Play's own fake age signals manager, whose answer the test sets, in place of the Play service. */
@Implements(AgeSignalsManagerFactory.class)
public class ShadowAgeSignalsManagerFactory {
    public static final FakeAgeSignalsManager manager = new FakeAgeSignalsManager();

    @Implementation
    public static AgeSignalsManager create(Context context) {
        return manager;
    }
}
