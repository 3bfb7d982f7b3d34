/*
 * Turns a parsed VAST tree into the AdParams a player needs. parseAdParamsFromVast walks the
 * inline ad's creatives in order and builds AdParams from the first usable linear or non-linear
 * part; the private helpers pick a media file, convert VAST durations to milliseconds and group
 * tracking URLs by event. No state is kept between calls.
 */
package com.lorlevex.vpaid.utils;

import android.text.TextUtils;

import com.lorlevex.vpaid.ad.response.AdParams;
import com.lorlevex.vpaid.model.AdSpotDimensions;
import com.lorlevex.vpaid.model.vast.Creative;
import com.lorlevex.vpaid.model.vast.InLine;
import com.lorlevex.vpaid.model.vast.Linear;
import com.lorlevex.vpaid.model.vast.MediaFile;
import com.lorlevex.vpaid.model.vast.NonLinear;
import com.lorlevex.vpaid.model.vast.Tracking;
import com.lorlevex.vpaid.model.vast.TrackingEvents;
import com.lorlevex.vpaid.model.vast.Vast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastParserUtils {

    /** Used when the VAST gives no duration (or 0, as VPAID ads often do). */
    private static final long DEFAULT_DURATION_MS = 30000;

    /**
     * Takes the first creative of the inline ad that has a linear ad or a non-linear ad. For a
     * linear ad a VPAID media file wins; otherwise the media file closest in size to the ad spot.
     * Throws when the VAST has no inline ad or no such creative.
     */
    public static AdParams parseAdParamsFromVast(Vast vast, AdSpotDimensions adSpotDimensions) throws Exception {
        // Wrappers are not followed: an Ad holding only a Wrapper gives a null inLine and ends in
        // the exception below.
        InLine inLine = vast.getAd() != null ? vast.getAd().getInLine() : null;
        if (inLine == null || inLine.getCreatives() == null || inLine.getCreatives().getCreativeList() == null) {
            throw new Exception("VAST has no inline ad with creatives");
        }
        // A missing impression list becomes an empty list, so AdParams never receives null
        // impressions.
        List<String> impressions = inLine.getImpressionList() != null
                ? inLine.getImpressionList() : Collections.<String>emptyList();

        // A creative with neither a usable linear nor a usable non-linear part is skipped, not
        // treated as an error.
        for (Creative creative : inLine.getCreatives().getCreativeList()) {
            Linear linear = creative.getLinear();
            // A Linear without media files falls through to the same creative's non-linear ads
            // instead of failing.
            if (linear != null && linear.getMediaFiles() != null && linear.getMediaFiles().getMediaFileList() != null) {
                MediaFile mediaFile = pickMediaFile(linear.getMediaFiles().getMediaFileList(), adSpotDimensions);
                // Linear ads are always built with nonLinear false; a missing VideoClicks gives a
                // null click-through URL.
                return new AdParams(isVpaid(mediaFile.getApiFramework()), false, mediaFile.getText(),
                        linear.getAdParameters(), parseDurationMs(linear.getDuration()),
                        linear.getVideoClicks() != null ? linear.getVideoClicks().getClickThrough() : null,
                        impressions, trackingUrls(linear.getTrackingEvents()));
            }
            // get(0) runs only when the list exists, and XmlParser creates it with its first item.
            NonLinear nonLinear = creative.getNonLinearAds() != null && creative.getNonLinearAds().getNonLinearList() != null
                    ? creative.getNonLinearAds().getNonLinearList().get(0) : null;
            // An overlay without a static resource has no media URL, so the loop moves on to the
            // next creative.
            if (nonLinear != null && nonLinear.getStaticResource() != null) {
                // The overlay's duration comes from minSuggestedDuration, and its tracking from
                // the enclosing NonLinearAds rather than the NonLinear.
                return new AdParams(isVpaid(nonLinear.getApiFramework()), true, nonLinear.getStaticResource(),
                        nonLinear.getAdParameters(), parseDurationMs(nonLinear.getMinSuggestedDuration()),
                        nonLinear.getNonLinearClickThrough(), impressions,
                        trackingUrls(creative.getNonLinearAds().getTrackingEvents()));
            }
        }
        // Also reached when the creative list is empty.
        throw new Exception("VAST has no linear or non-linear creative");
    }

    /**
     * Case-insensitive, so "vpaid" matches too; a null apiFramework is simply not VPAID.
     */
    private static boolean isVpaid(String apiFramework) {
        return "VPAID".equalsIgnoreCase(apiFramework);
    }

    /** The list is never empty: XmlParser creates it with its first element. */
    private static MediaFile pickMediaFile(List<MediaFile> mediaFiles, AdSpotDimensions dimensions) {
        MediaFile best = null;
        // Starting at Integer.MAX_VALUE lets the first non-VPAID file become best.
        int bestDistance = Integer.MAX_VALUE;
        for (MediaFile mediaFile : mediaFiles) {
            // The first VPAID file wins outright, whatever its size, even when a better-sized
            // video came before it.
            if (isVpaid(mediaFile.getApiFramework())) {
                return mediaFile;
            }
            // Sum of width and height gaps: for a 640x360 spot, a 1280x720 file scores
            // 640+360=1000 and a 480x270 file 160+90=250, so the smaller file wins. Missing width
            // or height attributes read as 0.
            int distance = Math.abs(mediaFile.getWidth() - dimensions.getWidth())
                    + Math.abs(mediaFile.getHeight() - dimensions.getHeight());
            // Strict less-than keeps the earlier file on a tie.
            if (distance < bestDistance) {
                best = mediaFile;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm"; anything else gives the default.
     */
    private static long parseDurationMs(String duration) {
        // A null or empty string yields no parts and so the default.
        String[] parts = TextUtils.isEmpty(duration) ? new String[0] : duration.split(":");
        // Two-part "MM:SS" or four-part values also fall back to the default.
        if (parts.length != 3) {
            return DEFAULT_DURATION_MS;
        }
        // Hours and minutes must be integers while seconds may carry a fraction: "00:01:30.500"
        // gives (0 + 60 + 30.5) * 1000 = 90500 ms. A non-numeric part throws
        // NumberFormatException, which leaves parseAdParamsFromVast uncaught.
        long ms = Math.round((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                + Double.parseDouble(parts[2])) * 1000);
        // "00:00:00", or any result of zero or less, falls back to 30000 ms.
        return ms > 0 ? ms : DEFAULT_DURATION_MS;
    }

    /**
     * Returns a new map; a null TrackingEvents or list gives an empty map, for which
     * AdParams.getTrackingUrls returns empty lists.
     */
    private static Map<String, List<String>> trackingUrls(TrackingEvents trackingEvents) {
        Map<String, List<String>> urls = new HashMap<>();
        if (trackingEvents != null && trackingEvents.getTrackingList() != null) {
            for (Tracking tracking : trackingEvents.getTrackingList()) {
                // Entries sharing an event accumulate in one list in document order; a missing
                // event attribute groups under the null key, which HashMap allows.
                if (!urls.containsKey(tracking.getEvent())) {
                    urls.put(tracking.getEvent(), new ArrayList<String>());
                }
                urls.get(tracking.getEvent()).add(tracking.getText());
            }
        }
        return urls;
    }
}
