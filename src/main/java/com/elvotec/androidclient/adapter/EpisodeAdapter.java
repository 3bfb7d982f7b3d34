/*
 * Binds episodes into cards sized from the screen width, each showing thumbnail, title, short
 * description, favorite and view counts, and a share button. The episode whose id equals the
 * CURRENT_EPISODE value in shared preferences gets the blue_main background. A tap on a card goes
 * to EpisodeCallBack.onEpisodeClick with the episode and its position. The share button opens
 * DialogShareRecent with the episode's share URLs, id and title.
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
import com.bumptech.glide.Glide;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.callback.EpisodeCallBack;
import com.elvotec.androidclient.fragment.DialogShareRecent;
import com.elvotec.androidclient.holder.MainItemHorizontalHolder;
import com.elvotec.androidclient.model.SeasonResponse;

import java.util.List;

import vn.thvl.app.R;

public class EpisodeAdapter extends RecyclerView.Adapter<MainItemHorizontalHolder> {
    private int mWidht = 0;
    private double item = 2;
    private int margin = 0;
    private String urlImage;
    private String display;
    private int mPost = -1;
    private Activity mContext;
    private List<SeasonResponse.EpisodesBean> mList;
    private EpisodeCallBack mCallBack;

    public EpisodeAdapter(List<SeasonResponse.EpisodesBean> mList, EpisodeCallBack mCallBack, Activity activity, String display, double item) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.display = display;
        this.mContext = activity;
        // The screen width scaled by Constants.W_SCALE. It is computed once in the constructor,
        // and every card size is derived from it.
        this.mWidht = (int) (ScreenUtils.getScreenWidth() * Constants.W_SCALE);
        // The number of cards across mWidht. It is a double, so fractional counts divide the width
        // too.
        this.item = item;
        this.margin = activity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
    }

    @Override
    public MainItemHorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_horizontal, parent, false);
        return new MainItemHorizontalHolder(view);
    }

    @Override
    public void onBindViewHolder(MainItemHorizontalHolder holder, final int position) {
        final SeasonResponse.EpisodesBean episodesBean = mList.get(position);
        // Card width is mWidht divided by the card count, minus one margin, and the height keeps a
        // 16:9 ratio. For example, mWidht 1080, item 2 and margin 10 give width 530 and height
        // 530*9/16 = 298 after integer division.
        int width = (int) (mWidht / item) - margin;
        int height = width * 9 / 16;
        final String episode = episodesBean.getTitle();
        holder.getLlMain().setVisibility(View.VISIBLE);
        holder.getLlMain().setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
        holder.getIvDes().setLayoutParams(new LinearLayout.LayoutParams(
                width, height));

        // equals is called on the episode id, so every episode must have a non-null id. The
        // highlight is checked on every bind, and all other rows get bg_card, so a recycled row
        // loses it.
        if (episodesBean.getId().equals(Utilites.getSPUtil().getString(Constants.CURRENT_EPISODE))) {
            holder.getLlMain().setBackgroundColor(mContext.getResources().getColor(R.color.blue_main));
        } else {
            holder.getLlMain().setBackgroundColor(mContext.getResources().getColor(R.color.bg_card));
        }
        // A missing images object throws before into() is reached. The exception is caught and
        // printed, and no new image is requested for the row.
        try {
            Glide
                    .with(mContext)
                    .load(episodesBean.getImages().getThumbnail())
                    .centerCrop()
                    .crossFade()
                    .into(holder.getIvDes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.getTvTotalFav().setText(Utilites.withSuffix(episodesBean.getFavorites()) + " Yêu thích");
        holder.getTvTotalView().setText(Utilites.withSuffix(episodesBean.getViews()) + " Lượt xem");
        holder.getTvTitle().setText(episode);
        holder.getTvDes().setText(episodesBean.getShort_description());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCallBack is called without a null check, so the adapter must be built with a
                // callback.
                mCallBack.onEpisodeClick(episodesBean, position);
            }
        });
        holder.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the Activity given to the constructor to be an
                // AppCompatActivity.
                DialogShareRecent.newInstance(mContext, episodesBean.getShare_urls(), episodesBean.getId(), episode)
                        .show(((AppCompatActivity) mContext).getSupportFragmentManager(), "");
            }
        });
    }

    @Override

    public int getItemCount() {
        return mList.size();
    }

    public void updatePost(int position) {
        mPost = position;
        notifyDataSetChanged();

    }

    public void setImage(String url) {
        this.urlImage = url;
    }
}
