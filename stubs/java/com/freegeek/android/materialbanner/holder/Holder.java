// Stand-in for MaterialBanner's Holder: not the real library; only the members this app calls.
package com.freegeek.android.materialbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T item);
}
