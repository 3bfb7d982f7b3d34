/*
 * Each smoothScrollToPosition call creates a fresh LinearSmoothScroller that reads this manager's
 * fields when it runs, so a setter changes later scrolls. calculateDtToFit narrows the target box
 * by the snap paddings and picks the offset from snapType. The two time methods use the configured
 * durations when they are set. onTargetFound swaps in the configured interpolator after the base
 * class has sized the final move.
 */
package com.elvotec.androidclient.customview.snappysmoothscroller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A LinearLayoutManager whose smoothScrollToPosition stops with the target item at the snap
 * position (start, end, centre, or just visible), inside the snap paddings.
 */
public class SnappyLinearLayoutManager extends LinearLayoutManager implements SnappyLayoutManager {
    private SnapType snapType = SnapType.VISIBLE;
    private Interpolator interpolator;
    /**
     * -1 means the base scroller's own distance-based timing is used. Any value of 0 or more,
     * including 0, is used as is. snapDuration follows the same rule.
     */
    private int seekDuration = -1;
    private int snapDuration = -1;
    private int paddingStart;
    private int paddingEnd;

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The box is the parent's usable area. With box 0..1000 and both paddings 50, the
                // item is fitted into 50..950.
                boxStart += paddingStart;
                boxEnd -= paddingEnd;
                switch (snapType) {
                    case START:
                        return boxStart - viewStart;
                    case END:
                        return boxEnd - viewEnd;
                    case CENTER:
                        // With box 50..950 (centre 500) and a view at 1200..1400 (centre 1300),
                        // the result is -800, which moves the view back until its centre sits at
                        // 500.
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    default:
                        // VISIBLE, the default, ignores the caller's snap preference. A view
                        // already inside the padded box gives 0. Otherwise the nearest edge is
                        // aligned.
                        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, SNAP_TO_ANY);
                }
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return seekDuration >= 0 ? seekDuration : super.calculateTimeForScrolling(dx);
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return snapDuration >= 0 ? snapDuration : super.calculateTimeForDeceleration(dx);
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                super.onTargetFound(targetView, state, action);
                if (interpolator != null) {
                    // This keeps the distance and duration the base class just computed and
                    // replaces only the easing curve. It must therefore run after
                    // super.onTargetFound, which fills the action.
                    action.update(action.getDx(), action.getDy(), action.getDuration(), interpolator);
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void setSnapInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    @Override
    public void setSeekDuration(int milliseconds) {
        seekDuration = milliseconds;
    }

    @Override
    public void setSnapDuration(int milliseconds) {
        snapDuration = milliseconds;
    }

    @Override
    public void setSnapPaddingStart(int pixels) {
        paddingStart = pixels;
    }

    @Override
    public void setSnapPaddingEnd(int pixels) {
        paddingEnd = pixels;
    }

    @Override
    public void setSnapPadding(int pixels) {
        setSnapPaddingStart(pixels);
        setSnapPaddingEnd(pixels);
    }
}
