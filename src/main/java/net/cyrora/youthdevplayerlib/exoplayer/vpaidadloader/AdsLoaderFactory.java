/*
 * Chooses and builds an ExoPlayer AdsLoader for an ad tag URI. createAdsLoader downloads the VAST
 * XML on a shared background thread, picks VpaidAdsLoader or ImaAdsLoader, and hands the loader to
 * the callback on the activity's UI thread. With fallback disabled, a VPAID loader is always
 * built. With fallback enabled, IMA is used unless the VAST holds a VPAID creative. When the
 * download throws, the loader is built from the tag URI instead of the downloaded XML, so it loads
 * the ad itself.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.cyrora.youthdevplayerlib.exoplayer.utils.VpaidUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdsLoaderFactory {
    private static final String TAG = AdsLoaderFactory.class.getSimpleName();
    private static AdsLoaderFactory instance;
    /**
     * A single background thread serves every call, so concurrent requests download their VAST
     * tags one after another.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * These timeouts (3 s connect, 5 s read and write) bound how long a request can run before the
     * URI-based branch in the catch block takes over.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();

    private AdsLoaderFactory() { }

    public static AdsLoaderFactory instance() {
        if (instance == null) {
            instance = new AdsLoaderFactory();
        }

        return instance;
    }

    public void createAdsLoader(Activity context,
                                Uri adTagUri,
                                boolean shouldFallbackToImaAdsLoaderWhenPossible,
                                AdsLoaderCreatedCallback callbackOnUiThread) {
        Log.d(TAG, "Creating AdsLoader instance");

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String vastTag = getVastTag(adTagUri.toString());

                    // With fallback on and a VAST whose first linear has a VPAID media file, the
                    // VPAID loader is built from the downloaded XML. With fallback on and no such
                    // file, IMA receives the same XML through buildForAdsResponse, so the tag is
                    // not fetched a second time.
                    if (!shouldFallbackToImaAdsLoaderWhenPossible || VpaidUtils.containVpaid(vastTag)) {
                        Log.d(TAG, "Creating VpaidAdsLoader");
                        context.runOnUiThread(() -> {
                            callbackOnUiThread.adLoaderCreated(
                                    VpaidAdsLoader.createWithAdTag(context, vastTag));
                        });
                    } else {
                        Log.d(TAG, "Fallback to create ImaAdsLoader because the vast tag doesn't contain vpaid");
                        context.runOnUiThread(() -> {
                            callbackOnUiThread.adLoaderCreated(
                                    new ImaAdsLoader.Builder(context).buildForAdsResponse(vastTag));
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error when trying to create ads loader", e);
                    if (shouldFallbackToImaAdsLoaderWhenPossible) {
                        Log.d(TAG, "Fallback to create ImaAdsLoader because there was error fetching or parsing vast tag");
                        context.runOnUiThread(() -> {
                            callbackOnUiThread.adLoaderCreated(new ImaAdsLoader(context, adTagUri));
                        });
                    } else {
                        Log.d(TAG, "Creating VpaidAdsLoader");
                        context.runOnUiThread(() -> {
                            callbackOnUiThread.adLoaderCreated(VpaidAdsLoader.createWithAdTagUri(context, adTagUri));
                        });
                    }
                }
            }
        });
    }

    private String getVastTag(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            // Any status outside 200 to 299 becomes an exception, which createAdsLoader handles
            // like a network failure.
            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                throw new RuntimeException("Failed to load VAST tag");
            }
        }
    }

    public interface AdsLoaderCreatedCallback {
        void adLoaderCreated(AdsLoader adsLoader);
    }
}
