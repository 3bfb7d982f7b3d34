/*
 * View holder for a channel row that exposes its image and a RelativeLayout for the adapter to
 * fill. The inflating constructor builds the row_channel layout and hands it to the view
 * constructor.
 */
package com.elvotec.androidclient.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vn.thvl.app.R;

public class ChannelHolder extends RecyclerView.ViewHolder {
    private ImageView ivDes;
    private RelativeLayout rlSelect;

    public ChannelHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params; the RecyclerView attaches it itself.
        this(inflater.inflate(R.layout.row_channel, parent, false));
    }

    public ChannelHolder(View itemView) {
        super(itemView);
        ivDes = (ImageView) itemView.findViewById(R.id.iv_des);
        rlSelect = (RelativeLayout) itemView.findViewById(R.id.rl_select);
    }

    public ImageView getIvDes() {
        return ivDes;
    }

    public RelativeLayout getRlSelect() {
        return rlSelect;
    }
}
