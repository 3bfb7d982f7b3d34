/*
 * Adapts ItemsEntity items to pages of a banner carousel. createView inflates the banner layout
 * and keeps its image view, and UpdateUI loads the item's banner image into that view, sized to
 * the screen width.
 */
package com.elvotec.androidclient.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.freegeek.android.materialbanner.holder.Holder;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.model.ItemsEntity;

import vn.thvl.app.R;

public class BannerHolder implements Holder<ItemsEntity> {
    /**
     * Holds the view from the most recent createView call; UpdateUI draws into it.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner, null);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, ItemsEntity item) {
        int screenWidth = ScreenUtils.getScreenWidth();
        // The height is 9/21 of the width, using integer division: a 1080 px wide screen gives
        // 1080 * 9 / 21 = 462 px.
        int bannerHeight = screenWidth * 9 / 21;
        try {
            // A missing image block throws here; the exception is logged and the page is emptied
            // so that it does not keep the previous image.
            Picasso.with(context).load(item.getImages().getBanner()).resize(screenWidth, bannerHeight).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
