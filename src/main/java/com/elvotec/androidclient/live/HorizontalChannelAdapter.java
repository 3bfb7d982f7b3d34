/*
 * Binds ItemsEntity cards with a 16:9 thumbnail sized from the screen width, favorite and view
 * counts, title, short description and a share button. The two constructors set the card width
 * differently: one uses the full screen width and keeps margin at 0, the other scales the width by
 * Constants.W_SCALE and subtracts a margin. Card taps go to MainItemCallBack, and share opens
 * DialogShareRecent through the activity's support fragment manager.
 */
package com.elvotec.androidclient.live;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.fragment.DialogShareRecent;
import com.elvotec.androidclient.holder.MainItemHorizontalHolder;
import com.elvotec.androidclient.model.ItemsEntity;

import java.util.List;

import vn.thvl.app.R;

public class HorizontalChannelAdapter extends RecyclerView.Adapter<MainItemHorizontalHolder> {
    private int mWidht = 0;
    private double item = 0;
    private int margin = 0;
    private List<ItemsEntity> mList;
    private MainItemCallBack mCallBack;
    private String display;
    private Activity mContext;

    /**
     * Width is the full screen width and margin stays 0, so the thumbnail spans the whole screen
     * width.
     */
    public HorizontalChannelAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Activity mContext, String display, double item) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        this.mWidht = ScreenUtils.getScreenWidth();
        this.item = item;
    }
    /**
     * Width is the screen width times Constants.W_SCALE, cut to an int, and item stays 0; the
     * margin is subtracted at bind time.
     */
    public HorizontalChannelAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Activity mContext, String display, int margin) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        this.mWidht = (int) (ScreenUtils.getScreenWidth() * Constants.W_SCALE);
        this.margin = margin;
    }


    @Override
    public MainItemHorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item_horizontal, parent, false);
        return new MainItemHorizontalHolder(v);
    }

    @Override
    public void onBindViewHolder(MainItemHorizontalHolder holder, int position) {
        final ItemsEntity channelsBean = mList.get(position);
        // With a width of 1080 and a margin of 32, the width is 1048 and the height is 1048 * 9 /
        // 16 = 589, since integer division drops the remainder.
        int with = mWidht - margin;
        // 16:9 thumbnail
        int height = with * 9 / 16;
        // The row is fixed to the thumbnail's height across the full parent width, so the text
        // views must fit inside the image's height.
        holder.getLlMain().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        holder.getIvDes().setLayoutParams(new LinearLayout.LayoutParams(with, height));
        // Any exception while building the image request, such as from a missing images object, is
        // printed, and the rest of the row still binds.
        try {

            Picasso.with(mContext).load(channelsBean.getImages().getThumbnail()).centerCrop().resize(with, height).into(holder.getIvDes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so both constructors need a
                // non-null MainItemCallBack.
                mCallBack.OnItemClick(channelsBean, v);
            }
        });
        // The counts are shown as numbers followed by a fixed suffix.
        holder.getTvTotalFav().setText(String.valueOf(channelsBean.getFavorites())+ " Yêu thích");
        holder.getTvTotalView().setText(String.valueOf(channelsBean.getViews())+ " Lượt xem");
        holder.getTvTitle().setText(channelsBean.getTitle());
        holder.getTvDes().setText(channelsBean.getShort_description());
        holder.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires mContext to be an AppCompatActivity; the dialog receives the
                // item's share URLs, id and title and is shown with an empty tag.
                DialogShareRecent.newInstance(mContext, channelsBean.getShare_urls(), channelsBean.getId(), channelsBean.getTitle()).show(((AppCompatActivity)mContext).getSupportFragmentManager(), "");
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
