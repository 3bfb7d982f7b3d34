/*
 * Plays a film, a series episode and a live channel through Screens.open and checks start
 * position, title, duration and seek bar. It also checks the error dialog when play info carries
 * an error, and the release plus full-duration report at the end of content. Saved progress is
 * seeded on the stub server with post and read back with get, both over OkHttp. setUp answers the
 * ad config with no ads; tearDown clears that answer and the s1 details override that one test
 * makes.
 */
package com.elvotec.androidclient;

import android.app.Dialog;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.player.DemoPlayer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MainActivity opens a film, an episode and a channel in PlayerV2Fragment above the movie screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String ADS = "/ads/api/configs/getAdConfig";

    @Before
    public void setUp() {
        StubServer.start();
        // The content alone: the ad server answers no ads.
        StubServer.answer(ADS, "{\"status\":\"OK\",\"data\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        StubServer.answer(ADS, null);
        StubServer.answer("/cm/items/s1", null);
    }

    @Test
    public void filmEpisodeAndChannelPlayFromSavedProgressWithTitle() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // Each row holds the id to open, the id whose progress is seeded (null for the channel,
        // which keeps none) and the expected title.
        String[][] cases = {{"f2", "f2", "Mùa nước nổi"}, {"s1", "s1-1-1", "Tập 1"}, {"c1", null, "LIVE Kênh 1"}};
        for (String[] c : cases) {
            if (c[1] != null) {
                // Seeding 120 of 600 seconds makes playback start at 120000 ms, which is checked
                // below.
                post(c[1], 120);
            }
            PlayerV2Fragment player = Screens.open(main, c[0]);
            // The loading spinner shows while the player prepares and is gone once it plays.
            assertEquals(View.VISIBLE, player.getView().findViewById(R.id.pb_loadding).getVisibility());
            assertTrue(Screens.waitFor(() -> Screens.playing(player), 10));
            assertEquals(View.GONE, player.getView().findViewById(R.id.pb_loadding).getVisibility());
            // The fragment hands its surface to the player as the surface comes and goes.
            SurfaceView surface = (SurfaceView) player.getView().findViewById(R.id.surface_view);
            assertTrue(Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(player));
            DemoPlayer demo = player.getPlayerController();
            TextView title = (TextView) player.getView().findViewById(R.id.textViewFilmName);
            assertEquals(c[2], title.getText().toString().trim());
            View seekBar = player.getView().findViewById(R.id.mediacontroller_progress);
            if (c[1] != null) {
                // Allows up to 5 seconds of play past the seeded point.
                assertTrue(demo.getCurrentPosition() >= 120000 && demo.getCurrentPosition() < 125000);
                assertEquals(600000, demo.getDuration());
                assertEquals(View.VISIBLE, seekBar.getVisibility());
            } else {
                // A live channel has no known duration, so the seek bar is hidden but keeps its
                // space.
                assertEquals(ExoPlayer.UNKNOWN_TIME, demo.getDuration());
                assertEquals(View.INVISIBLE, seekBar.getVisibility());
            }
            // Back closes this player before the next case opens another.
            main.onBackPressed();
        }
        // Each player's view took its HDMI audio receiver away with it.
        assertEquals(0, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)).count());
    }

    @Test
    public void playInfoErrorShowsTheServersMessageAndPlaysNothing() throws Exception {
        // Starts from the server's own s1 details and swaps in a play_info with error 1 and a
        // message, so only the error path differs. tearDown removes this override.
        JsonObject details = get("/cm/items/s1");
        JsonObject info = JsonParser.parseString("{\"error\":1,\"detail\":\"Tập này dành cho thành viên VIP\",\"data\":{}}").getAsJsonObject();
        details.getAsJsonObject("default_episode").add("play_info", info);
        StubServer.answer("/cm/items/s1", details.toString());
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        PlayerV2Fragment player = Screens.open(main, "s1");
        // The dialog must already be up when open returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("Tập này dành cho thành viên VIP"));
        Screens.waitFor(() -> false, 1);
        // After a short wait, still no DemoPlayer exists, because a failed play info never builds
        // one.
        assertNull(player.getPlayerController());
    }

    @Test
    public void endOfContentReleasesThePlayerAndReportsTheWholeDuration() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // Another test may have played f1 to its end, which the server keeps.
        post("f1", 0);
        PlayerV2Fragment player = Screens.open(main, "f1");
        assertTrue(Screens.waitFor(() -> Screens.playing(player), 10));
        // Seeking to 598000 ms leaves 2 seconds of the 600-second item, so the end comes quickly.
        player.getPlayerController().seekTo(598000);
        assertTrue(Screens.waitFor(() -> player.getPlayerController() == null, 10));
        // The final report stores 600, the whole duration, rather than the last position read.
        assertTrue(Screens.waitFor(() -> get("/cm/items/f1").get("progress").getAsLong() == 600, 5));
    }

    /** What the server keeps, as an earlier report would have left it. */
    private static void post(String id, int seconds) throws Exception {
        // Every seed claims a 600-second duration with an empty session_id; only the id and the
        // progress vary.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content_id", id)
                .addFormDataPart("session_id", "").addFormDataPart("duration", "600").addFormDataPart("progress", String.valueOf(seconds)).build();
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.HOST + "/cm/progress").post(body).build()).execute().close();
    }

    private static JsonObject get(String path) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(StubServer.HOST + path).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
