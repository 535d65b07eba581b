/*
 * Draws a divider drawable under rows of a RecyclerView and reserves matching space below them.
 * getItemOffsets and onDraw both ask shouldDrawDivider, so space is reserved exactly where a
 * divider is painted. That check needs the adapter to be a DebugListAdapter and reads its current
 * list, so any other adapter gets no dividers at all.
 */
package pellevan.saykit.core;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DividerDecoration extends RecyclerView.ItemDecoration {

    public final Drawable divider;

    public DividerDecoration(final Drawable divider) {
        super();

        this.divider = divider;
    }

    @Override
    public final void onDraw(
        final Canvas canvas,
        final RecyclerView parent,
        final RecyclerView.State state
    ) {
        // Dividers span the parent's width inside its left and right padding.
        final int start = parent.getPaddingLeft();
        final int end = parent.getWidth() - parent.getPaddingRight();
        final int count = parent.getChildCount();

        for (int i = 0 ; i < count ; i += 1) {
            final View child = parent.getChildAt(i);
            // The adapter position decides, not the child index, because after scrolling child 0
            // can be any item.
            final int position = parent.getChildAdapterPosition(child);
            final boolean drawDivider = shouldDrawDivider(parent, position);

            if (drawDivider) {
                // The divider starts at the child's bottom edge, inside the space getItemOffsets
                // reserved, and is as tall as the drawable's intrinsic height.
                final int top = child.getBottom();
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(start, top, end, bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public final void getItemOffsets(
        final Rect outRect,
        final View view,
        final RecyclerView parent,
        final RecyclerView.State state
    ) {
        final int position = parent.getChildAdapterPosition(view);
        final boolean drawDivider = shouldDrawDivider(parent, position);

        if (drawDivider) {
            final int dividerHeight = divider.getIntrinsicHeight();

            // Only the bottom offset is set; rows without a divider leave outRect as it was passed
            // in.
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    // A divider goes only between two neighbouring items that are not section headers.
    public static boolean shouldDrawDivider(
        final RecyclerView parent,
        final int position
    ) {
        // -1 is RecyclerView.NO_POSITION, which a view without an adapter position returns, for
        // example while it is being removed.
        if (position == -1) {
            return false;
        }
        else {
            final DebugListAdapter adapter;
            final RecyclerView.Adapter parentAdapter = parent.getAdapter();

            if (parentAdapter instanceof DebugListAdapter) {
                adapter = (DebugListAdapter)parentAdapter;
            }
            else {
                adapter = null;
            }

            if (adapter != null) {
                final List items = adapter.getCurrentList();

                if (items != null) {
                    // getLastIndex is the size minus 1, so the last item never gets a divider and
                    // an empty list (last index -1) rejects every position. For example, with 5
                    // items, positions 0 to 3 can qualify and position 4 cannot.
                    final int lastIndex = CollectionsKt.getLastIndex(items);

                    if (position >= lastIndex) {
                        return false;
                    }

                    // Example for items [header, A, B, header, C]: position 1 (A) draws a divider;
                    // position 2 (B) does not, because a header follows; position 0 does not,
                    // because it is a header.
                    final boolean currentSectionHeader = items.get(position) instanceof GroupItem;
                    if (currentSectionHeader) {
                        return false;
                    }

                    final boolean nextSectionHeader = items.get(position + 1) instanceof GroupItem;
                    if (nextSectionHeader) {
                        return false;
                    }

                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }
    }
}
