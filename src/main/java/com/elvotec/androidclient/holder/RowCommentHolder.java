/*
 * View holder for a comment row: an avatar image, author name, time and comment text, reached
 * through getters. The inflating constructor builds row_comment against the parent without
 * attaching and hands it to the view constructor.
 */
package com.elvotec.androidclient.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotec.androidclient.customview.CircleImageView;

import vn.thvl.app.R;

public class RowCommentHolder extends RecyclerView.ViewHolder {
    private CircleImageView ivAvata;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvDes;

    public RowCommentHolder(LayoutInflater inflater, ViewGroup parent) {
        this(inflater.inflate(R.layout.row_comment, parent, false));
    }

    public RowCommentHolder(View itemView) {
        super(itemView);
        // The cast requires iv_avata in row_comment to be a CircleImageView; any other view type
        // throws ClassCastException.
        ivAvata = (CircleImageView) itemView.findViewById(R.id.iv_avata);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvDes = (TextView) itemView.findViewById(R.id.tv_des);
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public CircleImageView getIvAvata() {
        return ivAvata;
    }

    public TextView getTvDes() {
        return tvDes;
    }

    public TextView getTvName() {
        return tvName;
    }
}
