/*
 * Fetches an HLS playlist on a new thread and hands the player one TrackRenderer built from it, or
 * the failure. buildRenderers() starts the thread, readPlaylist() parses the text that fetch()
 * returns and may follow a master playlist's first variant, and the result is posted back to the
 * main thread. cancel() sets a flag that the posted callbacks check, so after it neither
 * onRenderers() nor onRenderersError() is called.
 */
package com.elvotec.androidclient.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the content's playlist on a background thread and gives the player a video renderer
 * with the playlist's duration and video tracks. A master playlist's #EXT-X-STREAM-INF lines are
 * the tracks and its first variant gives the duration; a media playlist's #EXTINF durations add
 * up to the duration, which is unknown (live) without #EXT-X-ENDLIST.
 */
abstract class ManifestRendererBuilder implements DemoPlayer.RendererBuilder {

    /**
     * Each pattern matches anywhere in an #EXT-X-STREAM-INF line; a missing attribute becomes
     * MediaFormat.NO_VALUE.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private final String userAgent;
    private final String url;
    /**
     * Written by cancel() and read on the main thread inside the posted callbacks, hence volatile.
     */
    private volatile boolean canceled;

    ManifestRendererBuilder(String userAgent, String url) {
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(final DemoPlayer player) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts with an empty list that readPlaylist() fills, and keeps filling while
                    // it follows the master into its first variant.
                    final TrackRenderer renderer = readPlaylist(url, new ArrayList<MediaFormat>());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) {
                                player.onRenderers(renderer);
                            }
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) {
                                player.onRenderersError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void cancel() {
        // Only stops delivery; the worker thread still finishes its fetches.
        canceled = true;
    }

    /** Adds the tracks of a master playlist to formats, which a variant leaves as they are. */
    private TrackRenderer readPlaylist(String playlistUrl, List<MediaFormat> formats) throws IOException {
        String[] lines = fetch(playlistUrl).split("\\r?\\n");
        // split() on an empty body still yields one element, so lines[0] exists and the check
        // throws.
        if (!lines[0].trim().equals("#EXTM3U")) {
            throw new IOException("Not a playlist: " + playlistUrl);
        }
        String firstVariant = null;
        double seconds = 0;
        boolean hasSegments = false;
        boolean ended = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Matcher bandwidth = BANDWIDTH.matcher(line);
                Matcher resolution = RESOLUTION.matcher(line);
                boolean sized = resolution.find();
                formats.add(MediaFormat.createVideoFormat(
                        bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : MediaFormat.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(1)) : MediaFormat.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(2)) : MediaFormat.NO_VALUE));
                // The variant URI is the line after the tag, resolved against this playlist's URL
                // so a relative path works; only the first tag's URI is kept.
                if (firstVariant == null && i + 1 < lines.length) {
                    firstVariant = new URL(new URL(playlistUrl), lines[i + 1].trim()).toString();
                }
            } else if (line.startsWith("#EXTINF:")) {
                // Drops the 8-character "#EXTINF:" prefix and any title after the comma:
                // "#EXTINF:9.5,intro" adds 9.5.
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                hasSegments = true;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        // A master playlist has no #EXTINF segments, so its first variant is read for the
        // duration; formats already holds the master's tracks and is passed on.
        if (firstVariant != null && !hasSegments) {
            return readPlaylist(firstVariant, formats);
        }
        // Seconds become microseconds only when #EXT-X-ENDLIST was seen: segments of 9.5 and 10
        // give 19500000; without the tag the duration is unknown.
        return new TrackRenderer(ended ? (long) (seconds * 1000000) : TrackRenderer.UNKNOWN_TIME_US,
                formats.toArray(new MediaFormat[0]));
    }

    private String fetch(String address) throws IOException {
        URLConnection connection = new URL(address).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        // Asking for the response code sends the request; a 4xx or 5xx status fails here with the
        // code in the message.
        if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
            throw new IOException("Response code " + ((HttpURLConnection) connection).getResponseCode() + ": " + address);
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is read 4096 bytes at a time into memory and decoded as UTF-8 in one piece.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
