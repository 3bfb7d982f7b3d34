/*
 * Exercises the ad SDK's VAST handling on XML that StubServer serves at /ads/{name}.xml and that
 * the tests read from stubs/data/ads. AdLoader and AdFetcher fetch over HTTP and resolve wrappers;
 * PreloadedAdFetcher parses VAST text it is given, and VpaidUtils.containVpaid checks text for a
 * VPAID media file. Both fetchers report to the shared fetched listener, which writes into result,
 * so each test reads result straight after a run() that completes on the calling thread.
 */
package com.elvotec.androidclient;

import android.net.Uri;
import android.webkit.WebSettings;

import com.lorlevex.vpaid.LorleVexInfo;
import com.lorlevex.vpaid.ad.request.AdFetcher;
import com.lorlevex.vpaid.ad.response.AdParams;
import com.lorlevex.vpaid.loader.AdLoader;
import com.lorlevex.vpaid.model.AdSpotDimensions;

import net.cyrora.youthdevplayerlib.exoplayer.utils.VpaidUtils;
import net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader.PreloadedAdFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Fetching VAST through wrappers, parsing it in memory (PreloadedAdFetcher, ResponseParser), the VPAID check. */
@RunWith(RobolectricTestRunner.class)
public class VastTest {
    /**
     * A 640 by 360 ad spot, passed to every loader and fetcher.
     */
    private static final AdSpotDimensions SPOT = new AdSpotDimensions(640, 360);

    /** What a fetcher or parser reported: the ad parameters and VAST, or the failure. */
    private final Object[] result = new Object[2];
    /**
     * Success fills both slots; failure sets only slot 0, so slot 1 may still hold an earlier
     * VAST.
     */
    private final AdFetcher.Listener fetched = new AdFetcher.Listener() {
        @Override
        public void onAdFetchCompleted(AdParams params, String vast) {
            result[0] = params;
            result[1] = vast;
        }

        @Override
        public void onAdFetchFailed(LorleVexInfo info) {
            result[0] = info;
        }
    };
    @Before
    public void setUp() {
        StubServer.start();
        // As the SDK's ads (BaseAd) do before any load: requests carry the web view's user agent.
        AdLoader.setDefaultUserAgent(WebSettings.getDefaultUserAgent(RuntimeEnvironment.getApplication()));
    }

    private static String ad(String name) {
        return StubServer.HOST + "/ads/" + name + ".xml";
    }

    private static String file(String name) throws Exception {
        // Read as UTF-8 from a path relative to the working directory.
        return new String(Files.readAllBytes(new File("stubs/data/ads/" + name + ".xml").toPath()), "UTF-8");
    }

    @Test
    public void loaderFollowsWrappersUpToItsLimit() throws Exception {
        AdLoader loader = new AdLoader(Uri.parse(ad("wrapper")), SPOT);
        loader.loadAds();
        // After the wrapper chain, the final tag is an inline ad.
        assertTrue(loader.getFinalVastTag().contains("<InLine>"));
        assertEquals(StubServer.HOST + "/media/vod/master.m3u8?id=ad", loader.getFinalAdParams().getMediaUrl());
        assertFalse(loader.getFinalAdParams().isVpaid());
        // The inline ad lasts 10000 ms.
        assertEquals(10000, loader.getFinalAdParams().getDurationMs());

        AdLoader loop = new AdLoader(Uri.parse(ad("loop")), SPOT);
        loop.loadAds();
        // The loop chain leaves the loader with neither a final tag nor parameters.
        assertNull(loop.getFinalVastTag());
        assertNull(loop.getFinalAdParams());
    }

    @Test
    public void fetcherReportsTheResolvedAdOrTheFailure() throws Exception {
        new AdFetcher(ad("wrapper"), fetched, SPOT).run();
        assertTrue(result[0] instanceof AdParams);
        assertTrue(((String) result[1]).contains("Inline linear ad"));

        for (String failing : new String[]{ad("empty"), ad("missing")}) {
            // Cleared so an AdParams from the run above cannot pass the cast below.
            result[0] = null;
            new AdFetcher(failing, fetched, SPOT).run();
            // The failure message names the URL that failed.
            assertTrue(((LorleVexInfo) result[0]).getMessage().contains(failing));
        }
    }

    @Test
    public void preloadedVastIsParsedInMemoryReportingNoAdAndBadXml() throws Exception {
        new PreloadedAdFetcher(file("vpaid"), fetched, SPOT).run();
        AdParams params = (AdParams) result[0];
        assertTrue(params.isVpaid());
        assertFalse(params.isNonLinear());
        assertEquals("{}", params.getAdParameters());
        assertEquals(15000, params.getDurationMs());
        // The VAST text is passed on unchanged.
        assertEquals(file("vpaid"), result[1]);

        new PreloadedAdFetcher(file("empty"), fetched, SPOT).run();
        assertEquals("No ads found", ((LorleVexInfo) result[0]).getMessage());
        assertTrue(((LorleVexInfo) result[0]).isNoAdsFound());

        // Truncated XML counts as a parse failure, not as an empty ad response.
        new PreloadedAdFetcher("<VAST><Ad><InLine>", fetched, SPOT).run();
        assertEquals("Parse VAST response failed", ((LorleVexInfo) result[0]).getMessage());
        assertFalse(((LorleVexInfo) result[0]).isNoAdsFound());
    }

    @Test
    public void containVpaidOnlyForAnInlineVpaidMediaFile() throws Exception {
        assertTrue(VpaidUtils.containVpaid(file("vpaid")));
        // Inline and wrapper ads without VPAID, an empty response and non-XML text must all be
        // rejected.
        for (String other : new String[]{file("inline"), file("wrapper"), file("empty"), "not xml"}) {
            assertFalse(VpaidUtils.containVpaid(other));
        }
    }
}
