/*
 * Tracks the pixel size of an activity's content view. attach registers a layout-change listener
 * that writes the view's width and height into the volatile size field after every layout. clear
 * unregisters the listener and resets both fields to null.
 */
package pellevan.saykit.core;

import android.app.Activity;
import android.view.View;

public final class ActivityLayoutObserver {

    public volatile IntPair size;
    public View contentView;

    public final View.OnLayoutChangeListener layoutListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        this.size = new IntPair(view.getWidth(), view.getHeight());
    };

    public final void attach(Activity activity) {
        // Detaches from any earlier view first, so the listener stays on at most one view; if no
        // content view is found, size stays null.
        clear();

        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }

        this.contentView = content;
        size = new IntPair(content.getWidth(), content.getHeight());
        content.addOnLayoutChangeListener(layoutListener);
    }

    public final void clear() {
        if (contentView != null) {
            contentView.removeOnLayoutChangeListener(layoutListener);
        }
        contentView = null;
        size = null;
    }
}
