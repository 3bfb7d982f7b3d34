/*
 * Fetches per-video ad configuration from the server named by the server_ads string resource and
 * turns slot tokens into ad tag URLs. getAdConfig must run first for a video: it fills the
 * preroll, midroll and postroll tokens and the midroll time. getAdTag then maps position 1, 2 or 3
 * to one of those tokens and requests that tag. Both calls block on get() until the NetworkHandler
 * result arrives.
 */
package vn.telnonor.android.video;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.ExecutionException;

public class AdTagCoordinator {
    Context context;
    /**
     * Midroll start time from the config; 0 when the config has no MIDROLL entry.
     */
    public int time;
    String prerolllToken;
    String midRollToken;
    String postrollToken;
    String adTag;
    String videoId;

    final String BASE_URL;

    public AdTagCoordinator(Context context) {
        this.context = context;
        BASE_URL = context.getString(vn.thvl.app.R.string.server_ads);
    }

    public void getAdConfig(String videoId) {
        NetworkHandler networkHandler = new NetworkHandler();
        // A repeat call for the same video returns early and keeps the tokens already loaded.
        if (this.videoId != null && this.videoId.equals(videoId)) {
            return;
        }
        // Recorded before the request, so a failed fetch is not repeated for the same video. The
        // previous video's tokens and time go, so a type this config lacks gets no ad.
        this.videoId = videoId;
        prerolllToken = midRollToken = postrollToken = null;
        time = 0;
        String userAgent = Utils.getNewUserAgent(context, "adco", "1.0");
        // For example, videoId 42 gives BASE_URL followed by configs/getAdConfig?videoId=42.
        String url = BASE_URL + "configs/getAdConfig?videoId=" + videoId;
        try {
            String response = networkHandler.execute(url, userAgent).get();
            Log.d(AdTagCoordinator.class.getSimpleName(), String.format("Ad config (from %s, user agent: %s): %s", url, userAgent, response));
            Gson gson = new Gson();
            AdConfigModel convertData = gson.fromJson(response, AdConfigModel.class);
            // Only status OK fills tokens; unknown types are skipped, and a later entry of the
            // same type overwrites an earlier one.
            if (convertData.status.equals("OK")) {
                for (int i = 0; i < convertData.data.size(); i++) {
                    DataItem dataItem = convertData.data.get(i);
                    if (dataItem.type.equals("PREROLL")) {
                        prerolllToken = dataItem.token;
                    } else if (dataItem.type.equals("POSTROLL")) {
                        postrollToken = dataItem.token;
                    } else if (dataItem.type.equals("MIDROLL")) {
                        midRollToken = dataItem.token;
                        time = dataItem.time;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAdTag(int position) {
        NetworkHandler networkHandler = new NetworkHandler();
        // A position other than 1, 2 or 3 keeps this empty token, so the request goes to BASE_URL
        // plus adtags/.
        String token = "";
        if (position == 1) {
            token = prerolllToken;
        } else if (position == 2) {
            token = midRollToken;
        } else if (position == 3)
            token = postrollToken;
        String url = BASE_URL + "adtags/" + token;
        // Uses getUserAgent, whereas getAdConfig builds its agent with getNewUserAgent.
        String userAgent = Utils.getUserAgent(context, "adco", "1.0");
        String adTag = "";
        try {
            String response = networkHandler.execute(url, userAgent).get();
            Gson gson = new Gson();
            AdTagModel convertData = gson.fromJson(response, AdTagModel.class);
            if (convertData.status.equals("OK")) {
                // The last url in the response is used
                for (int i = 0; i < convertData.data.size(); i++) {
                    adTag = convertData.data.get(i).url;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally gives the empty string whenever the request fails or the
            // status is not OK.
            return adTag;
        }

    }
}
