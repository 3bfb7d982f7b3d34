/*
 * Declares the setters a snapping layout manager exposes: an interpolator, a snap type, seek and
 * snap durations in milliseconds, and snap padding in pixels for the start, the end or both.
 */
package com.elvotec.androidclient.customview.snappysmoothscroller;

import android.view.animation.Interpolator;

public interface SnappyLayoutManager {

    void setSnapInterpolator(Interpolator interpolator);

    void setSnapType(SnapType snapType);

    void setSeekDuration(int milliseconds);

    void setSnapDuration(int milliseconds);

    void setSnapPaddingStart(int pixels);

    void setSnapPaddingEnd(int pixels);

    void setSnapPadding(int pixels);
}
