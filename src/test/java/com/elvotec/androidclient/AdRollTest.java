/*
 * Drives the player that MainActivity opens for an item through its ad breaks, using Robolectric's
 * paused main looper, which run() advances to fake whole minutes of playback. Each playback test
 * calls open(), which calls play(), which first resets the item's watched progress on the
 * StubServer so timing starts at zero. Ad state is read from outside the player. vpaidShown()
 * inspects the VPAID layout inside rl_player, contentPlays() reads the content player's
 * play-when-ready flag, and imaAds() counts logged "Playing ad" lines. settle() runs after each
 * test and clears the replaced answers for both paths so they do not reach the next test.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.model.Epg;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.player.DemoPlayer;
import com.elvotec.androidclient.player.ads.NullElvotecAdsPlayer;
import com.elvotec.androidclient.player.ads.impl.DefaultElvotecAdsManager;
import com.google.gson.Gson;

import net.cyrora.youthdevplayerlib.exoplayer.vpaidadsmanager.CyroRaVpaidAdsManager;
import net.cyrora.youthdevplayerlib.exoplayer.vpaidadsmanager.CyroRaVpaidLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import vn.telnonor.android.video.AdTagCoordinator;
import vn.telnonor.android.video.factory.AdTagCoordinatorFactory;
import vn.thvl.app.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads of the player as MainActivity opens it, against the stand-in ad server
 * (stubs/data/ads/config.json: a VPAID pre-roll, an inline mid-roll at 5 minutes, a wrapper post-roll).
 */
@RunWith(RobolectricTestRunner.class)
public class AdRollTest {

    /**
     * These are the server paths whose answers tests replace with StubServer.answer. settle()
     * answers both with null after every test.
     */
    private static final String SUBSCRIPTION = "/billing/subscription";
    private static final String ADS = "/ads/api/configs/getAdConfig";

    @After
    public void settle() throws Exception {
        Screens.settle();
        StubServer.answer(SUBSCRIPTION, null);
        StubServer.answer(ADS, null);
    }

    private static MainActivity open(String id) throws Exception {
        // Launches MainActivity, then plays the item in it, and returns the activity that the
        // tests poll.
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        play(main, id);
        return main;
    }

    /** An item picked on the main screen: its player opens, from the start. */
    private static void play(MainActivity main, String id) throws Exception {
        // Progress is reset before the click so the player opens at position 0, which the timed
        // assertions count from.
        fromStart(id);
        ItemsEntity item = new ItemsEntity();
        item.setId(id);
        main.OnItemClick(item, null);
        // The player counts as ready when the player fragment is in player_frame, its details
        // carry the requested id (so an earlier item's fragment does not count) and a content
        // controller exists.
        assertTrue(Screens.waitFor(() -> player(main) != null && id.equals(player(main).getmDetailsResponse().getId())
                && player(main).getPlayerController() != null, 15));
    }

    /** The stand-in server forgets what earlier tests watched of the content. */
    private static void fromStart(String contentId) throws Exception {
        // setDoOutput(true) makes this a POST of progress=0 for a 600 duration. Reading the
        // response code sends the request and checks that the server accepted it.
        HttpURLConnection progress = (HttpURLConnection) new URL(StubServer.HOST + "/cm/progress").openConnection();
        progress.setDoOutput(true);
        progress.getOutputStream().write(("content_id=" + contentId + "&progress=0&duration=600").getBytes("UTF-8"));
        assertEquals(200, progress.getResponseCode());
    }

    private static PlayerV2Fragment player(MainActivity main) {
        // Returns null while player_frame is empty or holds another fragment, so callers can poll
        // before the player exists.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.player_frame);
        return fragment instanceof PlayerV2Fragment ? (PlayerV2Fragment) fragment : null;
    }

    /** A creative plays in the VPAID layout over the player. */
    private static boolean vpaidShown(MainActivity main) {
        ViewGroup rlPlayer = (ViewGroup) main.findViewById(R.id.rl_player);
        // The null check in the loop condition covers a screen without rl_player. Only the first
        // VPAID layout child decides the result.
        for (int i = 0; rlPlayer != null && i < rlPlayer.getChildCount(); i++) {
            View child = rlPlayer.getChildAt(i);
            if (child instanceof CyroRaVpaidLayout) {
                // Being visible is not enough: the layout must also hold a child view, the
                // creative.
                return child.getVisibility() == View.VISIBLE && ((ViewGroup) child).getChildCount() > 0;
            }
        }
        return false;
    }

