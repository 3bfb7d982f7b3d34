/*
 * Extends the LorleVex banner so its ad comes from either a stored VAST tag or a tag URI, and
 * tints the bound layout by ad type just before showing. loadAds resolves a URL through an
 * AdLoader, records whether the result is VPAID, keeps the resolved VAST tag in place of any URI
 * and then calls load(). The overridden fetchAd prefers that tag over the URI and submits the
 * matching fetcher to the shared executor. A view must be bound through bindView before show for
 * any background colour to be set.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadsmanager;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.lorlevex.vpaid.LorleVexBanner;
import com.lorlevex.vpaid.LorleVexBannerView;
import com.lorlevex.vpaid.ad.request.AdFetcher;
import com.lorlevex.vpaid.helpers.ExecutorHelper;
import com.lorlevex.vpaid.loader.AdLoader;
import com.lorlevex.vpaid.model.AdSpotDimensions;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader.PreloadedAdFetcher;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A LorleVex banner that fetches its ad from a stored VAST tag or tag URI and colours its bound
 * layout by ad type before showing.
 */
public class CyroRaVpaidAdsManager extends LorleVexBanner {

  private static final String TAG = CyroRaVpaidAdsManager.class.getSimpleName();

  private ViewGroup adsLayout;

  private Uri vpaidAdsUri;
  private String vpaidAdsTag;
  /**
   * Opaque black in ARGB, used behind linear ads until setLinearAdsBackground replaces it.
   */
  private int linearAdsBackground = 0xFF000000;
  private OkHttpClient httpClient;
  /**
   * Reset at the start of each loadAds and left false when the loader fails.
   */
  private boolean isCurrentAdsVpaid = false;

  private CyroRaVpaidAdsManager(Context context) {
    super(context, "vpaid");
    // Connect times out after 3 seconds, read and write after 5; only getVastTag uses this client.
    this.httpClient = new OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .build();
  }

  public static CyroRaVpaidAdsManager create(Context context) {
    return new CyroRaVpaidAdsManager(context);
  }

  public static CyroRaVpaidAdsManager createWithAdTagUri(Context context, Uri vpaidAdsTagUri) {
    CyroRaVpaidAdsManager vpaidAdsManager = new CyroRaVpaidAdsManager(context);
    vpaidAdsManager.vpaidAdsUri = vpaidAdsTagUri;
    return vpaidAdsManager;
  }

  public static CyroRaVpaidAdsManager createWithAdTag(Context context, String adTag) {
    CyroRaVpaidAdsManager vpaidAdsManager = new CyroRaVpaidAdsManager(context);
    vpaidAdsManager.vpaidAdsTag = adTag;
    return vpaidAdsManager;
  }

  /**
   * Runs the AdLoader synchronously on the calling thread, so the VPAID flag and final tag are
   * known before load() starts the base class's loading.
   */
  public void loadAds(final String url) throws Exception {
    isCurrentAdsVpaid = false;
    final AdLoader vpaidAdLoader = new AdLoader(
        Uri.parse(url),
        new AdSpotDimensions(0, 0));

    try {
      vpaidAdLoader.loadAds();
      // Only reached when loadAds succeeds; a failure is logged and loading still goes on with
      // whatever final tag the loader holds.
      isCurrentAdsVpaid = vpaidAdLoader.getFinalAdParams().isVpaid();
    } catch (Exception e) {
      Log.e(TAG, "Error while trying to determine whether the vast tag is vpaid", e);
    }

    // The resolved VAST tag is used from now on instead of the original uri
    this.vpaidAdsUri = null;
    this.vpaidAdsTag = vpaidAdLoader.getFinalVastTag();
    load();
  }

  @Override
  public void show() {
    if (null != adsLayout) {
      // No ad yet (null) counts as not linear; super.show() then refuses to show.
      if (Boolean.TRUE.equals(isCurrentAdLinear())) {
        adsLayout.setBackgroundColor(linearAdsBackground);
      } else {
        adsLayout.setBackgroundColor(Color.TRANSPARENT);
      }
    }

    super.show();
  }

  public boolean isCurrentAdsVpaid() {
    return isCurrentAdsVpaid;
  }

  public String getCurrentAdsVastTag() {
    return vpaidAdsTag;
  }

  @Override
  public void bindView(LorleVexBannerView view) {
    super.bindView(view);
    // Stored after the base class binds it, so show can colour the same view the banner renders
    // into.
    adsLayout = view;
  }

  public void setLinearAdsBackground(int color) {
    linearAdsBackground = color;
  }

  @Override
  protected void fetchAd() {
    Log.d(TAG, "VPAID_AD_STATE - fetching ad");
    final AdFetcher.Listener adFetcherListener = createAdFetcherListener();
    AdFetcher adFetcher = null;
    // The tag wins whenever both are set, so a URI from createWithAdTagUri is ignored once loadAds
    // has stored a tag.
    if (vpaidAdsTag != null) {
      adFetcher = new PreloadedAdFetcher(vpaidAdsTag,
          adFetcherListener,
          getAdSpotDimensions());
    } else if (vpaidAdsUri != null) {
      adFetcher = new AdFetcher(vpaidAdsUri.toString(),
          adFetcherListener,
          getAdSpotDimensions());
    } else {
      // With neither source set, nothing is scheduled and the inherited mFuture keeps its previous
      // value.
      Log.e(TAG, "Either vpaidAdsTag or vpaidAdsUri needs to be available before fetchAd()");
      return;
    }

    // The fetch runs off the calling thread and reports back through the listener from
    // createAdFetcherListener.
    mFuture = ExecutorHelper.getExecutor().submit(adFetcher);
  }


  private String getVastTag(String tagUrl) throws IOException {
    final Request request = new Request.Builder()
        .url(tagUrl)
        .build();

    try (final Response response = httpClient.newCall(request).execute()) {
      // A non-success status becomes a RuntimeException carrying the code and body;
      // try-with-resources closes the response on both paths.
      if (!response.isSuccessful()) {
        throw new RuntimeException(String.format(
            "Failed to load VAST tag. Http status: %d, response body: %s",
            response.code(),
            response.body().string()));
      }

      return response.body().string();
    }
  }

  /**
   * Three states: null while no controller or ad params exist, otherwise true unless the params
   * mark the ad non-linear.
   */
  public Boolean isCurrentAdLinear() {
    if (getAdController() != null && getAdController().getAdParams() != null) {
      return !getAdController().getAdParams().isNonLinear();
    }
    return null;
  }

}
