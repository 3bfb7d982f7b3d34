/*
 * View holder for a history row with four text views for day, payment day, transaction and price,
 * exposed as public fields and bound in initView.
 */
package com.elvotec.androidclient.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.thvl.app.R;

public class HistotyHolder extends RecyclerView.ViewHolder {
    public TextView tvDay;
    public TextView tvDayPayment;
    public TextView tvTransaction;
    public TextView tvPrice;
    public View rootView;

    public HistotyHolder(View itemView) {
        super(itemView); initView(itemView);
    }

    /**
     * Each id must exist in the inflated row layout, or the matching field stays null.
     */
    private void initView(View itemView) {
        tvDay= (TextView) itemView.findViewById(R.id.tv_day);
        tvDayPayment= (TextView) itemView.findViewById(R.id.tv_day_payment);
        tvTransaction= (TextView) itemView.findViewById(R.id.tv_transaction);
        tvPrice= (TextView) itemView.findViewById(R.id.tv_price);
    }
}