    private static boolean contentPlays(MainActivity main) {
        DemoPlayer content = player(main) == null ? null : player(main).getPlayerController();
        // Content counts as playing only while playWhenReady is set. The tests read false during
        // an ad break as content held for the ad.
        return content != null && content.getPlayWhenReady();
    }

    /** Ads the IMA stand-in has played. */
    private static long imaAds() {
        // Counts every matching log entry of the current test, so the value is cumulative: 1 after
        // the mid-roll, 2 after the post-roll.
        return ShadowLog.getLogsForTag("ImaStandInAdsManager").stream().filter(l -> l.msg.startsWith("Playing ad")).count();
    }

    /** Runs the fake clock a second at a time, letting the ad loads' answers in. */
    private static void run(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            // idleFor moves the main looper's fake clock one second and runs whatever falls due.
            // The 2 ms real sleep lets answers from background threads post to the looper before
            // the next second. For example, run(20) is 20 fake seconds but about 40 ms of wall
            // time.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(2);
        }
    }

    @Test
    public void itemGetsPreRollMidRollAfterTheConfiguredMinutesAndPostRollThenFinishes() throws Exception {
        // Timeline from 0: the VPAID pre-roll shows, and 20 s later content plays. At 280 s no IMA
        // ad has run yet. By 305 s, past the 300 s mid-roll point, one IMA ad has played and
        // content is held, and 10 s later content is playing again. After 320 s more (about 635 s)
        // the post-roll brings the count to 2.
        MainActivity main = open("f1");
        assertTrue(Screens.waitFor(() -> vpaidShown(main), 15));
        run(20);
        assertTrue(contentPlays(main));
        run(260);
        assertEquals(0, imaAds());
        run(25);
        assertTrue(Screens.waitFor(() -> imaAds() == 1 && !contentPlays(main), 10));
        run(10);
        assertTrue(contentPlays(main));
        run(320);
        assertTrue(Screens.waitFor(() -> imaAds() == 2, 10));
        // The fragment still exists as the post-roll runs and leaves player_frame only afterwards,
        // so the end action follows the post-roll.
        assertTrue(player(main) != null);
        assertTrue(Screens.waitFor(() -> player(main) == null, 10));
    }

    @Test
    public void vpaidTagShowsOverThePlayerAndPausesContentAlsoWhileTheScreenIsAway() throws Exception {
        MainActivity main = open("f2");
        assertTrue(Screens.waitFor(() -> vpaidShown(main) && !contentPlays(main), 15));
        // A bare Instrumentation calls onPause and onResume directly on the activity. The 30 s run
        // while paused must neither hide nor end the VPAID creative, and content stays held.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(main);
        run(30);
        assertTrue(vpaidShown(main));
        // Within 20 s of resuming the VPAID layout stops showing and content plays; the pre-roll
        // never went through IMA.
        instrumentation.callActivityOnResume(main);
        run(20);
        assertFalse(vpaidShown(main));
        assertTrue(contentPlays(main));
        assertEquals(0, imaAds());
    }

    @Test
    public void liveGetsNoMidRollButItsCatchUpDoes() throws Exception {
        // For channel c1, 330 s runs past the 5-minute mid-roll point, yet no IMA ad plays.
        MainActivity main = open("c1");
        assertTrue(Screens.waitFor(() -> vpaidShown(main), 15));
        run(330);
        assertTrue(contentPlays(main));
        assertEquals(0, imaAds());
        // Picking an EPG entry whose link is the c1-0 VOD stream switches the player to catch-up,
        // and 310 s later its mid-roll has played once.
        main.OnItemClick(new Gson().fromJson("{\"title\":\"Catch-up\",\"link_play\":\"" + StubServer.HOST
                + "/media/vod/master.m3u8?id=c1-0\"}", Epg.class), 0, false);
        run(310);
        assertTrue(Screens.waitFor(() -> imaAds() == 1, 10));
    }

    /** The catalogue's configuration lists f3 as ad-free; a subscriber gets no ads on anything. */
    @Test
    public void itemListedAdFreeOrSubscriberGetsNoAdsAndTheEndActionStillFollows() throws Exception {
        MainActivity main = open("f3");
        assertTrue(Screens.waitFor(() -> contentPlays(main), 10));
        // A condition that is never true turns waitFor into a plain wait, giving a late pre-roll
        // time to appear before the check.
        Screens.waitFor(() -> false, 3);
        assertFalse(vpaidShown(main));
        run(610);
        // Ended and released (type 4 has no next episode), with no post-roll either.
        assertTrue(Screens.waitFor(() -> player(main).getPlayerController() == null, 10));
        Screens.waitFor(() -> false, 3);
        assertEquals(0, imaAds());

        // A subscription answer followed by logIn makes the user a subscriber. The progress reset
        // targets s1-1-1, the episode whose end leads to s1-1-2 below.
        StubServer.answer(SUBSCRIPTION, "{\"start_date\":\"2026-01-01\",\"expiry_date\":\"2027-01-01\"}");
        Screens.logIn(null);
        fromStart("s1-1-1");
        play(main, "s1");
        assertTrue(Screens.waitFor(() -> contentPlays(main), 10));
        Screens.waitFor(() -> false, 3);
        assertFalse(vpaidShown(main));
        run(620);
        // After 620 s the episode has ended and the end action moved on to s1-1-2, still with no
        // IMA ad.
        assertTrue(Screens.waitFor(() -> "s1-1-2".equals(player(main).getmDetailsResponse().getDefault_episode().getIdX()), 10));
        assertEquals(0, imaAds());
    }

    /** A video's ad configuration leaves none of the previous video's tags or mid-roll time. */
    @Test
    public void nextVideoWhoseConfigLacksATypeGetsNoAdOfThatType() throws Exception {
        // No activity is launched here, so the server is started directly and the coordinator is
        // exercised without a screen.
        StubServer.start();
        AdTagCoordinator coordinator = AdTagCoordinatorFactory.getInstance().createAdTagCoordinator(RuntimeEnvironment.getApplication());
        coordinator.getAdConfig("f1");
        // getAdTag takes a type number; per these checks, 1 gives the VPAID tag and 2 the inline
        // mid-roll tag. time holds the mid-roll minute, which is 5 for f1.
        assertTrue(coordinator.getAdTag(2).endsWith("/ads/inline.xml") && coordinator.time == 5);
        StubServer.answer(ADS, "{\"status\":\"OK\",\"data\":[{\"token\":\"vpaid\",\"type\":\"PREROLL\"}]}");
        coordinator.getAdConfig("f2");
        assertTrue(coordinator.getAdTag(1).endsWith("/ads/vpaid.xml"));
        // f2's config has only a pre-roll, so types 2 and 3 answer an empty string and time drops
        // to 0 instead of keeping f1's values.
        assertEquals("", coordinator.getAdTag(2));
        assertEquals("", coordinator.getAdTag(3));
        assertEquals(0, coordinator.time);
    }

    /** A tag that is not VPAID goes to IMA on the main thread, where IMA's ads manager and the views live. */
    @Test
    public void imaAdIsRequestedOnTheMainThread() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the threads that logged playAdsViaImaSdk. It is copy-on-write because the logging
        // thread may differ from the test thread.
        List<Thread> threads = new CopyOnWriteArrayList<>();
        PrintStream log = ShadowLog.stream;
        // ShadowLog.stream receives every log line. This stream records the calling thread of
        // lines mentioning playAdsViaImaSdk and drops all others, and the finally block restores
        // the old stream.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("playAdsViaImaSdk")) threads.add(Thread.currentThread());
            }
        };
        try {
            DefaultElvotecAdsManager ads = new DefaultElvotecAdsManager();
            ads.init(activity);
            // NullElvotecAdsPlayer and a bare FrameLayout give the ads manager a player and an ad
            // container without real playback.
            ads.onPlayerInitialized(new NullElvotecAdsPlayer(), new FrameLayout(activity));
            ads.playAds(StubServer.HOST + "/ads/inline.xml");
            assertTrue(Screens.waitFor(() -> imaAds() == 1, 15));
        } finally {
            ShadowLog.stream = log;
        }
        // Exactly one such line was logged, and it came from the main looper's thread.
        assertEquals(Collections.singletonList(getMainLooper().getThread()), threads);
    }

    /** show() before the VPAID ad has loaded shows nothing. */
    @Test
    public void vpaidShowBeforeItsAdLoadedShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CyroRaVpaidAdsManager vpaid = CyroRaVpaidAdsManager.create(activity);
        vpaid.bindView(new CyroRaVpaidLayout(activity));
        // show() comes straight after binding, before any ad load was requested, so isShowing must
        // stay false.
        vpaid.show();
        assertFalse(vpaid.isShowing());
    }
}
