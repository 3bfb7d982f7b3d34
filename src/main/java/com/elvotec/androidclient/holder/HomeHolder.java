/*
 * View holder for a home section row: a title, a "more" text, icon and container, and a nested
 * RecyclerView for the section's items. The title and the list are reached through getters.
 */
package com.elvotec.androidclient.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvotec.androidclient.MarginDecoration;

import vn.thvl.app.R;

public class HomeHolder extends RecyclerView.ViewHolder {
    public TextView tvMore;
    public LinearLayout llMore;
    private TextView tvTitle;
    private RecyclerView rvContent;
    public ImageView ivMore;

    public HomeHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        rvContent = (RecyclerView) itemView.findViewById(R.id.rv_content);
        ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        // Added once per holder in the constructor, so rebinding a reused holder does not stack
        // extra decorations on the nested list.
        rvContent.addItemDecoration(new MarginDecoration(itemView.getContext(), 1));
        llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
    }

    public RecyclerView getRvContent() {
        return rvContent;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
