/*
 * A video playback overlay that shows the title, a seek bar with times, and favorite, share,
 * subtitle, episode, fullscreen, back, profile and play/pause controls, reporting each tap as a
 * ControlButton through its Callback. The expected order is to construct it with (Context,
 * Callback), call setPlayerData then initData to pick which controls appear, call setmPlayer to
 * supply playback state, and call updateActivity before any delayed show or hide. Showing the
 * controls starts a one-second handler loop that copies the player's position, duration, buffer
 * and play state into the seek bar, labels and toggle. While the user drags the seek bar, isSeek
 * stops that refresh and the label previews the target time. On release the player seeks and the
 * target is reported through onUpdateProgess.
 */
package com.elvotec.androidclient.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvotec.androidclient.model.PlayerData;
import com.elvotec.androidclient.player.DemoPlayer;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import vn.thvl.app.R;

public class PlayerController extends FrameLayout implements View.OnClickListener {
    /**
     * Root of the inflated player_controller layout; every control field is looked up inside it.
     */
    protected View rootView;

    protected ImageView imageViewFavorite;
    protected ImageView imageViewShare;
    protected ImageView buttonSub;
    protected ImageView buttonEpi;
    protected LinearLayout llTop;

    protected TextView textViewFilmName;

    protected TextView timeCurrent;
    protected SeekBar mediacontrollerProgress;
    protected TextView time, tvDivide;
    protected ImageView fullscreen;

    protected ImageView ivBack;

    protected ToggleButton pause;

    protected ImageView btnProfileVideo;

    private LinearLayout llTime;

    protected RelativeLayout rlBottom;
    private Context mContext;

    /**
     * Tells Callback.onButtonClick which control was tapped.
     */
    public enum ControlButton{
        EPISODE,
        CC,
        FAVORITE,
        SHARE,
        FULL_SCREEN,
        PLAY,
        CHROMECAST,
        EXIT,
        PROFILE,
        NEXT_EPISODE,
        FINISH,
    }

    /**
     * Holds the pending delayed show or hide; it is cancelled whenever a new change is scheduled
     * or applied, so only the latest request takes effect.
     */
    private Timer controlsTimer;

    /**
     * Logical shown state, tracked apart from the view's own visibility so that a repeated request
     * for the same state returns early.
     */
    private boolean controlsVisible;

    /**
     * Handler and runnable of the one-second progress refresh created by setTime.
     */
    private Handler mHandler;

    private Runnable mRunnable;

    private PlayerData mPlayerData;

    /**
     * Used only to get back onto the UI thread from the timer thread; set through updateActivity.
     */
    private Activity mActivity;

    /**
     * Reusable buffer behind mFormatter; stringForTime clears it before each format.
     */
    private StringBuilder mFormatBuilder;

    private Formatter mFormatter;

    private Callback mCallback;

    /**
     * Only this constructor inflates the layout and creates the time formatter; under the other
     * constructors the view fields stay null.
     */
    public PlayerController(Context context, Callback callback) {
        super(context);
        initView();
        mCallback = callback;
        mContext = context;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the layout, adds it as a child of this frame and binds each control; the clickable
     * ones all route to onClick.
     */
    private void initView() {
        rootView = inflate(getContext(), R.layout.player_controller, null);
        addView(rootView);


        tvDivide = (TextView) rootView.findViewById(R.id.tv_divide);


        textViewFilmName = (TextView) rootView.findViewById(R.id.textViewFilmName);
        imageViewFavorite = (ImageView) rootView.findViewById(R.id.imageViewFavorite);
        imageViewFavorite.setOnClickListener(this);
        imageViewShare = (ImageView) rootView.findViewById(R.id.imageViewShare);
        imageViewShare.setOnClickListener(this);
        buttonSub = (ImageView) rootView.findViewById(R.id.buttonSub);
        buttonSub.setOnClickListener(this);
        buttonEpi = (ImageView) rootView.findViewById(R.id.buttonEpi);
        buttonEpi.setOnClickListener(this);

        llTop = (LinearLayout) rootView.findViewById(R.id.ll_top);

        timeCurrent = (TextView) rootView.findViewById(R.id.time_current);
        mediacontrollerProgress = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        time = (TextView) rootView.findViewById(R.id.time);
        fullscreen = (ImageView) rootView.findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(this);

        rlBottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);

        llTime = (LinearLayout) rootView.findViewById(R.id.ll_time);

        pause = (ToggleButton) rootView.findViewById(R.id.play_pause_toggle);
        pause.setOnClickListener(this);

        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        btnProfileVideo = (ImageView) rootView.findViewById(R.id.btn_profile_video);
        btnProfileVideo.setOnClickListener(this);
    }

