/*
 * View holder for an episode row that exposes its title text view as a public field for the
 * adapter to set.
 */
package com.elvotec.androidclient.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.thvl.app.R;

public class EpisodeHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle;

    public EpisodeHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
