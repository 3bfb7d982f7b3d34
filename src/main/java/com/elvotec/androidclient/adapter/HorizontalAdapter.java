/*
 * Binds items to wide horizontal cards, each with a 16:9 thumbnail, title, short description,
 * formatted favourite and view counts, and a share icon. Card width is fixed at construction: the
 * first constructor uses the full screen width, while the second scales it by Constants.W_SCALE,
 * and its margin is subtracted at bind time. Taps on a card go to the MainItemCallBack, and the
 * share icon opens DialogShareRecent over the host activity.
 */
package com.elvotec.androidclient.adapter;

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
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.fragment.DialogShareRecent;
import com.elvotec.androidclient.holder.MainItemHorizontalHolder;
import com.elvotec.androidclient.model.ItemsEntity;

import java.util.List;

import vn.thvl.app.R;

public class HorizontalAdapter extends RecyclerView.Adapter<MainItemHorizontalHolder> {
    private List<ItemsEntity> mList;
    private MainItemCallBack mCallBack;
    private String display;
    private Activity mContext;
    private int mWidht = 0;
    private double item = 0;
    private int margin = 0;

    public HorizontalAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Activity mContext, String display, double item) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        mWidht = ScreenUtils.getScreenWidth();
        // margin stays 0 here, so iW is the full screen width, e.g. 1080 px with iH 1080 * 9 / 16
        // = 607.
        this.item = item;
    }

    public HorizontalAdapter(List<ItemsEntity> mList, MainItemCallBack mCallBack, Activity mContext, String display, int margin) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = mContext;
        // Screen width scaled by Constants.W_SCALE and truncated to int; the margin is subtracted
        // at bind time, not here.
        mWidht = (int) (ScreenUtils.getScreenWidth() * Constants.W_SCALE);
        this.margin = margin;
    }

    @Override
    public MainItemHorizontalHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item_horizontal, viewGroup, false);
        return new MainItemHorizontalHolder(view);
    }

    @Override
    public void onBindViewHolder(MainItemHorizontalHolder h, int position) {
        final ItemsEntity channelsBean = mList.get(position);
        // Example with the second constructor: a scaled width of 900 and a margin of 40 give iW
        // 860 and iH 860 * 9 / 16 = 483.
        int iW = mWidht - margin;
        int iH = iW * 9 / 16;

        // The container spans its parent at the thumbnail height, while the image gets the exact
        // iW by iH size that Picasso resizes to.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iH);
        h.getLlMain().setLayoutParams(param);
        param = new LinearLayout.LayoutParams(iW, iH);
        h.getIvDes().setLayoutParams(param);
        // Any exception while building the image request is logged, and the image view is
        // emptied so that it does not keep a recycled item's picture.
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

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.OnItemClick(channelsBean, view);
            }
        });
        // Utilites.withSuffix formats the raw counts before the fixed labels are appended.
        h.getTvTotalFav().setText(Utilites.withSuffix(channelsBean.getFavorites()) + " Yêu thích");
        h.getTvTotalView().setText(Utilites.withSuffix(channelsBean.getViews()) + " Lượt xem");

        h.getTvTitle().setText(channelsBean.getTitle());
        h.getTvDes().setText(channelsBean.getShort_description());
        h.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the Activity passed in to be an AppCompatActivity; with any
                // other Activity, a tap on the share icon throws ClassCastException. The dialog
                // receives the item's share URLs, id and title.
                DialogShareRecent.newInstance(mContext, channelsBean.getShare_urls(), channelsBean.getId(), channelsBean.getTitle())
                        .show(((AppCompatActivity) mContext).getSupportFragmentManager(), "");

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
