// Stand-in for MaterialBanner's IndicatorGravity: not the real library; only the members this app calls.
package com.freegeek.android.materialbanner;

import android.view.Gravity;

public enum IndicatorGravity {
    RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

    final int gravity;

    IndicatorGravity(int gravity) {
        this.gravity = gravity;
    }
}
