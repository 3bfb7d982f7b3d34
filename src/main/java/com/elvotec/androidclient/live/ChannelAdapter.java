/*
 * Shows a vertical list of titled rows, each holding its own horizontal list plus a "more"
 * control. The nested list's adapter comes ready-built inside each HomeModel, so this adapter only
 * attaches it and does not manage the inner items. Tapping "more" reports the row's title id and
 * name to CallBack. The list is kept by reference, so the owner changes it in place and then calls
 * notifyDataSetChanged.
 */
package com.elvotec.androidclient.live;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotec.androidclient.holder.HomeHolder;
import com.elvotec.androidclient.model.HomeModel;

import java.util.List;

import vn.thvl.app.R;

public class ChannelAdapter extends RecyclerView.Adapter<HomeHolder> {
    public interface CallBack {
        void OnViewMoreCall(String id, String title);
    }

    private List<HomeModel> mList;
    private CallBack mCallBack;
    private Activity mContext;
    private boolean mIslandScape = false;

    public ChannelAdapter(List<HomeModel> mList, CallBack mCallBack, Activity mContext, boolean mIslandScape) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.mContext = mContext;
        this.mIslandScape = mIslandScape;
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
        return new HomeHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeHolder holder, final int position) {
        final HomeModel object = mList.get(position);
        holder.getTvTitle().setText(object.getmTitle().getName());
        // A new horizontal layout manager is set on every bind, so a recycled holder's nested
        // RecyclerView always gets a fresh one along with the new row's adapter.
        holder.getRvContent().setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.getRvContent().setHasFixedSize(true);
        holder.getRvContent().setAdapter(object.getmChannelAdapter());
        // The listener is set again on each bind and captures this row's final object, so a
        // recycled holder reports the row bound now rather than an earlier one.
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.OnViewMoreCall(object.getmTitle().getId(), object.getmTitle().getName());
                }
            }
        });
        // A null or empty title id hides the "more" area with INVISIBLE rather than GONE, so the
        // row keeps the same layout either way.
        if (object.getmTitle().getId() != null && !object.getmTitle().getId().isEmpty()) {
            holder.llMore.setVisibility(View.VISIBLE);
        } else {
            holder.llMore.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void update(boolean islandScape) {
        this.mIslandScape = islandScape;
    }
}
