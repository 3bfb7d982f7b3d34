/*
 * Plays one content item from a DetailsResponse in a SurfaceView through an ExoPlayer-based
 * DemoPlayer under a PlayerController overlay, running pre-roll, mid-roll and post-roll ads
 * through an ads manager and posting watch progress on a timer. newInstance stores the item and
 * its resume position, and onViewCreated fills the controller, gives the ads manager a player
 * adapter and calls playMovie. playMovie chooses the stream link by item type, starts the
 * pre-roll, sets contentUri and calls onShown, which builds and prepares the player; the adapter's
 * onAllAdsCompleted calls onShown too. releasePlayer must run before another link plays, so that
 * onShown builds a fresh player.
 */
package com.elvotec.androidclient.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.metadata.id3.ApicFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.customview.PlayerController;
import com.elvotec.androidclient.model.AdsDisiable;
import com.elvotec.androidclient.model.ConfigureResponse;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.Epg;
import com.elvotec.androidclient.model.PlayerData;
import com.elvotec.androidclient.player.DashRendererBuilder;
import com.elvotec.androidclient.player.DemoPlayer;
import com.elvotec.androidclient.player.EventLogger;
import com.elvotec.androidclient.player.ExtractorRendererBuilder;
import com.elvotec.androidclient.player.HlsRendererBuilder;
import com.elvotec.androidclient.player.SmoothStreamingRendererBuilder;
import com.elvotec.androidclient.player.SmoothStreamingTestMediaDrmCallback;
import com.elvotec.androidclient.player.WidevineTestMediaDrmCallback;
import com.elvotec.androidclient.player.ads.ElvotecAdsManager;
import com.elvotec.androidclient.player.ads.ElvotecAdsPlayer;
import com.elvotec.androidclient.player.ads.impl.DefaultElvotecAdsManager;
import com.elvotec.androidclient.player.ads.model.PostRollAdCompletionAction;
import com.elvotec.androidclient.utils.TrackNameUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telnonor.android.video.AdTagCoordinator;
import vn.telnonor.android.video.factory.AdTagCoordinatorFactory;
import vn.thvl.app.R;

/**
 * Receives surface lifecycle, player state, caption, ID3 and audio capability callbacks itself;
 * each player built in preparePlayer registers this fragment again on the new instance.
 */
public class PlayerV2Fragment extends Fragment implements SurfaceHolder.Callback, DemoPlayer.Listener, DemoPlayer.CaptionListener, DemoPlayer.Id3MetadataListener, AudioCapabilitiesReceiver.Listener {


    private static final String TAG = PlayerV2Fragment.class.getSimpleName();
    protected LinearLayout llPlayer;
    private View rootView;
    // View
    protected ProgressBar pbLoadding;
    protected RelativeLayout rlPlayer;
    protected View shutter;
    protected AspectRatioFrameLayout videoFrame;
    protected SurfaceView surfaceView;
    // Player
    private PlayerController.Callback playerCallBack;
    private DetailsResponse mDetailsResponse;
    private PlayerController mPlayerController;
    private PlayerData mPlayerData;
    private String provider;
    private String contentId;
    private Uri contentUri;
    /**
     * Starts as Smooth Streaming, but onShown overwrites it from the link's last path segment
     * before getRendererBuilder reads it.
     */
    private int contentType = Util.TYPE_SS;
    /**
     * Start or resume position in milliseconds, passed to seekTo when a new player is built; set
     * from server progress seconds times 1000 and updated from the player in onPause.
     */
    private long playerPosition;
    /**
     * True between building a player and its first prepare, so preparePlayer prepares each player
     * instance once even when it is called again.
     */
    private boolean playerNeedsPrepare;
    /**
     * Passed with the delayed hide request when a tap shows the controls.
     */
    private int mTimeOut = 3000;
    private ConfigureResponse responseConfigure;
    private AppCompatActivity mActivity;
    private CountDownTimer mCountDownTimer;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private EventLogger eventLogger;
    private DemoPlayer player;
    private DemoPlayer playerController;
    private ElvotecAdsManager elvotecAdsManager = new DefaultElvotecAdsManager();
    private AdTagCoordinator adTagCoordinator;
    private Snackbar snackbar;
    /**
     * Live stream link remembered by playMovie for type 5 items and replayed by updateEpgClick
     * when switching from an Epg entry back to live.
     */
    private String urlLive;
    private boolean adsDisplay;
    private boolean play;
    /**
     * Obtained in onViewCreated and read by the ads adapter and playMovie, so both depend on the
     * view having been created.
     */
    SPUtils spUtils;
    /**
     * While true, onShown does nothing; nothing in this class sets it to true.
     */
    boolean requestAds = false;
    /**
     * Reported to the ads layer by getIsLive; set from item type 5 and overridden by
     * updateEpgClick.
     */
    boolean isLive = false;
    /**
     * Set only by closeAndReleasePlayer and reported through isPlayerDestroyed; nothing in this
     * class resets it.
     */
    boolean isPlayerDestroy = false;
    private List<String> listProfile;
    /**
     * Last track index passed to sellectVideoTrack.
     */
    private int mCurrentProfile;
    /**
     * Shared by every instance; created in the static block and installed as the process-wide
     * default cookie handler in onViewCreated.
     */
    private static final CookieManager defaultCookieManager;
    public PlayerV2Fragment() {
    }

