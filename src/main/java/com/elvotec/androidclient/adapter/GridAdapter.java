/*
 * Lays out a list of items as equal-width cards for a RecyclerView grid, sizing each card from the
 * screen width read once at construction. Each bind takes that width less the margin, divides it
 * by the per-row item count to get the card width, then uses a 16:9 height for the thumbnail,
 * which Picasso crops and resizes to that exact size. Items of type 5 show only the thumbnail and
 * ignore taps. All others also show a title and favourite and view counts, and report taps to the
 * MainItemCallBack passed in.
 */
package com.elvotec.androidclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.holder.ItemHolder;
import com.elvotec.androidclient.model.ItemsEntity;

import java.util.List;

import vn.thvl.app.R;

public class GridAdapter extends RecyclerView.Adapter<ItemHolder> {
    private List<ItemsEntity> mList;
    private MainItemCallBack mCallBack;
    private String display;
    private Context mContext;
    /**
     * Screen width in pixels, read once in each constructor, so a later rotation is not reflected
     * until a new adapter is made.
     */
    private int mWidht = 0;
    /**
     * Number of cards sharing the width. Because it is a double it may be fractional: 2.5 gives
     * 1080 / 2.5 = 432 px cards.
     */
    private double item = 2;
    private int margin = 0;

    public GridAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Activity mContext, String display, double item, int margin) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        mWidht = ScreenUtils.getScreenWidth();
        this.margin = margin;
        this.item = item;
    }

    /**
     * Leaves margin at 0, so the cards split the full screen width.
     */
    public GridAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Context mContext, String display, double item) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        mWidht = ScreenUtils.getScreenWidth();
        this.item = item;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder h, int position) {
        final ItemsEntity channelsBean = mList.get(position);
        // Example: width 1080, margin 0 and item 2 give iW 540 and iH 540 * 9 / 16 = 303, since
        // integer division drops the fraction.
        int iW = (int) ((mWidht - margin) / item);
        int iH = iW * 9 / 16;
        // Type 5 items show only the image. The title and counts block is hidden, and a click
        // listener left by a recycled item is removed, so a tap does nothing.
        if (channelsBean.getType() == 5) {
            h.getLlMain().setVisibility(View.GONE);
            h.itemView.setOnClickListener(null);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iW, iH);
            h.getIvDes().setLayoutParams(param);
            // Any exception while building the request, such as from a null image set, is logged,
            // and the image view is emptied so that it does not keep a recycled item's picture.
            try {
                Picasso.with(mContext)
                        .load(channelsBean.getImages().getThumbnail())
                        .centerCrop()
                        .resize(iW, iH)
                        .into(h.getIvDes());
            } catch (Exception ex) {
                ex.printStackTrace();
                Picasso.with(mContext).cancelRequest(h.getIvDes());
                h.getIvDes().setImageDrawable(null);
            }
        } else {
            // a recycled holder may still have the info block hidden
            h.getLlMain().setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iW, ViewGroup.LayoutParams.WRAP_CONTENT);
            h.getLlMain().setLayoutParams(param);
            param = new LinearLayout.LayoutParams(iW, iH);
            h.getIvDes().setLayoutParams(param);
            try {
                Picasso.with(mContext)
                        .load(channelsBean.getImages().getThumbnail())
                        .centerCrop()
                        .resize(iW, iH)
                        .into(h.getIvDes());
            } catch (Exception ex) {
                ex.printStackTrace();
                Picasso.with(mContext).cancelRequest(h.getIvDes());
                h.getIvDes().setImageDrawable(null);
            }

            // The listener captures this position's item, so rebinding a recycled holder replaces
            // it with one for the new item.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallBack.OnItemClick(channelsBean, view);
                }
            });
            h.getTvTitle().setText(channelsBean.getTitle());
            // Counts are shown as raw numbers followed by a fixed label, unlike MainAdapter and
            // HorizontalAdapter, which format them with Utilites.withSuffix.
            h.getTvTotalFav().setText(channelsBean.getFavorites() + " Yêu thích");
            h.getTvTotalView().setText(channelsBean.getViews() + " Lượt xem");

        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference and never null-checked, so it must be non-null, and the
        // caller must notify the adapter after changing it.
        return mList.size();
    }
}
