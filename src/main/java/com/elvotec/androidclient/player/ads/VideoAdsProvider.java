/*
 * The ads around a piece of content: an optional pre-roll and post-roll, and a list of mid-rolls.
 */
package com.elvotec.androidclient.player.ads;

import android.support.annotation.Nullable;

import com.elvotec.androidclient.player.ads.model.AdModel;

import java.util.List;

public interface VideoAdsProvider {
    @Nullable
    AdModel getPreRollAd();
    List<AdModel> getMidRollAds();
    @Nullable
    AdModel getPostRollAd();
}
