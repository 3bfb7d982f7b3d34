/*
 * View holder for the horizontal variant of a main item: the same thumbnail, title, progress bar
 * and counts as the vertical card, plus a description text and a share icon, all exposed through
 * getters. The inflating constructor builds main_item_horizontal against the parent without
 * attaching and passes it to the view constructor.
 */
package com.elvotec.androidclient.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.thvl.app.R;

public class MainItemHorizontalHolder extends RecyclerView.ViewHolder {
    /**
     * Final because it is assigned exactly once, in the view constructor.
     */
    private final TextView tvDes;
    private ImageView ivDes;
    private LinearLayout llMain;
    private TextView tvTitle;
    private ProgressBar pbProgress;
    private TextView tvTotalView;
    private TextView tvTotalFav;
    private ImageView ivShare;

    public MainItemHorizontalHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.main_item_horizontal, parent, false));
    }

    public MainItemHorizontalHolder(View itemView) {
        super(itemView);
        ivDes = (ImageView) itemView.findViewById(R.id.iv_des);
        llMain = (LinearLayout) itemView.findViewById(R.id.ll_main);
        // The progress bar, title and counts are looked up inside ll_main, while the description
        // and share icon below are looked up from the whole row; a missing ll_main makes this line
        // throw a NullPointerException.
        pbProgress = (ProgressBar) llMain.findViewById(R.id.pb_progress);
        tvTitle = (TextView) llMain.findViewById(R.id.tv_title);
        tvTotalView = (TextView) llMain.findViewById(R.id.tv_total_view);
        tvTotalFav = (TextView) llMain.findViewById(R.id.tv_total_fav);
        tvDes = (TextView) itemView.findViewById(R.id.tv_des);
        ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
    }

    public ImageView getIvShare() {
        return ivShare;
    }

    public TextView getTvDes() {
        return tvDes;
    }

    public LinearLayout getLlMain() {
        return llMain;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvDes() {
        return ivDes;
    }

    public TextView getTvTotalFav() {
        return tvTotalFav;
    }

    public ProgressBar getPbProgress() {
        return pbProgress;
    }

    public TextView getTvTotalView() {
        return tvTotalView;
    }
}
