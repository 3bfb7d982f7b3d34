/*
 * Robolectric tests that drive an ad SDK and the ExoPlayer 2 ads loaders against a stub server,
 * which is started before each test. One test loads an interstitial and shows it by building the
 * activity from the intent that show() starts, recording the listener callbacks in order in the
 * shared events list. The others check the ad request URL built from a string resource and the
 * advertising-id callback. They also check which loader class the factory returns for each ad tag
 * and fallback flag, and the ad playback states a VPAID loader reports once it is attached to a
 * minimal player.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.lorlevex.vpaid.AdListener;
import com.lorlevex.vpaid.InterstitialActivity;
import com.lorlevex.vpaid.LorleVexBannerView;
import com.lorlevex.vpaid.LorleVexInfo;
import com.lorlevex.vpaid.LorleVexInterstitial;
import com.lorlevex.vpaid.ad.request.AdRequestUrlBuilder;
import com.lorlevex.vpaid.ad.request.AdvIdFetcher;

import net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader.AdsLoaderFactory;
import net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader.VpaidAdsLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import vn.thvl.app.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial, the ad request URL, the advertising id and the ExoPlayer 2 ads loaders. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAndLoaderTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with this list
     * empty; callbacks from any thread append to it.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // The stub server is started before the activity is built, so every ad request made in a
        // test has a server to answer it.
        StubServer.start();
        // setup() drives the activity through create, start and resume; the test then uses it as
        // the Context for the SDK calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialLoadsFromTheAdServerAndShowsInItsActivityUntilBack() throws Exception {
        LorleVexInterstitial ad = LorleVexInterstitial.getInstance("app-key", activity);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFail(LorleVexInfo info) {
                events.add("failed");
            }

            @Override
            public void onAdStarted() {
                events.add("started");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }
        });
        // A second getInstance call with the same key must return the same object, so the listener
        // set above stays attached to whatever show() uses.
        assertSame(ad, LorleVexInterstitial.getInstance("app-key", activity));
        // Polls isReady with a limit of 10; the ad itself is loaded from the stub server.
        assertTrue(Screens.waitFor(ad::isReady, 10));
        ad.show();
        // Robolectric records the started intent instead of launching anything, so the test builds
        // InterstitialActivity itself from that intent and checks that the app key was passed as
        // the "appkey" extra.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("app-key", intent.getStringExtra("appkey"));
        Activity shown = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        // The first child of the content view is the banner container, and its first child must be
        // the WebView that renders the ad.
        ViewGroup banner = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(banner.getChildAt(0) instanceof WebView);
        // Once the activity is set up, "started" follows "loaded" and "dismissed" has not arrived
        // yet.
        assertEquals(Arrays.asList("loaded", "started"), events);
        // Back must finish the interstitial activity, and only then is "dismissed" appended as the
        // third event.
        shown.onBackPressed();
        assertTrue(Screens.waitFor(shown::isFinishing, 5));
        assertEquals(Arrays.asList("loaded", "started", "dismissed"), events);
    }

    @Test
    public void requestUrlIsOnTheVpaidServerSetting() {
        Context app = RuntimeEnvironment.getApplication();
        // The expected URL is the server_vpaid resource followed by the fixed path; the space in
        // "my app" is percent-encoded as %20. With a null context the builder returns null instead
        // of a URL.
        assertEquals(app.getString(R.string.server_vpaid) + "api/vast/ads?appId=my%20app&vast=3&vpaid=1",
                new AdRequestUrlBuilder(app).buildRequestUrl("my app"));
        assertNull(new AdRequestUrlBuilder(null).buildRequestUrl("my app"));
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServices() throws Exception {
        // AdvIdFetcher runs as a Runnable on its own thread, and its callback gets the id and a
        // boolean flag; join waits at most 10000 ms.
        Thread fetch = new Thread(new AdvIdFetcher(RuntimeEnvironment.getApplication(), (id, lat) -> events.add(id + "/" + lat)));
        fetch.start();
        fetch.join(10000);
        // Exactly one callback is expected, with an empty id and a false flag, because Play
        // Services are absent under Robolectric.
        assertEquals(Arrays.asList("/false"), events);
    }

    @Test
    public void factoryGivesVpaidLoaderForVpaidOrWithoutFallbackElseIma() throws Exception {
        // Each row gives the ad tag file under /ads/ on the stub server, the fallback flag and the
        // expected loader class. A "vpaid" tag gives VpaidAdsLoader even when the flag is true.
        // The other tags give ImaAdsLoader when the flag is true and VpaidAdsLoader when it is
        // false.
        String[][] cases = {{"vpaid", "true", "VpaidAdsLoader"}, {"inline", "true", "ImaAdsLoader"},
                {"inline", "false", "VpaidAdsLoader"}, {"missing", "true", "ImaAdsLoader"}, {"missing", "false", "VpaidAdsLoader"}};
        for (String[] c : cases) {
            // A one-element array lets the callback lambda store the loader, because a lambda can
            // only capture effectively final locals.
            AdsLoader[] made = new AdsLoader[1];
            AdsLoaderFactory.instance().createAdsLoader(activity, Uri.parse(StubServer.HOST + "/ads/" + c[0] + ".xml"),
                    Boolean.parseBoolean(c[1]), loader -> made[0] = loader);
            assertTrue(Screens.waitFor(() -> made[0] != null, 10));
            // The tag name is passed as the assertion message, so a failure names the case that
            // failed.
            assertEquals(c[0], c[2], made[0].getClass().getSimpleName());
        }
    }

    @Test
    public void vpaidLoaderAttachedToAPlayerReportsItsAdGroupAndShowsTheBanner() throws Exception {
        final Player.EventListener[] playerListener = new Player.EventListener[1];
        // The player only keeps the listener the loader registers, so the test can fire a state
        // change itself later. The position, ad group index and period index it reports are always
        // 0.
        ExoPlayer player = new ExoPlayer() {
            @Override
            public void addListener(EventListener listener) {
                playerListener[0] = listener;
            }

            @Override
            public void removeListener(EventListener listener) {
            }

            @Override
            public long getCurrentPosition() {
                return 0;
            }

            @Override
            public int getCurrentAdGroupIndex() {
                return 0;
            }

            @Override
            public int getCurrentPeriodIndex() {
                return 0;
            }
        };
        List<AdPlaybackState> states = new ArrayList<>();
        FrameLayout adUi = new FrameLayout(activity);
        // The ad tag is the text of stubs/data/ads/vpaid.xml, read relative to the working
        // directory as UTF-8.
        VpaidAdsLoader loader = VpaidAdsLoader.createWithAdTag(activity,
                new String(Files.readAllBytes(new File("stubs/data/ads/vpaid.xml").toPath()), "UTF-8"));
        loader.attachPlayer(player, new AdsLoader.EventListener() {
            @Override
            public void onAdPlaybackState(AdPlaybackState state) {
                states.add(state);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdTapped() {
            }
        }, adUi);
        // The first reported state has one ad group at time 0, a preroll, that still has an
        // unplayed ad.
        assertTrue(Screens.waitFor(() -> states.size() == 1, 10));
        assertEquals(1, states.get(0).adGroupCount);
        assertEquals(0, states.get(0).adGroupTimesUs[0]);
        assertTrue(states.get(0).adGroups[0].hasUnplayedAds());

        // The call passes playWhenReady true and state 3, which is Player.STATE_READY in ExoPlayer
        // 2; this makes the loader show its banner inside adUi.
        playerListener[0].onPlayerStateChanged(true, 3);
        LorleVexBannerView banner = (LorleVexBannerView) adUi.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof WebView);
        // Advances the main looper by 16 seconds of virtual time. By then a second state must have
        // been reported, with the ad group fully played.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(2, states.size());
        assertFalse(states.get(1).adGroups[0].hasUnplayedAds());
        // Release must take the banner out of the ad UI container again.
        loader.release();
        assertEquals(0, adUi.getChildCount());
    }
}
