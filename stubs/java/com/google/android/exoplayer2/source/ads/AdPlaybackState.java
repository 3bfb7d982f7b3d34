// Stand-in for ExoPlayer 2 (renderer, API of 2.8.x): not the real library; only the members this app calls.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import java.util.Arrays;

/** Immutable: each with... call returns a changed copy. */
public final class AdPlaybackState {
    public static final AdPlaybackState NONE = new AdPlaybackState();

    public final int adGroupCount;
    public final long[] adGroupTimesUs;
    public final AdGroup[] adGroups;

    public AdPlaybackState(long... adGroupTimesUs) {
        this(adGroupTimesUs, new AdGroup[adGroupTimesUs.length]);
        Arrays.fill(adGroups, new AdGroup(new int[0], new Uri[0], new long[0]));
    }

    private AdPlaybackState(long[] adGroupTimesUs, AdGroup[] adGroups) {
        this.adGroupCount = adGroups.length;
        this.adGroupTimesUs = adGroupTimesUs;
        this.adGroups = adGroups;
    }

    public AdPlaybackState withAdCount(int adGroupIndex, int adCount) {
        AdGroup group = adGroups[adGroupIndex];
        return with(adGroupIndex, new AdGroup(Arrays.copyOf(group.states, adCount),
                Arrays.copyOf(group.uris, adCount), Arrays.copyOf(group.durationsUs, adCount)));
    }

    public AdPlaybackState withAdUri(int adGroupIndex, int adIndexInAdGroup, Uri uri) {
        return with(adGroupIndex, adGroups[adGroupIndex].withAdState(adIndexInAdGroup, AdGroup.AVAILABLE, uri));
    }

    public AdPlaybackState withPlayedAd(int adGroupIndex, int adIndexInAdGroup) {
        return with(adGroupIndex, adGroups[adGroupIndex].withAdState(adIndexInAdGroup, AdGroup.PLAYED, null));
    }

    public AdPlaybackState withSkippedAd(int adGroupIndex, int adIndexInAdGroup) {
        return with(adGroupIndex, adGroups[adGroupIndex].withAdState(adIndexInAdGroup, AdGroup.SKIPPED, null));
    }

    public AdPlaybackState withAdLoadError(int adGroupIndex, int adIndexInAdGroup) {
        return with(adGroupIndex, adGroups[adGroupIndex].withAdState(adIndexInAdGroup, AdGroup.ERROR, null));
    }

    public AdPlaybackState withAdDurationsUs(long[][] adDurationUs) {
        AdGroup[] groups = adGroups.clone();
        for (int i = 0; i < adGroupCount; i++) {
            groups[i] = new AdGroup(groups[i].states, groups[i].uris, adDurationUs[i]);
        }
        return new AdPlaybackState(adGroupTimesUs, groups);
    }

    private AdPlaybackState with(int adGroupIndex, AdGroup group) {
        AdGroup[] groups = adGroups.clone();
        groups[adGroupIndex] = group;
        return new AdPlaybackState(adGroupTimesUs, groups);
    }

    public static final class AdGroup {
        static final int UNAVAILABLE = 0, AVAILABLE = 1, SKIPPED = 2, PLAYED = 3, ERROR = 4;

        public final int count;
        final int[] states;
        final Uri[] uris;
        final long[] durationsUs;

        AdGroup(int[] states, Uri[] uris, long[] durationsUs) {
            // A group's count here is its array length, so a new group has 0 ads; in ExoPlayer the
            // count starts as C.LENGTH_UNSET until withAdCount sets it.
            this.count = states.length;
            this.states = states;
            this.uris = uris;
            this.durationsUs = durationsUs;
        }

        /** A null uri keeps the ad's uri. */
        AdGroup withAdState(int index, int state, Uri uri) {
            AdGroup group = new AdGroup(states.clone(), uris.clone(), durationsUs);
            group.states[index] = state;
            if (uri != null) {
                group.uris[index] = uri;
            }
            return group;
        }

        /**
         * So an empty group here reports no unplayed ads, whereas ExoPlayer's reports them while
         * its count is unset.
         */
        public boolean hasUnplayedAds() {
            for (int state : states) {
                if (state == UNAVAILABLE || state == AVAILABLE) {
                    return true;
                }
            }
            return false;
        }
    }
}
