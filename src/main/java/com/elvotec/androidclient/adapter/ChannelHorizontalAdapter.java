/*
 * Binds a horizontal list of channels, each row showing its thumbnail, and marks one row as
 * selected. The selected index lives in mSelect and changes only through updatePost(), which
 * rebinds every row. A tap does not change the selection by itself: it hands the channel and its
 * bound position to the ChannelCallBack, and the caller decides whether to call updatePost().
 */
package com.elvotec.androidclient.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.holder.ChannelHolder;
import com.elvotec.androidclient.model.ChannelModel;

import java.util.List;

import vn.thvl.app.R;

public class ChannelHorizontalAdapter extends RecyclerView.Adapter<ChannelHolder> {
    private List<ChannelModel> mList;
    private Activity mActivity;
    private ChannelCallBack mCallBack;
    /**
     * Starts at 0, so the first row is marked before any selection is made. A value outside the
     * list marks no row.
     */
    int mSelect = 0;

    public ChannelHorizontalAdapter(List<ChannelModel> mList, Activity mActivity, ChannelCallBack mCallBack) {
        this.mList = mList;
        this.mActivity = mActivity;
        this.mCallBack = mCallBack;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, final int position) {
        final ChannelModel item = mList.get(position);
        if (position == mSelect) {
            holder.getRlSelect().setVisibility(View.VISIBLE);
        } else {
            holder.getRlSelect().setVisibility(View.GONE);
        }

        // A missing images object throws here. It is caught so the rest of the row still binds,
        // and a recycled row shows the logo instead of the thumbnail it had (or was loading).
        try {
            Picasso.with(mActivity).load(item.getImages().getThumbnail())
                    .error(R.drawable.ic_logo_horizontal)
                    .placeholder(R.drawable.ic_logo_horizontal)
                    .into(holder.getIvDes());
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.with(mActivity).cancelRequest(holder.getIvDes());
            holder.getIvDes().setImageResource(R.drawable.ic_logo_horizontal);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback, taps on a row do nothing.
                if (mCallBack != null) {
                    mCallBack.OnItemSelect(item, position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void updatePost(int position) {
        mSelect = position;
        notifyDataSetChanged();
    }


    public interface ChannelCallBack {
        void OnItemSelect(ChannelModel channelsBean, int position);
    }
}
