package com.elvotec.androidclient;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import vn.thvl.app.R;

/**
 * Puts item_margin_1 times count on every side of each item; the adapters subtract twice that
 * from the card width.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        this(context, 1);
    }

    public MarginDecoration(Context context, int count) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin_1) * count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
