/*
 * View holder for a menu row, exposing a plain focus view, an icon, an icon container and a title
 * as public fields for the adapter.
 */
package com.elvotec.androidclient.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.thvl.app.R;

public class MenuHolder extends RecyclerView.ViewHolder {
    /**
     * Typed only as View, so the adapter uses it without a cast.
     */
    public View vFocus;
    public ImageView ivDes;
    public TextView tvTitle;
    public LinearLayout llIcon;

    public MenuHolder(View itemView) {
        super(itemView);
        vFocus = itemView.findViewById(R.id.v_focus);
        ivDes = (ImageView) itemView.findViewById(R.id.iv_des);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        llIcon = (LinearLayout) itemView.findViewById(R.id.ll_icon);
    }
}
