/*
 * Enumerates the four snap positions that SnappyLayoutManager.setSnapType accepts.
 */
package com.elvotec.androidclient.customview.snappysmoothscroller;

public enum SnapType {
    START,
    END,
    CENTER,
    VISIBLE
}
