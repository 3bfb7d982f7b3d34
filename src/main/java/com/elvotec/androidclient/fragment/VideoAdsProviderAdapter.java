/*
 * Adapts AdTagCoordinator to the player's VideoAdsProvider: each getter asks the coordinator for
 * the tag stored under its AdType's value and wraps a non-empty tag in an AdModel.
 */
package com.elvotec.androidclient.fragment;

import android.text.TextUtils;

import com.elvotec.androidclient.player.ads.VideoAdsProvider;
import com.elvotec.androidclient.player.ads.model.AdModel;
import com.elvotec.androidclient.player.ads.model.AdType;

import java.util.Collections;
import java.util.List;

import vn.telnonor.android.video.AdTagCoordinator;

class VideoAdsProviderAdapter implements VideoAdsProvider {
    private AdTagCoordinator adTagCoordinator;

    public VideoAdsProviderAdapter(AdTagCoordinator adTagCoordinator) {
        this.adTagCoordinator = adTagCoordinator;
    }

    @Override
    public AdModel getPreRollAd() {
        String preRollAdTag = adTagCoordinator.getAdTag(AdType.PREROLL.getValue());

        // A null or empty tag means no pre-roll and is returned as null.
        if (TextUtils.isEmpty(preRollAdTag)) {
            return null;
        }

        return new AdModel(preRollAdTag, 0);
    }

    @Override
    public List<AdModel> getMidRollAds() {
        String midRollAdTag = adTagCoordinator.getAdTag(AdType.MIDROLL.getValue());

        if (TextUtils.isEmpty(midRollAdTag)) {
            // No mid-roll tag gives an empty list, not null.
            return Collections.emptyList();
        }

        // At most one mid-roll is built; its second AdModel argument is the coordinator's time
        // field, where pre-roll and post-roll pass 0.
        return Collections.singletonList(new AdModel(midRollAdTag, adTagCoordinator.time));
    }

    @Override
    public AdModel getPostRollAd() {
        String postRollAdTag = adTagCoordinator.getAdTag(AdType.POSTROLL.getValue());

        if (TextUtils.isEmpty(postRollAdTag)) {
            return null;
        }

        return new AdModel(postRollAdTag, 0);
    }
}
