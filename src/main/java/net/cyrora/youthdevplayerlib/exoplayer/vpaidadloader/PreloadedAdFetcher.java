/*
 * Ad fetcher that skips the network. run parses a VAST string given to the constructor and reports
 * success or failure to the same listener a downloading fetcher would use. VpaidAdsLoader submits
 * it to an executor when it was created from XML that was already downloaded.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader;

import com.lorlevex.vpaid.LorleVexInfo;
import com.lorlevex.vpaid.ad.request.AdFetcher;
import com.lorlevex.vpaid.ad.response.AdParams;
import com.lorlevex.vpaid.ad.response.ResponseParser;
import com.lorlevex.vpaid.model.AdSpotDimensions;

public class PreloadedAdFetcher extends AdFetcher {
    private Listener listener;
    private String vastTag;
    private AdSpotDimensions adSpotDimensions;

    public PreloadedAdFetcher(String vastTag, Listener listener, AdSpotDimensions adSpotDimensions) {
        // The base class receives an empty URL; this run override never reads it.
        super("", listener, adSpotDimensions);

        this.listener = listener;
        this.vastTag = vastTag;
        this.adSpotDimensions = adSpotDimensions;
    }

    @Override
    public void run() {
        ResponseParser.parseResponse(vastTag, adSpotDimensions, new ResponseParser.Listener() {
            @Override
            public void onParseSuccess(AdParams params, String vpaidContent) {
                listener.onAdFetchCompleted(params, vpaidContent);
            }

            @Override
            public void onParseError(LorleVexInfo info) {
                listener.onAdFetchFailed(info);
            }
        });
    }
}
