/*
 * Binds items to equal-width cards for a RecyclerView, like GridAdapter, but it subtracts the
 * margin on both sides of each card and offers an alternate layout. Card width is the screen width
 * read at construction divided by the item count, and the thumbnail takes a 16:9 height that
 * Picasso crops and resizes to. Type 5 items hide the title and counts block, but every item, type
 * 5 included, reports taps to the MainItemCallBack.
 */
package com.elvotec.androidclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.holder.ItemHolder;
import com.elvotec.androidclient.model.ItemsEntity;

import java.util.List;

import vn.thvl.app.R;

public class MainAdapter extends RecyclerView.Adapter<ItemHolder> {
    private List<ItemsEntity> mList;
    private MainItemCallBack mCallBack;
    private String display;
    private Context mContext;
    private int mWidht = 0;
    private double item = 2;
    private int margin = 0;
    /**
     * 1 selects the main_item_whilte layout in onCreateViewHolder; any other value, including the
     * default 0, uses main_item.
     */
    private int color = 0;

    /**
     * Leaves margin and color at 0, so cards take an exact share of the screen width with the
     * default layout.
     */
    public MainAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Context mContext, String display, double item) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        mWidht = ScreenUtils.getScreenWidth();
        this.item = item;
    }

    public MainAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Context mContext, String display, double item, int margin) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        mWidht = ScreenUtils.getScreenWidth();
        this.margin = margin;
        this.item = item;
    }

    public MainAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Context mContext, String display, double item, int margin, int color) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        mWidht = ScreenUtils.getScreenWidth();
        this.margin = margin;
        this.item = item;
        this.color = color;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // color is set only in a constructor, so every holder of one adapter uses the same layout.
        if (color == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item_whilte, viewGroup, false);
            return new ItemHolder(view);
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder h, int position) {
        final ItemsEntity channelsBean = mList.get(position);
        // The margin is subtracted twice after dividing, once for each side. Example: width 1080,
        // item 2 and margin 10 give iW 540 - 20 = 520 and iH 520 * 9 / 16 = 292.
        int iW = (int) (mWidht / item) - (margin) * 2;
        int iH = iW * 9 / 16;
        if (channelsBean.getType() == 5) {
            h.getLlMain().setVisibility(View.GONE);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iW, iH);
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
                // Emptying the view keeps a recycled holder from showing the previous item's
                // thumbnail when this item's request cannot be built.
                h.getIvDes().setImageDrawable(null);
            }
        } else {
            // Made visible again because a type 5 item may have hidden it in a recycled holder.
            h.getLlMain().setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams paramMain = new LinearLayout.LayoutParams(iW, ViewGroup.LayoutParams.WRAP_CONTENT);
            h.getLlMain().setLayoutParams(paramMain);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(iW, iH);
            h.getIvDes().setLayoutParams(param);

            h.getTvTitle().setText(channelsBean.getTitle());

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
            h.getTvTotalFav().setText(Utilites.withSuffix(channelsBean.getFavorites()) + " Yêu thích");
            h.getTvTotalView().setText(Utilites.withSuffix(channelsBean.getViews()) + " Lượt xem");

        }
        // Set after both branches, so type 5 items are clickable here too, and each rebind
        // replaces the listener with one for the new item.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.OnItemClick(channelsBean, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
