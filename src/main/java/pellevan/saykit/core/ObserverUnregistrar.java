/*
 * When the lifecycle this object observes reports onDestroy, it removes the stored observer from
 * the stored lifecycle, so that observer stops receiving callbacks and the lifecycle no longer
 * references it.
 */
package pellevan.saykit.core;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class ObserverUnregistrar implements DefaultLifecycleObserver {
    public final Lifecycle lifecycle;
    public final ActivityLifecycleObserver observer;

    public ObserverUnregistrar(Lifecycle lifecycle, ActivityLifecycleObserver activityLifecycleObserver) {
this.lifecycle = lifecycle;
this.observer = activityLifecycleObserver;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver, androidx.lifecycle.FullLifecycleObserver
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
this.lifecycle.removeObserver(this.observer);
    }
}
