/*
 * Drives the player in MainActivity against StubServer, which keeps the progress posted to
 * /cm/progress and returns it from /cm/items/{id}. setUp answers the ads path with an empty list
 * and waits for the left menu fragment, so every test starts on a built main screen. Tests seed
 * progress with post, open an item through Screens.open and wait until it plays, run the looper
 * clock on with idle, and read the stored seconds back with saved. tearDown lets running requests
 * be answered before it answers the ads path with null.
 */
package com.elvotec.androidclient;

import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.model.Epg;
import com.elvotec.androidclient.model.SeasonResponse;
import com.elvotec.androidclient.player.DemoPlayer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Progress reports kept by the server, and the episode switch and programme guide on the running player. */
@RunWith(RobolectricTestRunner.class)
public class ProgressReportTest {

    /**
     * Path of the ad configuration request; with no ads, the positions checked below count content
     * time only.
     */
    private static final String ADS = "/ads/api/configs/getAdConfig";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The content alone: the ad server answers no ads.
        StubServer.answer(ADS, "{\"status\":\"OK\",\"data\":[]}");
        main = (MainActivity) Screens.launch(MainActivity.class, 30);
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left) != null, 10));
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        StubServer.answer(ADS, null);
    }

    @Test
    public void reportsEveryFiveMinutesAndOnReleaseWhichTheNextPlayStartsFrom() throws Exception {
        post("f3", 0);
        PlayerV2Fragment player = open("f3");
        // Five minutes of looper time make the periodic report fire once.
        idle(5);
        // The timer runs from the start of the item, the position from the player being ready.
        assertTrue(Screens.waitFor(() -> saved("f3") >= 295 && saved("f3") <= 300, 5));
        // One more minute takes playback to about 360 s, which the release report on back press
        // must carry.
        idle(1);
        main.onBackPressed();
        // The window of 355 to 362 s allows for the delay before the player was ready and for the
        // back press itself.
        assertTrue(Screens.waitFor(() -> saved("f3") >= 355 && saved("f3") <= 362, 5));
        player = open("f3");
        // Reopening must seek to the stored seconds: a stored 358 means a position within 1000 ms
        // of 358000 ms.
        assertTrue(Math.abs(player.getPlayerController().getCurrentPosition() - saved("f3") * 1000) < 1000);
    }

    @Test
    public void liveSendsNoReports() throws Exception {
        open("c1");
        idle(5);
        main.onBackPressed();
        // The condition never holds, so this only runs the looper and network for 2 s, long enough
        // for any report to land.
        Screens.waitFor(() -> false, 2);
        assertEquals(0, saved("c1"));
    }

    @Test
    public void switchingEpisodeReportsTheOldOneAndPlaysTheNewFromItsProgress() throws Exception {
        // Episode 1 starts from 0 s and episode 2 from 30 s.
        post("s1-1-1", 0);
        post("s1-1-2", 30);
        PlayerV2Fragment player = open("s1");
        DemoPlayer first = player.getPlayerController();
        idle(1);
        main.onEpisodeClick(new Gson().fromJson("{\"id\":\"s1-1-2\"}", SeasonResponse.EpisodesBean.class), 1);
        // The switch builds a new DemoPlayer, so a reference differing from the first controller
        // shows the new episode loaded.
        assertTrue(Screens.waitFor(() -> player.getPlayerController() != first && Screens.playing(player), 10));
        // 30 s seeded above, in milliseconds.
        assertTrue(Math.abs(player.getPlayerController().getCurrentPosition() - 30000) < 1000);
        assertEquals("s1-1-2", new SPUtils("elvotec").getString(Constants.CURRENT_EPISODE));
        // One idle minute on episode 1 means its report on switching falls between 60 and 63 s.
        assertTrue(saved("s1-1-1") >= 60 && saved("s1-1-1") <= 63);
    }

    @Test
    public void guideCatchUpAndBackToLive() throws Exception {
        PlayerV2Fragment player = open("c1");
        TextView title = (TextView) player.getView().findViewById(R.id.textViewFilmName);
        Epg programme = new Gson().fromJson("{\"title\":\"Thời sự\",\"link_play\":\"" + StubServer.HOST
                + "/media/vod/master.m3u8?id=c1-news\"}", Epg.class);
        main.OnItemClick(programme, 3, false);
        // A duration of 600000 ms marks the catch-up VOD stream named in link_play.
        assertTrue(Screens.waitFor(() -> Screens.playing(player) && player.getPlayerController().getDuration() == 600000, 10));
        assertEquals("Thời sự", title.getText().toString());
        // A null programme with the flag true goes back to the channel's live stream, whose
        // duration is unknown.
        main.OnItemClick(null, 0, true);
        assertTrue(Screens.waitFor(() -> Screens.playing(player) && player.getPlayerController().getDuration() == ExoPlayer.UNKNOWN_TIME, 10));
        assertEquals("LIVE Kênh 1", title.getText().toString().trim());
    }

    /** Runs the app's clock on by whole minutes. */
    private static void idle(int minutes) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private static void post(String id, int seconds) throws Exception {
        // The form carries an empty session_id and a duration of 600 s; only progress differs
        // between calls.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content_id", id)
                .addFormDataPart("session_id", "").addFormDataPart("duration", "600").addFormDataPart("progress", String.valueOf(seconds)).build();
        // The call runs synchronously; closing the response frees its connection.
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.HOST + "/cm/progress").post(body).build()).execute().close();
    }

    private static long saved(String id) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(StubServer.HOST + "/cm/items/" + id).build()).execute()) {
            // Stored progress comes back as whole seconds in the "progress" field.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("progress").getAsLong();
        }
    }

    private PlayerV2Fragment open(String id) throws Exception {
        PlayerV2Fragment player = Screens.open(main, id);
        assertTrue(Screens.waitFor(() -> Screens.playing(player), 10));
        return player;
    }
}
