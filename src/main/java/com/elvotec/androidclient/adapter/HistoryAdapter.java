/*
 * Binds payment history records to rows of the row_payment_history layout, one record per row,
 * with no click handling.
 */
package com.elvotec.androidclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotec.androidclient.holder.HistotyHolder;
import com.elvotec.androidclient.model.History;

import java.util.ArrayList;
import java.util.List;

import vn.thvl.app.R;

public class HistoryAdapter extends RecyclerView.Adapter<HistotyHolder> {

    private List<History> mList = new ArrayList<>();
    private Context mContext;

    public HistoryAdapter(Context context, List<History> mList) {
        this.mContext = context;
        // Replaces the empty default list with the caller's list, held by reference; passing null
        // makes getItemCount throw.
        this.mList = mList;
    }

    @Override
    public HistotyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_payment_history, viewGroup, false);
        return new HistotyHolder(view);
    }

    @Override
    public void onBindViewHolder(HistotyHolder h, int position) {
        History h_history = mList.get(position);
        // getStart_date is shown as given; no date formatting happens here.
        h.tvDay.setText(h_history.getStart_date());
        h.tvDayPayment.setText(h_history.getId());
        h.tvTransaction.setText(h_history.getMessage());
        // Amount and currency are joined with one space, so 100 and VND show as "100 VND".
        h.tvPrice.setText(h_history.getAmount() + " " + h_history.getCurrency());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
