/*
 * Lifecycle observer that cancels any running animation on the SayKitViews content view when its
 * owner is destroyed. The content value is cast to View before animate() is called.
 */
package pellevan.saykit.core;

import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ViewAnimationObserver implements DefaultLifecycleObserver {
    public final SayKitViews views;

    public ViewAnimationObserver(SayKitViews sayKitViews) {
        this.views = sayKitViews;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        ((View) this.views.content.getValue()).animate().cancel();
    }
}