    /**
     * Applies mPlayerData to the controls, so setPlayerData must be called first.
     */
    public void initData() {
        if (mPlayerData.isFavorite()) {
            imageViewFavorite.setVisibility(View.VISIBLE);
        } else {
            imageViewFavorite.setVisibility(View.GONE);
        }

        // For live content the timeline, both times and the play/pause toggle are hidden;
        // otherwise they are shown and the seek bar is wired to mSeekListener.
        if (mPlayerData.isLive()) {
            timeCurrent.setVisibility(View.INVISIBLE);
            time.setVisibility(View.INVISIBLE);
            mediacontrollerProgress.setVisibility(View.INVISIBLE);
            pause.setVisibility(View.GONE);
            tvDivide.setVisibility(View.GONE);
            llTime.setVisibility(View.INVISIBLE);
        } else {
            timeCurrent.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            mediacontrollerProgress.setVisibility(View.VISIBLE);
            pause.setVisibility(View.VISIBLE);
            tvDivide.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);

            if (mediacontrollerProgress != null) {
                mediacontrollerProgress.setOnSeekBarChangeListener(mSeekListener);
                // Progress is kept in thousandths of the duration, 0 at the start and 1000 at the
                // end; setProgress and mSeekListener both rely on this scale.
                mediacontrollerProgress.setMax(1000);
            }
        }

        if (mPlayerData.isHaveEpisode()) {
            buttonEpi.setVisibility(View.VISIBLE);
        } else {
            buttonEpi.setVisibility(View.GONE);
        }

        if (mPlayerData.isHaveSub()) {
            buttonSub.setVisibility(View.VISIBLE);
        } else {
            buttonSub.setVisibility(View.GONE);
        }

        // The name is rendered as HTML; a null or empty name leaves whatever text the view already
        // had.
        if (mPlayerData.getMovieName() != null && !mPlayerData.getMovieName().isEmpty()) {
            textViewFilmName.setText(Html.fromHtml(mPlayerData.getMovieName()));
        }

        // isFavorite decides whether the icon shows at all, while isAddFav picks its active or
        // inactive image.
        if (mPlayerData.isAddFav()) {
            imageViewFavorite.setImageResource(R.drawable.favplayeractive);
        } else {
            imageViewFavorite.setImageResource(R.drawable.favplayer);
        }

