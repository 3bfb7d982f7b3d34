/*
 * A provider with no ads. Pre-roll and post-roll are null and the mid-roll list is empty, so
 * pre-rolls and mid-rolls are skipped and post-roll actions return at once.
 */
package com.elvotec.androidclient.player.ads;

import com.elvotec.androidclient.player.ads.model.AdModel;

import java.util.Collections;
import java.util.List;

public class NullVideoAdsProvider implements VideoAdsProvider {
    @Override
    public AdModel getPreRollAd() {
        return null;
    }

    @Override
    public List<AdModel> getMidRollAds() {
        return Collections.emptyList();
    }

    @Override
    public AdModel getPostRollAd() {
        return null;
    }
}
