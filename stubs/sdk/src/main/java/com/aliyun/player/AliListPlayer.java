// Stand-in for Aliyun player SDK (com.aliyun.player): a player for a list of videos. It decodes
// nothing. It keeps the sources (by uid), settings, surface and listeners it is given, and plays
// a video as a timer of PLAY_TIME_MS, reporting on the main looper:
// - moveTo(uid) -> state prepared + onPrepared; moveTo a uid never added -> state error + onError;
// - start() -> state started (+ onRenderingStart the first time for that video); after stop() it
//   plays the video again from its start;
// - the end of the video -> state completion + onCompletion, or, when looping, the same video
//   again with no report;
// - pause() -> paused; stop() -> stopped; release() drops everything.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;

import java.util.HashMap;
import java.util.Map;

public class AliListPlayer {

    /** How long each stand-in video plays. */
    static final long PLAY_TIME_MS = 15000;
    /** Error code for a uid that was never added to the list. */
    static final int ERROR_UNKNOWN_UID = 1;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mSources = new HashMap<>();
    private PlayerConfig mConfig = new PlayerConfig();
    private boolean mLoop;
    private int mPreloadCount;
    private Surface mSurface;
    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnRenderingStartListener mOnRenderingStartListener;
    private IPlayer.OnInfoListener mOnInfoListener;
    private IPlayer.OnErrorListener mOnErrorListener;
    private IPlayer.OnCompletionListener mOnCompletionListener;
    private IPlayer.OnStateChangedListener mOnStateChangedListener;

    private int mState = IPlayer.STATE_IDLE;
    private String mCurrentUid;
    private boolean mRenderingStarted;
    /** Playing time of the current video before the latest start(). */
    private long mPlayedMs;
    private long mStartedAt;

    private final Runnable mEndOfVideo = new Runnable() {
        @Override
        public void run() {
            if (mState != IPlayer.STATE_STARTED) return;
            mPlayedMs = 0;
            if (mLoop) {
                mStartedAt = SystemClock.uptimeMillis();
                mMainHandler.postDelayed(this, PLAY_TIME_MS);
                return;
            }
            setState(IPlayer.STATE_COMPLETION);
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
        }
    };

    AliListPlayer(Context context) {
        mContext = context;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public void setPreloadCount(int count) {
        mPreloadCount = count;
    }

    public PlayerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PlayerConfig config) {
        mConfig = config;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    /** Nothing is drawn, so there is nothing to redraw. */
    public void redraw() {
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        mOnRenderingStartListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void addUrl(String url, String uid) {
        mSources.put(uid, url);
    }

    public void addVid(String vid, String uid) {
        mSources.put(uid, vid);
    }

    public void moveTo(String uid) {
        mMainHandler.removeCallbacks(mEndOfVideo);
        mCurrentUid = uid;
        mPlayedMs = 0;
        mRenderingStarted = false;
        if (uid == null || !mSources.containsKey(uid)) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(IPlayer.STATE_ERROR);
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(new ErrorInfo(ERROR_UNKNOWN_UID, "no source added for uid " + mCurrentUid));
                    }
                }
            });
            return;
        }
        setState(IPlayer.STATE_INITIALIZED);
        final String preparing = uid;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A later moveTo or a stop makes this one stale.
                if (!preparing.equals(mCurrentUid) || mState != IPlayer.STATE_INITIALIZED) return;
                setState(IPlayer.STATE_PREPARED);
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
            }
        });
    }

    /** The credentials are not needed by the stand-in. */
    public void moveTo(String uid, StsInfo stsInfo) {
        moveTo(uid);
    }

    public void start() {
        if (mState != IPlayer.STATE_PREPARED && mState != IPlayer.STATE_PAUSED
                && mState != IPlayer.STATE_COMPLETION && mState != IPlayer.STATE_STOPPED) return;
        if (mCurrentUid == null) return;
        if (mState == IPlayer.STATE_COMPLETION) mPlayedMs = 0;
        mStartedAt = SystemClock.uptimeMillis();
        setState(IPlayer.STATE_STARTED);
        mMainHandler.postDelayed(mEndOfVideo, PLAY_TIME_MS - mPlayedMs);
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == IPlayer.STATE_STARTED && mOnRenderingStartListener != null) {
                        mOnRenderingStartListener.onRenderingStart();
                    }
                }
            });
        }
    }

    public void pause() {
        if (mState != IPlayer.STATE_STARTED) return;
        mMainHandler.removeCallbacks(mEndOfVideo);
        mPlayedMs += SystemClock.uptimeMillis() - mStartedAt;
        setState(IPlayer.STATE_PAUSED);
    }

    public void stop() {
        mMainHandler.removeCallbacks(mEndOfVideo);
        if (mState == IPlayer.STATE_IDLE || mState == IPlayer.STATE_STOPPED) return;
        mPlayedMs = 0;
        mRenderingStarted = false;
        setState(IPlayer.STATE_STOPPED);
    }

    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
        mSources.clear();
        mCurrentUid = null;
        mSurface = null;
        mOnPreparedListener = null;
        mOnRenderingStartListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
        mOnCompletionListener = null;
        mOnStateChangedListener = null;
        mState = IPlayer.STATE_IDLE;
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (mOnStateChangedListener != null) mOnStateChangedListener.onStateChanged(state);
    }
}
