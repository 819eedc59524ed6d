// Stand-in for the dueeeke video player (com.dueeeke.videoplayer): a video view. It decodes
// nothing: it keeps the url, render view factory, controller and looping it is given and plays a
// video as a timer of PLAY_TIME_MS. Each play state goes to the controller (and through it to
// its components), on the main looper:
// start() -> STATE_PREPARING, then STATE_PREPARED and STATE_PLAYING; the end of the video ->
// STATE_PLAYBACK_COMPLETED, or, when looping, the same video again with no report; pause() ->
// STATE_PAUSED; resume() -> STATE_PLAYING; release() -> STATE_IDLE; start() with no url ->
// STATE_ERROR. The type parameter names the decoding engine, which the stand-in does not have.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.render.RenderViewFactory;

public class VideoView<P> extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /** How long each stand-in video plays. */
    static final long PLAY_TIME_MS = 15000;

    /** Timers run on the main looper, whether or not the view is attached. */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private boolean mLooping;
    private RenderViewFactory mRenderViewFactory;
    private View mRenderView;
    private BaseVideoController mController;
    private int mState = STATE_IDLE;
    /** Playing time of the current video before the latest (re)start. */
    private long mPlayedMs;
    private long mStartedAt;

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PREPARING) return;
            setState(STATE_PREPARED);
            play();
        }
    };

    private final Runnable mEndOfVideo = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PLAYING) return;
            mPlayedMs = 0;
            if (mLooping) {
                mStartedAt = SystemClock.uptimeMillis();
                mMainHandler.postDelayed(this, PLAY_TIME_MS);
                return;
            }
            setState(STATE_PLAYBACK_COMPLETED);
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setRenderViewFactory(RenderViewFactory factory) {
        mRenderViewFactory = factory;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        if (controller != null) {
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) parent.removeView(controller);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void start() {
        if (mState == STATE_PAUSED) {
            resume();
            return;
        }
        if (mState == STATE_PREPARING || mState == STATE_PREPARED || mState == STATE_PLAYING) return;
        if (TextUtils.isEmpty(mUrl)) {
            setState(STATE_ERROR);
            return;
        }
        if (mRenderView == null && mRenderViewFactory != null) {
            mRenderView = mRenderViewFactory.createRenderView(getContext());
            addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mPlayedMs = 0;
        setState(STATE_PREPARING);
        mMainHandler.post(mPrepared);
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mMainHandler.removeCallbacks(mEndOfVideo);
            mPlayedMs += SystemClock.uptimeMillis() - mStartedAt;
            setState(STATE_PAUSED);
        } else if (mState == STATE_PREPARING) {
            // It stays paused once prepared; resume() plays it.
            mMainHandler.removeCallbacks(mPrepared);
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mState == STATE_PAUSED) play();
    }

    public void release() {
        mMainHandler.removeCallbacks(mPrepared);
        mMainHandler.removeCallbacks(mEndOfVideo);
        if (mRenderView != null) {
            removeView(mRenderView);
            mRenderView = null;
        }
        mPlayedMs = 0;
        setState(STATE_IDLE);
    }

    private void play() {
        mStartedAt = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
        mMainHandler.postDelayed(mEndOfVideo, PLAY_TIME_MS - mPlayedMs);
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (mController != null) mController.setPlayState(state);
    }
}
