/*
 * Supplies the SupportPageActivity's ViewModelStore as a Kotlin Function0. The store is read from
 * the activity on each invoke rather than cached, so callers get the activity's current store.
 */
package pellevan.saykit.core;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.support_page.SupportPageActivity;

public final class ViewModelStoreGetter3 implements Function0<ViewModelStore>
{
    public final SupportPageActivity activity;

    public ViewModelStoreGetter3(SupportPageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final ViewModelStore invoke()
    {
        return activity.getViewModelStore();
    }
}