        if (mPlayerData.isShareShow()) {
            imageViewShare.setVisibility(View.VISIBLE);
        } else {
            imageViewShare.setVisibility(View.GONE);
        }
    }

    /**
     * Checked means paused, matching setProgress, which checks the toggle when the player will not
     * play when ready.
     */
    public void updatePlayPause(boolean isPause) {
        pause.setChecked(isPause);
    }

    public void updateFullScree(boolean isFull) {
        if (isFull) {
            fullscreen.setImageResource(R.drawable.exfullplayer);
        } else {
            fullscreen.setImageResource(R.drawable.fullplayer);
        }

    }

    /**
     * Maps the tapped view's id to a ControlButton and forwards it; when no callback is set, taps
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewFavorite) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.FAVORITE);
            }
        } else if (v.getId() == R.id.imageViewShare) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.SHARE);
            }
        } else if (v.getId() == R.id.buttonSub) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.CC);
            }
        } else if (v.getId() == R.id.buttonEpi) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.EPISODE);
            }
        } else if (v.getId() == R.id.fullscreen) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.FULL_SCREEN);
            }
        } else if (v.getId() == R.id.play_pause_toggle) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.PLAY);
            }
        } else if (v.getId() == R.id.iv_back) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.EXIT);
            }
        } else if (v.getId() == R.id.btn_profile_video) {
            if (mCallback != null) {
                mCallback.onButtonClick(ControlButton.PROFILE);
            }
        }
    }

    public void setPlayerData(PlayerData mPlayerData) {
        this.mPlayerData = mPlayerData;
    }

    /**
     * Also stores the new state in mPlayerData, so a later initData shows the same icon.
     */
    public void updateStatusFav(boolean isFav) {
        mPlayerData.setAddFav(isFav);
        if (isFav) {
            imageViewFavorite.setImageResource(R.drawable.favplayeractive);
        } else {
            imageViewFavorite.setImageResource(R.drawable.favplayer);
        }
    }

    public void updateActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * A delay of 0 applies the change now. Otherwise any pending change is cancelled and a new
     * Timer applies this one after the delay. The timer runs on its own thread, so the change is
     * posted to the UI thread through mActivity, which updateActivity must have set.
     */
    public void setControlsVisible(final boolean visible, int howMilliseconds) {
        if (howMilliseconds == 0) {
            setControlsVisible(visible);
        } else {
            if (controlsTimer != null) {
                controlsTimer.cancel();
            }

            controlsTimer = new Timer();
            controlsTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setControlsVisible(visible);
                        }
                    });
                }
            }, howMilliseconds);
        }
    }

    public boolean getControlsVisiable() {
        return controlsVisible;
    }

    /**
     * Cancels any pending delayed change first, so a direct call overrides it. A request for the
     * current state returns early, which avoids replaying the fade and restarting the refresh
     * loop. Fades play only when the view's visibility actually flips, and exceptions are printed,
     * not rethrown.
     */
    public void setControlsVisible(boolean visible) {
        try {

            if (controlsTimer != null) {
                controlsTimer.cancel();
            }

            if (visible == controlsVisible)
                return;

            controlsVisible = visible;

            if (visible) {
                Animation fade_in = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                if (this.getVisibility() == GONE) {
                    this.setVisibility(VISIBLE);
                    this.startAnimation(fade_in);
                }
            } else {
                Animation fade_out = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                if (this.getVisibility() == VISIBLE) {
                    this.setVisibility(GONE);
                    this.startAnimation(fade_out);
                }
            }
            // When shown, this starts the one-second progress refresh; when hidden, the posted
            // runnable runs once and does nothing.
            setTime(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SeekBar getSeekBar() {
        if (mediacontrollerProgress != null) {
            return mediacontrollerProgress;
        }
        return null;
    }

    public TextView getTime() {
        return time;
    }

    public void setTime(TextView time) {
        this.time = time;
    }

    public TextView getTimeCurrent() {
        return timeCurrent;
    }

    public void setTimeCurrent(TextView timeCurrent) {
        this.timeCurrent = timeCurrent;
    }

    /**
     * Source of position, duration, buffer level and play state; set it with setmPlayer before the
     * controls are shown.
     */
    DemoPlayer mPlayer;

    public void setmPlayer(DemoPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    /**
     * Copies the player's state into the seek bar, time labels and toggle, and returns the
     * position in ms. With no player set, or while a drag is in progress, it returns 0 without
     * touching anything, so the refresh loop does not move the thumb under the user's finger.
     * Example: position 30000 and duration 120000 give progress 1000 * 30000 / 120000 = 250.
     */
    private int setProgress() {

        if (mPlayer == null || isSeek) {
            return 0;
        }
        int position = (int) mPlayer.getCurrentPosition();
        int duration = (int) mPlayer.getDuration();
        if (mediacontrollerProgress != null) {
            // A duration of 0 or less leaves the thumb unchanged. In int arithmetic, 1000 *
            // position would pass Integer.MAX_VALUE once position exceeds 2,147,483 ms, about 36
            // minutes.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mediacontrollerProgress.setProgress((int) pos);
            }
            // The percentage is scaled by 10 onto the 0..1000 bar, so 40 becomes 400.
            int percent = mPlayer.getBufferedPercentage();
            mediacontrollerProgress.setSecondaryProgress(percent * 10);
        }

        if (time != null)
            time.setText(stringForTime(duration));
        if (timeCurrent != null)
            timeCurrent.setText(stringForTime(position));
        if (mPlayer.getPlayWhenReady()) {
            pause.setChecked(false);
        } else {
            pause.setChecked(true);

        }
        return position;
    }

    /**
     * Formats milliseconds as H:MM:SS when there is at least an hour and as MM:SS otherwise,
     * dropping any sub-second remainder. For example, 3725000 gives 1:02:05 and 65000 gives 01:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // mFormatter appends to mFormatBuilder, so clearing it keeps earlier results out of this
        // one.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * isSeek is true from the first user move of the thumb until release; mPositionSeek holds the
     * seek target in ms.
     */
    boolean isSeek = false;
    long mPositionSeek = 0;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Cancels any pending auto-hide and schedules a show instead, so the controls do not
            // fade out during the drag.
            setControlsVisible(true, 3000);
            // A release without a move seeks to where playback already is.
            if (mPlayer != null) mPositionSeek = mPlayer.getCurrentPosition();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mPlayer == null) {
                return;
            }

            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps the 0..1000 progress back to ms, so 250 of a 120000 ms duration gives 30000.
            // The label previews this value, but the player does not move until release.
            long newposition = (mPlayer.getDuration() * progress) / 1000L;
            mPositionSeek = newposition;
            if (timeCurrent != null)
                timeCurrent.setText(stringForTime((int) newposition));
            isSeek = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Runs before isSeek is cleared, so it refreshes the display only when the thumb was
            // not moved.
            setProgress();
            if (mPlayer != null) {
                // Seeks and clears the drag flag, then schedules the controls to hide after 3
                // seconds and reports the target before resetting it to 0.
                mPlayer.seekTo((int) mPositionSeek);
                isSeek = false;
                setControlsVisible(false, 3000);
                if (mCallback != null) {
                    mCallback.onUpdateProgess(mPositionSeek);
                }
                mPositionSeek = 0;
            }
        }
    };

    /**
     * Each call builds a new Handler on the calling thread's looper and a new runnable. When loop
     * is true, the runnable refreshes progress and reposts itself every second through the
     * mHandler and mRunnable fields.
     */
    private void setTime(final boolean loop) {
        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                if (loop) {
                    setProgress();
                    mHandler.postDelayed(mRunnable, 1000);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Implemented by the host: onUpdateProgess receives the seek target in ms after a drag, and
     * onButtonClick receives each tapped control.
     */
    public interface Callback {

        public void onUpdateProgess(long progess);

        public void onButtonClick(ControlButton type);

        public void togglePlayBack();
    }
}