    private Fragment extraContentFragment;

    private FragmentManager fragmentManager;

    private FragmentTransaction fragmentTransaction;

    /**
     * The arguments bundle is left empty, and the activity, details, callback and configuration
     * are written straight into fields. Type 5 items keep position 0. Types 1 and 4 take the
     * response's own progress, and other types take the default episode's progress, each converted
     * from seconds to milliseconds: progress 90 gives playerPosition 90000. A missing default
     * episode also leaves 0.
     */
    public static PlayerV2Fragment newInstance(AppCompatActivity activity, DetailsResponse detailResponse, PlayerController.Callback playerCallBack) {
        Bundle fragmentArguments = new Bundle();
        PlayerV2Fragment fragment = new PlayerV2Fragment();
        fragment.setArguments(fragmentArguments);
        fragment.mActivity = activity;
        if (detailResponse != null && detailResponse.getType() != 5) {
            if (detailResponse.getType() == 1 || detailResponse.getType() == 4) {
                fragment.playerPosition = detailResponse.getProgress() * 1000;
            } else {
                if (detailResponse.getDefault_episode() != null) {
                    fragment.playerPosition = detailResponse.getDefault_episode().getProgressX() * 1000;
                }
            }
        }
        fragment.mDetailsResponse = detailResponse;
        fragment.playerCallBack = playerCallBack;
        fragment.responseConfigure = Utilites.getConfigure(activity);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_fragment_v2, null, false);
        initView(rootView);
        // The ad tag coordinator is created from the application context and set as the ads
        // manager's provider before onViewCreated initialises the manager.
        adTagCoordinator = AdTagCoordinatorFactory.getInstance().createAdTagCoordinator(getActivity().getApplicationContext());
        elvotecAdsManager.updateAdsProvider(new VideoAdsProviderAdapter(adTagCoordinator));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Installs the shared cookie manager only when a different default is set, so repeated
        // views reuse one handler.
        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }
        // Rebuilds the player through onAudioCapabilitiesChanged when audio output changes;
        // unregistered in onDestroyView.
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(mActivity, this);
        audioCapabilitiesReceiver.register();
        spUtils = Utilites.getSPUtil();
        // setup controller
        mPlayerController = new PlayerController(mActivity, playerCallBack);
        mPlayerController.updateActivity(mActivity);
        mPlayerData = new PlayerData();

        // The ads layer reads the isLive field (no mid-roll for live).
        isLive = mDetailsResponse.getType() == 5;
        if (mDetailsResponse.getType() == 5) {
            mPlayerData.setLive(true);
        } else {
            mPlayerData.setLive(false);

        }


        mPlayerData.setFavorite(true);
       mPlayerData.setShareShow(true);
        // Live titles get a red LIVE prefix as HTML. Types 1 and 4 use the item title, and other
        // types use the default episode name when one is present; any exception leaves the title
        // unset.
        if (mDetailsResponse.getType() == 5) {
            mPlayerData.setMovieName("<font color='red'> LIVE </font>" + mDetailsResponse.getTitle());

        } else {
            try {
                if (mDetailsResponse.getType() == 1 || mDetailsResponse.getType() == 4) {
                    mPlayerData.setMovieName(mDetailsResponse.getTitle());
                } else {
                    if (mDetailsResponse.getDefault_episode() != null && mDetailsResponse.getDefault_episode().getEpisode_name() != null) {
                        mPlayerData.setMovieName(mDetailsResponse.getDefault_episode().getEpisode_name());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPlayerController.setPlayerData(mPlayerData);
        mPlayerController.setVisibility(View.GONE);
        mPlayerController.initData();
        // Favourite state comes from the default episode for type 2 items that have one, otherwise
        // from the item.
        if (mDetailsResponse.getType() == 2 && mDetailsResponse.getDefault_episode() != null) {
            mPlayerController.updateStatusFav(mDetailsResponse.getDefault_episode().is_favorite());
        } else {
            mPlayerController.updateStatusFav(mDetailsResponse.is_favorite());
        }
        rlPlayer.addView(mPlayerController);
        // Handles only ACTION_DOWN: a tap hides visible controls, or shows hidden ones and
        // immediately schedules their hide with mTimeOut. Returning true for the down event keeps
        // the rest of the gesture routed here, where those events are ignored.
        rlPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (mPlayerController.getControlsVisiable()) {
                        mPlayerController.setControlsVisible(false);
                    } else {
                        mPlayerController.setControlsVisible(true);
                        mPlayerController.setControlsVisible(false, mTimeOut);
                    }
                    return true;
                }
                return false;
            }
        });
        // Controls start hidden before playback begins.
        mPlayerController.setControlsVisible(false);
        // The ads manager is initialised and given this fragment's player before playMovie, which
        // starts the pre-roll and schedules mid-roll ads, so their ad-free check is the real one.
        elvotecAdsManager.init(mActivity);
        elvotecAdsManager.onPlayerInitialized(new ElvotecAdsPlayerAdapter(), rlPlayer);
        playMovie(null);
        // Applies the current orientation to the description fragment once at start.
        orientVideoDescriptionFragment(getResources().getConfiguration().orientation);
    }

    /**
     * The content type is inferred from contentUri's last path segment, since no extension is
     * passed. With no player, onShown builds one unless a storage permission request was just
     * sent, in which case onRequestPermissionsResult prepares it; an existing player is only
     * brought out of background. Each call for a non-live item starts a new five-minute progress
     * timer.
     */
    private void onShown() {
        if (!requestAds) {
            contentType = inferContentType(contentUri, "");
            contentId = "";
            provider = "";
            if (player == null) {
                if (!maybeRequestPermission()) {
                    preparePlayer(true);
                }
            } else {
                player.setBackgrounded(false);
            }
            if (mDetailsResponse != null && mDetailsResponse.getType() != 5) {
                UpdateProggess();
            }

        }
    }

    /**
     * A non-empty extension wins over the path, so extension "mpd" becomes ".mpd". Otherwise a URI
     * ending in "index.m3u8" passes that segment to ExoPlayer's Util.inferContentType, which
     * yields TYPE_HLS.
     */
    private static int inferContentType(Uri uri, String fileExtension) {
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension : uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }

    private void initView(View rootView) {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        shutter = rootView.findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) rootView.findViewById(R.id.video_frame);
        pbLoadding = (ProgressBar) rootView.findViewById(R.id.pb_loadding);
        rlPlayer = (RelativeLayout) rootView.findViewById(R.id.rl_player);
        llPlayer = (LinearLayout) rootView.findViewById(R.id.ll_player);
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Nothing needs rebuilding before the first player exists.
        if (player == null) {
            return;
        }
        // Playback flags are read before the release because releasePlayer nulls player and also
        // releases the ads manager and stops the timer; the rebuilt player seeks to the stored
        // playerPosition.
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
        // The backgrounded state can be restored only after preparePlayer has created the new
        // player.
        player.setBackgrounded(backgrounded);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked and the request code is ignored, since
        // maybeRequestPermission asks for one permission with code 0. Denial shows a toast and
        // closes the whole activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer(true);
        } else {
            Toast.makeText(mActivity, R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
            mActivity.finish();
        }
    }

    /**
     * Returns true when a request was sent, so the caller defers preparing the player until the
     * result arrives.
     */
    @TargetApi(23)
    private boolean maybeRequestPermission() {
        if (requiresPermission(contentUri)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(23)
    private boolean requiresPermission(Uri uri) {
        // Only local file URIs on API 23 and later need READ_EXTERNAL_STORAGE at runtime.
        return Util.SDK_INT >= 23 && Util.isLocalFileUri(uri);
    }

    /**
     * Maps contentType to a renderer builder for contentUri. Smooth Streaming and DASH get DRM
     * callbacks, with DASH using contentId and provider as onShown last set them; HLS and other
     * files get none. Any other type throws IllegalStateException.
     */
    private DemoPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(mActivity, "ExoPlayerDemo");
        switch (contentType) {
            case Util.TYPE_SS:
                return new SmoothStreamingRendererBuilder(mActivity, userAgent, contentUri.toString(), new SmoothStreamingTestMediaDrmCallback());
            case Util.TYPE_DASH:
                return new DashRendererBuilder(mActivity, userAgent, contentUri.toString(), new WidevineTestMediaDrmCallback(contentId, provider));
            case Util.TYPE_HLS:
                return new HlsRendererBuilder(mActivity, userAgent, contentUri.toString());
            case Util.TYPE_OTHER:
                return new ExtractorRendererBuilder(mActivity, userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    private void preparePlayer(boolean playWhenReady) {
        // A player is built only when none exists. Listeners, the start seek and a fresh ads
        // adapter are attached before prepare, and the EventLogger session lasts until
        // releasePlayer ends it.
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder());
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);
            // Seeking before prepare makes playback start at the resume position.
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);

            // Hands the ads manager an adapter for the new player instance; the adapter reads the
            // player field at each call.
            elvotecAdsManager.onPlayerInitialized(new ElvotecAdsPlayerAdapter(), rlPlayer);
        }
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        // The surface and play flag are applied on every call, including when an existing player
        // is reused.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
        player.onPlayWhenReadyCommitted();
    }

    // DemoPlayer.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Playback end shows the controls before the state-specific handling below.
        if (playbackState == ExoPlayer.STATE_ENDED){
            showControls();
        }
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                pbLoadding.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                if (pbLoadding.getVisibility() == View.VISIBLE)
                    pbLoadding.setVisibility(View.GONE);

                // The content player is released before the post-roll ad. After the ad, items of
                // type 2 or 4 ask for the next episode and all others finish, through
                // onPostRollAdCompleted.
                releasePlayer();
                if (mDetailsResponse != null){
                    if(mDetailsResponse.getType() == 2 || mDetailsResponse.getType() == 4){
                        elvotecAdsManager.playPostRollAd(PostRollAdCompletionAction.NEXT_EPISODE);
                    }else{
                        elvotecAdsManager.playPostRollAd(PostRollAdCompletionAction.FINISH);
                    }
                }
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                pbLoadding.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                pbLoadding.setVisibility(View.GONE);
                // The controller gets the player only once it is ready, and again each time a
                // rebuilt player reaches ready.
                mPlayerController.setmPlayer(player);
                break;
            default:
                text += "unknown";
                break;
        }
        Log.i(TAG, "onStateChanged: " + text);
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        shutter.setVisibility(View.GONE);
        // The aspect ratio accounts for non-square pixels: 1280 by 720 with pixel ratio 1.0 gives
        // about 1.78. A height of zero falls back to 1 to avoid division by zero.
        videoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player built before the surface existed gets it here; preparePlayer also sets it
        // whenever it runs.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Blocks until the player stops using the surface, so nothing renders to it after the
            // holder destroys it.
            player.blockingClearSurface();
        }
    }

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {
        // Logs each ID3 frame's fields according to its subtype; the frames change no state.
        for (Id3Frame id3Frame : id3Frames) {
            if (id3Frame instanceof TxxxFrame) {
                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s", txxxFrame.id, txxxFrame.description, txxxFrame.value));
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s", privFrame.id, privFrame.owner));
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s", geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else if (id3Frame instanceof ApicFrame) {
                ApicFrame apicFrame = (ApicFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, description=%s", apicFrame.id, apicFrame.mimeType, apicFrame.description));
            } else if (id3Frame instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) id3Frame;
                Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s", textInformationFrame.id, textInformationFrame.description));
            } else {
                Log.i(TAG, String.format("ID3 TimedMetadata %s", id3Frame.id));
            }
        }
    }

    /**
     * With no link argument, the stream link comes from mDetailsResponse according to its type; a
     * given link, such as an Epg entry's or urlLive, is used as is. Ad config for the item id is
     * requested first. An early return after showError leaves contentUri and the player untouched,
     * so nothing plays. Otherwise the link is parsed into contentUri and onShown builds the
     * player.
     */
    private void playMovie(String lincPlay) {
        adTagCoordinator.getAdConfig(mDetailsResponse.getId());
        String link = "";
        // Shows the loading spinner while the link is resolved and the player prepares;
        // onStateChanged hides it on ready or end.
        if (pbLoadding != null && pbLoadding.getVisibility() == View.GONE) {
            pbLoadding.setVisibility(View.VISIBLE);
        }
        if (lincPlay == null || lincPlay.isEmpty()) {
            if (mDetailsResponse.getType() == 2) {
                try {
                    // For type 2, a server error with no DASH link shows the server's detail
                    // message and stops. An exception here, such as a missing episode, skips this
                    // check.
                    if (mDetailsResponse.getDefault_episode().getPlay_infoX().getError() > 0 && StringUtils.isEmpty(mDetailsResponse.getDefault_episode().getPlay_infoX().getData().getDash_link_play())) {
                        showError(mDetailsResponse.getDefault_episode().getPlay_infoX().getDetail());
                        return;
                    }
                } catch (Exception e) {

                }
                try {
                    if (mDetailsResponse.getDefault_episode().getPlay_infoX().getData() != null) {
                        link = mDetailsResponse.getDefault_episode().getPlay_infoX().getData().getDash_link_play();
                    }
                    // Ads start only after a link is read. An exception before that point skips
                    // the ads and shows a persistent snackbar with a Close action instead.
                    elvotecAdsManager.playPreRollAd();
                    elvotecAdsManager.scheduleMidRollAds();
                } catch (Exception e) {
                    Log.e(TAG, "Error while opening player: " + e.getMessage(), e);
                    snackbar = Snackbar.make(llPlayer, "Error while opening player: " + e.getMessage(), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                }
                            });
                    snackbar.show();
                }
                try {
                    // Stores the episode id under CURRENT_EPISODE; a failure to read it is only
                    // logged.
                    spUtils.putString(Constants.CURRENT_EPISODE, mDetailsResponse.getDefault_episode().getIdX());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mDetailsResponse.getType() == 5) {
                try {
                    // For type 5, a non-empty DASH link is preferred and is also kept in urlLive
                    // for returning to live later. Otherwise link_play is used, unless the server
                    // reported an error and link_play is empty.
                    if (mDetailsResponse.getPlay_info().getData() != null && mDetailsResponse.getPlay_info().getData().getDash_link_play() != null && !mDetailsResponse.getPlay_info().getData().getDash_link_play().isEmpty()) {
                        try {
                            if (mDetailsResponse.getPlay_info().getError() > 0 && StringUtils.isEmpty(mDetailsResponse.getPlay_info().getData().getDash_link_play())) {
                                showError(mDetailsResponse.getPlay_info().getDetail());
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if ("prod".equals("dev")) {
                            link = mDetailsResponse.getPlay_info().getData().getDash_link_play();
                        } else {
                            link = mDetailsResponse.getPlay_info().getData().getDash_link_play();
                        }
                        urlLive = mDetailsResponse.getPlay_info().getData().getDash_link_play();
                    } else {
                        try {
                            if (mDetailsResponse.getPlay_info().getError() > 0 && StringUtils.isEmpty(mDetailsResponse.getLink_play())) {
                                showError(mDetailsResponse.getPlay_info().getDetail());
                                return;
                            }
                        }catch (Exception  e){
                            e.printStackTrace();
                        }
                        link = mDetailsResponse.getLink_play();
                    }
                    elvotecAdsManager.playPreRollAd();
                    elvotecAdsManager.scheduleMidRollAds();
                } catch (Exception e) {
                    Log.e(TAG, "Error while opening player: " + e.getMessage(), e);
                    snackbar = Snackbar.make(llPlayer, "Error while opening player: " + e.getMessage(), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                }
                            });
                    snackbar.show();
                }
            } else {
                try {
                    String link_play = "";
                    // For other types, the DASH link is used when present and non-empty, otherwise
                    // link_play, with a null check at each level.
                    if(mDetailsResponse != null && mDetailsResponse.getPlay_info() != null && mDetailsResponse.getPlay_info().getData() != null){
                        if(mDetailsResponse.getPlay_info().getData().getDash_link_play() != null &&  !mDetailsResponse.getPlay_info().getData().getDash_link_play().isEmpty()){
                            link_play = mDetailsResponse.getPlay_info().getData().getDash_link_play();
                        }
                    }
                    if(link_play == null || link_play.isEmpty()){
                        link_play = mDetailsResponse.getLink_play();
                    }
                    link = link_play;

                    elvotecAdsManager.playPreRollAd();
                    elvotecAdsManager.scheduleMidRollAds();
                } catch (Exception e) {
                    Log.e(TAG, "Error while opening player: " + e.getMessage(), e);
                    snackbar = Snackbar.make(llPlayer, "Error while opening player: " + e.getMessage(), Snackbar.LENGTH_INDEFINITE)
                            .setAction("Close", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    snackbar.dismiss();
                                }
                            });
                    snackbar.show();
                }
            }
        } else {
            // With a given link, ads are started first, and for live playback the mid-roll ads
            // just scheduled are cancelled again.
            elvotecAdsManager.playPreRollAd();
            elvotecAdsManager.scheduleMidRollAds();
            link = lincPlay;
            if (isLive) {
                elvotecAdsManager.cancelUpcomingMidRollAds();
            }
        }
        contentUri = Uri.parse(link);
        onShown();
    }

    /**
     * The dialog cannot be cancelled; both buttons only close it, and playback is not started.
     */
    private void showError(String message) {
        new AlertDialog.Builder(mActivity).setTitle(getString(R.string.message))
                .setMessage(message)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.str_canel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The resume position follows the same type rules as newInstance. For types other than 1, 4
     * and 5, a missing default episode throws, and the catch below then abandons the whole switch
     * with only a stack trace. The old player is released before the details are replaced, then a
     * new PlayerData is built and playMovie starts the new item.
     */
    public void updateEpisode(DetailsResponse detailResponse) {
        try {
            if (detailResponse != null && detailResponse.getType() != 5) {
                if (detailResponse.getType() == 1 || detailResponse.getType() == 4) {
                    playerPosition = detailResponse.getProgress() * 1000;
                } else {
                    playerPosition = detailResponse.getDefault_episode().getProgressX() * 1000;
                }
            } else {
                playerPosition = 0;
            }
            releasePlayer();
            this.mDetailsResponse = detailResponse;
            mPlayerData = new PlayerData();
            isLive = mDetailsResponse.getType() == 5;
            if (mDetailsResponse.getType() == 5) {
                mPlayerData.setLive(true);
            } else {
                mPlayerData.setLive(false);
            }
            mPlayerData.setFavorite(true);
            if (mDetailsResponse.getType() == 5) {
                mPlayerData.setMovieName("<font color='red'> LIVE </font>" + mDetailsResponse.getTitle());
            } else {
                // Unlike onViewCreated, every non-live item is titled with the item title here.
                mPlayerData.setMovieName(mDetailsResponse.getTitle());
            }
            mPlayerData.setShareShow(true);
            mPlayerController.setPlayerData(mPlayerData);
            mPlayerController.setVisibility(View.GONE);
            mPlayerController.initData();
            if (mDetailsResponse.getType() == 2 && mDetailsResponse.getDefault_episode() != null) {
                mPlayerController.updateStatusFav(mDetailsResponse.getDefault_episode().is_favorite());
            } else {
                mPlayerController.updateStatusFav(mDetailsResponse.is_favorite());
            }
            playMovie(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. Ads are released first. Then the progress timer's onFinish runs while
     * player is still set, posting a last progress update if position and duration are positive,
     * before cancel stops the timer. Finally the player is released, set to null and its logging
     * session ended. The null player field is what makes onShown and preparePlayer build a new
     * one.
     */
    public void releasePlayer() {
        elvotecAdsManager.release();
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.onFinish();
                mCountDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (player != null) {
                player.release();
                player = null;
                eventLogger.endSession();
                eventLogger = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public DetailsResponse getmDetailsResponse() {
        return mDetailsResponse;
    }

    public PlayerController getmPlayerController() {
        return mPlayerController;
    }

    /**
     * Lists a display name from TrackNameUtils for each track of renderer 0. No player or no
     * tracks gives a new empty list, and the listProfile field is replaced on every call.
     */
    public List<String> getListProfile() {
        listProfile = new ArrayList<String>();
        if (player == null) {
            return new ArrayList<String>();
        } else {
            // renderer index 0 is the video renderer
            int trackCount = player.getTrackCount(0);
            if (trackCount == 0)
                return new ArrayList<String>();
            for (int i = 0; i < trackCount; i++) {
                listProfile.add(TrackNameUtils.buildTrackName(player.getTrackFormat(0, i)));
            }
            return listProfile;
        }
    }

    public int getmCurrentProfile() {
        return mCurrentProfile;
    }


    public void sellectVideoTrack(String key, int value) {
        // Records the index for getmCurrentProfile and, when a player exists, selects that track
        // on renderer 0.
        mCurrentProfile = value;
        if (player != null) {
            player.setSelectedTrack(0, value);
        }

    }

    public boolean getAdsDisplay() {
        return adsDisplay;
    }

    /**
     * Returns the active DemoPlayer, which is null after releasePlayer until the next rebuild.
     */
    public DemoPlayer getPlayerController() {
        return player;
    }

    /**
     * Switches between live and an Epg entry. The title and live flag are shown first. Then a
     * fresh PlayerData replaces them, the player is released, and playMovie plays urlLive or the
     * entry's link. In the live branch the fresh data has an empty title, and that is what the
     * controller keeps.
     */
    public void updateEpgClick(Epg epg, int positon, boolean isLive) {
        this.isLive = isLive;
        mPlayerData.setLive(isLive);
        if (isLive) {
            mPlayerData.setMovieName("<font color='red'> LIVE </font>" + mDetailsResponse.getTitle());
        } else {
            mPlayerData.setMovieName(epg.getTitle());
        }
        mPlayerController.setPlayerData(mPlayerData);
        mPlayerController.setVisibility(View.GONE);
        mPlayerController.initData();
        if (isLive) {
            try {
                mPlayerData = new PlayerData();
                mPlayerData.setLive(true);
                mPlayerData.setMovieName("");
                releasePlayer();
                mPlayerController.setPlayerData(mPlayerData);
                mPlayerController.initData();
                playMovie(urlLive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mPlayerData = new PlayerData();
                mPlayerData.setLive(false);
                mPlayerData.setMovieName(epg.getTitle());
                releasePlayer();
                mPlayerController.setPlayerData(mPlayerData);
                mPlayerController.initData();
                playMovie(epg.getLink_play());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlay() {
        // Playing means the player exists and is in STATE_READY, regardless of its play-when-ready
        // flag; the result is also cached in play.
        if (player != null && player.getPlaybackState() == ExoPlayer.STATE_READY) {
            play = true;
        } else {
            play = false;
        }
        return play;
    }
    // Pause the ad or the video and remember the playback position
    @Override
    public void onPause() {
        try {
            // Exceptions are swallowed so that super.onPause still runs.
            if (elvotecAdsManager != null && elvotecAdsManager.isAdDisplaying()) {
                // Pause the ad if it is playing.
                elvotecAdsManager.pause();
            } else {
                // This controls the videoplayback.
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    }
                    // Saved so that a rebuilt player resumes from here.
                    playerPosition = player.getCurrentPosition();
                }
            }
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (elvotecAdsManager != null && elvotecAdsManager.isAdDisplaying()) {
                elvotecAdsManager.resume();
            } else if (elvotecAdsManager == null || !elvotecAdsManager.isAdDisplaying()) {
                if (player != null) {
                    // A paused content player is rebuilt from playerPosition and set to play,
                    // rather than being resumed.
                    if (!player.getPlayWhenReady()) {
                        releasePlayer();
                        preparePlayer(true);
                        // releasePlayer stopped the progress timer, which onShown started.
                        if (mDetailsResponse != null && mDetailsResponse.getType() != 5) {
                            UpdateProggess();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hides the activity's videoDescription fragment in landscape and shows it otherwise; nothing
     * happens if the activity has no such fragment.
     */
    private void orientVideoDescriptionFragment(int orientation) {

        fragmentManager = mActivity.getSupportFragmentManager();
        extraContentFragment = fragmentManager.findFragmentById(R.id.videoDescription);

        if (extraContentFragment != null) {
            fragmentTransaction = fragmentManager.beginTransaction();

            setScreenSize();

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fragmentTransaction.hide(extraContentFragment);
            } else {
                fragmentTransaction.show(extraContentFragment);
            }
            fragmentTransaction.commit();
        }
    }

    private void setScreenSize() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
    }

    //Check ads
    private boolean isAdsDisiable() {
        // Returns true when the current item id, trimmed, matches any id in the stored ad-free
        // list. An empty list gives false, and so does any exception such as a null list or id,
        // which leaves ads enabled.
        List<AdsDisiable> listAds = Utilites.getListAds();
        try {
            for (int i = 0; i < listAds.size(); i++) {
                if (listAds.get(i).getId().trim().equals(getmDetailsResponse().getId().trim())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Marks the player as destroyed for the ads layer before releasing it.
     */
    public void closeAndReleasePlayer() {
        isPlayerDestroy = true;
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        // onViewCreated registers a new receiver for every view.
        audioCapabilitiesReceiver.unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bridge the ads manager uses to drive and query content playback. Each method reads the
     * fragment's current player field, so one adapter keeps working after the player is rebuilt;
     * position and duration read 0 while there is no player.
     */
    class ElvotecAdsPlayerAdapter implements ElvotecAdsPlayer {

        @Override
        public long getCurrentPosition() {
            return (player == null) ? 0 : player.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return (player == null) ? 0 : player.getDuration();
        }

        @Override
        public boolean isPlayerDestroyed() {
            return isPlayerDestroy;
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            // Ignored with an error log when no player exists, such as right after releasePlayer.
            if (player == null) {
                Log.e(TAG, "setPlayWhenReady() called when the player is still null");
                return;
            }
            if (playWhenReady) {
                Log.i(TAG, "Start-video requested");
            } else {
                Log.i(TAG, "Stop-video requested");
            }
            player.setPlayWhenReady(playWhenReady);
        }

        @Override
        public boolean getIsLive() {
            return isLive;
        }

        @Override
        public void onPostRollAdCompleted(PostRollAdCompletionAction completionAction) {
            if (completionAction == PostRollAdCompletionAction.NEXT_EPISODE) {
                if (playerCallBack != null)
                    playerCallBack.onButtonClick(PlayerController.ControlButton.NEXT_EPISODE);
            } else if (completionAction == PostRollAdCompletionAction.FINISH) {
                if (playerCallBack != null)
                    playerCallBack.onButtonClick(PlayerController.ControlButton.FINISH);
            }
        }

        @Override
        public void onAllAdsCompleted() {
            onShown();
        }

        /**
         * Returns true if the user is a VIP or ads are disabled for the current content.
         */
        @Override
        public boolean isAdDisabled() {
            boolean isVip = spUtils.getBoolean("sf_is_vip");
            boolean isSKAds = isAdsDisiable();
            return isVip || isSKAds;
        }
    }

    /**
     * Posts position and duration in whole seconds as a multipart form: 125400 ms of 3600000 gives
     * progress 125 and duration 3600. Types 1 and 4 send the item id and its play_info session.
     * Other types send the default episode id and session when present, falling back to the item
     * id, and the session id stays empty when none is found. Live or missing items send nothing,
     * and a null player throws into the catch.
     */
    public void addProgress() {
        try {
            if (mDetailsResponse == null || mDetailsResponse.getType() == 5) return;
            String contentId = mDetailsResponse.getId();
            String sessionId = "";
            if (mDetailsResponse.getType() == 1 || mDetailsResponse.getType() == 4) {
                contentId = mDetailsResponse.getId();
                if (mDetailsResponse.getPlay_info() != null && mDetailsResponse.getPlay_info().getSession_id() != null)
                    sessionId = mDetailsResponse.getPlay_info().getSession_id();
            } else {
                if (mDetailsResponse.getDefault_episode() != null && mDetailsResponse.getDefault_episode().getIdX() != null)
                    contentId = mDetailsResponse.getDefault_episode().getIdX();
                if (mDetailsResponse.getDefault_episode() != null && mDetailsResponse.getDefault_episode().getPlay_infoX() != null && mDetailsResponse.getDefault_episode().getPlay_infoX().getSession_id() != null)
                    sessionId = mDetailsResponse.getDefault_episode().getPlay_infoX().getSession_id();

            }

            long progress = player.getCurrentPosition() / 1000;
            long duration = player.getDuration() / 1000;
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("content_id", contentId)
                    .addFormDataPart("session_id", sessionId)
                    .addFormDataPart("duration", String.valueOf(duration))
                    .addFormDataPart("progress", String.valueOf(progress)).build();
            ServiceUtils.getCmService(mActivity)
                    .addProgress(body)
                    .enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                            if (response.isSuccessful()) {

                            }

                        }

                        @Override
                        public void onFailure(Call<JSONObject> call, Throwable t) {
                            String message = t.getMessage();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the timer's onFinish directly instead of cancelling it. This posts progress now and
     * restarts the countdown when playback has a position and duration.
     */
    public void stopCountDown() {
        if (mCountDownTimer != null)
            mCountDownTimer.onFinish();
    }

    /**
     * Starts a 300000 ms (five-minute) countdown whose ticks do nothing. Each finish posts
     * progress and restarts it, so updates repeat every five minutes until position or duration is
     * 0 or the timer is cancelled. A new timer replaces the field on every call.
     */
    private void UpdateProggess() {
        try {
            mCountDownTimer = new CountDownTimer(300000, 1000) {

                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    if (player != null && player.getCurrentPosition() > 0 && player.getDuration() > 0) {
                        addProgress();
                        mCountDownTimer.start();
                    }
                }
            };
            mCountDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {

    }
    /**
     * As a public static class with a default constructor, the fragment manager can re-instantiate
     * it. It only inflates the description layout and holds no state of its own.
     */
    public static class VideoDescriptionFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_video_description, container, false);
        }

        @Override
        public void onResume() {
            super.onResume();

        }

        @Override
        public void onDestroy() {
            super.onDestroy();

        }
    }

    static {
        // Accepts cookies only from the server that set them; built once per process and installed
        // by onViewCreated.
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private void showControls() {
    }

    public void hideControl() {
    }
}
