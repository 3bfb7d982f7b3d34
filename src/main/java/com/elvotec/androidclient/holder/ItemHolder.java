/*
 * View holder for a main item card: a thumbnail image plus title, progress bar, and view and
 * favorite counts, all exposed through getters for the adapter to fill. The inflating constructor
 * builds main_item against the parent without attaching and passes it to the view constructor.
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

public class ItemHolder extends RecyclerView.ViewHolder {
    private ImageView ivDes;
    private LinearLayout llMain;
    private TextView tvTitle;
    private ProgressBar pbProgress;
    private TextView tvTotalView;
    private TextView tvTotalFav;

    public ItemHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.main_item, parent, false));
    }

    public ItemHolder(View itemView) {
        super(itemView);
        ivDes = (ImageView) itemView.findViewById(R.id.iv_des);
        llMain = (LinearLayout) itemView.findViewById(R.id.ll_main);
        // These four views are searched inside ll_main rather than the whole row, so they must sit
        // under that layout; a missing ll_main makes this line throw a NullPointerException.
        pbProgress = (ProgressBar) llMain.findViewById(R.id.pb_progress);
        tvTitle = (TextView) llMain.findViewById(R.id.tv_title);
        tvTotalView = (TextView) llMain.findViewById(R.id.tv_total_view);
        tvTotalFav = (TextView) llMain.findViewById(R.id.tv_total_fav);
    }

    public TextView getTvTotalView() {
        return tvTotalView;
    }

    public ProgressBar getPbProgress() {
        return pbProgress;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public LinearLayout getLlMain() {
        return llMain;
    }

    public ImageView getIvDes() {
        return ivDes;
    }

    public TextView getTvTotalFav() {
        return tvTotalFav;
    }
}
