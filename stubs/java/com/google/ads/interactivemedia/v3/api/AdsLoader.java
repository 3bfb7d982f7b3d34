// Stand-in for the IMA SDK 3.x (ad service): not the real library; only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the VAST given, or fetches the tag URL, on a background thread: a linear ad gives an
 * AdsManager, anything else an AdErrorEvent. Listeners are called on the main looper.
 */
public class AdsLoader {
    private static final String TAG = "ImaStandInAdsLoader";
    private static final int MAX_WRAPPERS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread(() -> {
            String mediaUrl = null;
            try {
                mediaUrl = findLinearMedia(request.adsResponse != null ? request.adsResponse : fetch(request.adTagUrl));
            } catch (Exception e) {
                Log.w(TAG, "Ad request failed", e);
            }
            final AdsManager adsManager = mediaUrl == null ? null : new AdsManager(mediaUrl);
            handler.post(() -> {
                if (adsManager == null) {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        // Each error listener gets an event with no error details. This includes
                        // both a failed fetch or parse and a response without a linear media file.
                        // The IMA SDK's AdErrorEvent instead carries an AdError with a code and
                        // message.
                        listener.onAdError(new AdErrorEvent());
                    }
                } else {
                    for (AdsLoadedListener listener : loadedListeners) {
                        listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(adsManager));
                    }
                }
            });
        }).start();
    }

    /** The first media file of a Linear, following wrappers; null when there is none. */
    private static String findLinearMedia(String vast) throws Exception {
        for (int depth = 0; depth <= MAX_WRAPPERS; depth++) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(vast)));
            NodeList linears = document.getElementsByTagName("Linear");
            for (int i = 0; i < linears.getLength(); i++) {
                NodeList mediaFiles = ((org.w3c.dom.Element) linears.item(i)).getElementsByTagName("MediaFile");
                for (int j = 0; j < mediaFiles.getLength(); j++) {
                    String url = mediaFiles.item(j).getTextContent().trim();
                    if (!url.isEmpty()) {
                        return url;
                    }
                }
            }
            NodeList wrapped = document.getElementsByTagName("VASTAdTagURI");
            if (wrapped.getLength() == 0) {
                return null;
            }
            vast = fetch(wrapped.item(0).getTextContent().trim());
        }
        return null;
    }

    private static String fetch(String url) throws Exception {
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
