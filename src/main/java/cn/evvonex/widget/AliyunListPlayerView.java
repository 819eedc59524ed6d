/*
 * Wraps one Aliyun list player and a TextureView container for playing a list of short videos.
 * Callers add sources with addUrl or addVid under a uid, and they supply a correlation table that
 * maps list positions to those uids. startPlay moves the player to the uid for a position, and the
 * prepared listener starts it. The texture's Surface is handed to the player when it becomes
 * available. Single taps toggle pause. Player states are saved in mPlayerState by a weakly held
 * listener and passed on to an optional observer. The container is inflated but not added to this
 * view; it is public so it can be placed in an item's FrameLayout, and stopPlay detaches it again.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.evvonex.R;
import cn.evvonex.bean.ShortVideoBean;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class AliyunListPlayerView extends FrameLayout implements ShortVideoItemView.OnUiListener {

    private AliListPlayer mAliListPlayer;
    private List<ShortVideoBean.VideoData> mVideoListBean;
    private GestureDetector mGestureDetector;
    private StsInfo mStsInfo;
    private SparseArray<String> mCorrelationTable;
    /**
     * Not a child of this view; callers attach it where the current video should appear.
     */
    public View mListPlayerContainer;
    private TextureView mListPlayerTextureView;
    private Surface mSurface;
    private int mCurrentPosition; //当前视频播放的下标
    private boolean mIsPause;
    private boolean mIsLoadingData; //是否正在刷新或者加在数据
    private int mLastStopPosition = -1;
    /**
     * Last state reported by the player; stays 0 until the first state callback arrives.
     */
    private int mPlayerState = 0;
    private TextView mRefreshTextView;
    private OnRefreshDataListener onRefreshDataListener;
    private boolean isEnd;

    private OnPlayStateChangedListener onPlayStateChangedListener;
    private static final int DEFAULT_PRELOAD_NUMBER = 5;  //设置默认预加载视频个数

    public interface OnRefreshDataListener{

        void onLoadMore();

        void onRefresh();
    }

    public AliyunListPlayerView(Context context) {
        super(context);
        initVideoView();
    }


    public AliyunListPlayerView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initVideoView();
    }

    public AliyunListPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    /**
     * The player is created before the view, so the surface callback can hand its Surface straight
     * to the player.
     */
    private void initVideoView() {
        initListPlayer();
        initListPlayerView();
    }

    private void initListPlayer() {
        mAliListPlayer = AliPlayerFactory.createAliListPlayer(getContext());
        // 设置循环播放
        mAliListPlayer.setLoop(true);
        // The preload count passed is 5 - 3 = 2, not DEFAULT_PRELOAD_NUMBER itself.
        mAliListPlayer.setPreloadCount(DEFAULT_PRELOAD_NUMBER - 3);      //播放器初始化之后，设置预加载视频个数
        PlayerConfig mPlayerConfig = mAliListPlayer.getConfig();
        mPlayerConfig.mClearFrameWhenStop = true; //停止时清除当前帧
        // The changed config is written back with setConfig so the setting applies.
        mAliListPlayer.setConfig(mPlayerConfig);
        //监听播放器的状态发生变化
        mAliListPlayer.setOnStateChangedListener(new VideoPlayerStateChangedListener(this));

        //监听播放器播放准备完成事件
        mAliListPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {

                // Playback starts as soon as a source is prepared, so moveTo/startPlay is enough
                // to play a video.
                mAliListPlayer.start();
                Logger.d("setOnPreparedListener");
            }
        });

        mAliListPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {

            }
        });

        mAliListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {

            }
        });
        mAliListPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d("ErrorInfo"+errorInfo.getCode()+" --- "+errorInfo.getMsg());
            }
        });

        mAliListPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {

            }
        });


    }

    private void initListPlayerView() {

        mListPlayerContainer = View.inflate(getContext(), R.layout.layout_list_player_view, null);
        mListPlayerTextureView = mListPlayerContainer.findViewById(R.id.list_player_textureview);
        mListPlayerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new Surface wraps each texture that becomes available and is released with it.
                // redraw shows the current frame on it immediately.
                mSurface = new Surface(surface);
                if (mAliListPlayer != null) {
                    mAliListPlayer.setSurface(mSurface);
                    mAliListPlayer.redraw();
                }
                Logger.d("onSurfaceTextureAvailable"+"width:" + width + "height:" + height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Redraws the current frame at the new size.
                if (mAliListPlayer != null) {
                    mAliListPlayer.redraw();
                }
                Logger.d("onSurfaceTextureSizeChanged"+"width:" + width + "height:" + height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The old Surface is released and cleared so the next available texture gets a
                // fresh one; returning true lets the TextureView release the SurfaceTexture
                // itself.
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // onDown returns true so the detector keeps getting the gesture; onSingleTapConfirmed
        // fires only for a tap that is not part of a double tap.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onPauseClick();
                return true;
            }


            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        mListPlayerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the container goes to the detector.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Does nothing while no refresh listener is set.
     */
    public void loadMore() {
        if (onRefreshDataListener != null) {
            onRefreshDataListener.onLoadMore();
        }
    }
    /**
     * 向列表播放器添加视频地址
     *
     * @param vid 视频地址
     * @param uid 唯一id
     */
    public void addUrl(String vid, String uid) {
        if (mAliListPlayer != null) {
            mAliListPlayer.addUrl(vid, uid);
        }
    }


    /**
     * 开始播放视频
     * @param position 视频播放的坐标
     */
    public void startPlay(int position) {
        // setCorrelationTable must have been called first; the position is looked up as a key,
        // e.g. position 3 moves to the uid stored under key 3.
        mIsPause = false;
        mAliListPlayer.moveTo(mCorrelationTable.get(position));
    }


    /**
     * 播放/暂停控制
     */
    public void onPauseClick() {
        // Toggles on mIsPause, which reflects only this view's own pause/resume calls, not
        // mPlayerState.
        if (mIsPause) {
            resumePlay();
        } else {
            pausePlay();
        }
    }


    /**
     * 公用的Sts令牌
     * @param stsInfo
     */
    public void setStsInfo(StsInfo stsInfo) {
        this.mStsInfo = stsInfo;
    }

    public void moveTo(String uid) {
        if (mAliListPlayer != null) {
            mAliListPlayer.moveTo(uid);
        }

    }

    /**
     * Moves to uid using the STS credentials given here instead of any stored ones.
     */
    public void moveTo(String uid, StsInfo stsInfo) {
        if (mAliListPlayer != null) {
            mAliListPlayer.moveTo(uid, stsInfo);
        }
    }

    public void addVid(String vid, String uid) {
        if (mAliListPlayer != null) {
            mAliListPlayer.addVid(vid, uid);
        }
    }

    /**
     * 填充阿里播放id，必须和视频位置一一对应
     */
    public void setCorrelationTable(SparseArray<String> correlationTable) {
        this.mCorrelationTable = correlationTable;
    }


    public SparseArray<String> getCorrelationTable() {
        return this.mCorrelationTable;
    }

    public void stopPlay() {

        // The container is detached only from a FrameLayout parent; other parents keep it.
        ViewParent vp = mListPlayerContainer.getParent();
        if (vp instanceof FrameLayout) {
            //将播放容器从父布局移除
            ((FrameLayout) vp).removeView(mListPlayerContainer);
        }

        // The player stops first and then drops its Surface, so it no longer renders into the
        // detached texture.
        mAliListPlayer.stop();
        mAliListPlayer.setSurface(null);
    }

    public void pausePlay() {
        mIsPause = true;
        mAliListPlayer.pause();  //暂停播放
    }

    public void resumePlay() {
        mIsPause = false;
        mAliListPlayer.start(); //继续播放
    }


    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        mAliListPlayer.setOnRenderingStartListener(listener);
    }
   /**
    * Setting a listener here replaces the one from initListPlayer, including its start() call, so
    * the caller's listener controls when playback begins.
    */
   public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {

       mAliListPlayer.setOnPreparedListener(listener);
   }
    @Override
    public void onPlayBtn() {

    }

    //根据播放状态进行播放和暂停切换（3: 播放中, 4: 暂停, 2: 准备完成, 5: 停止）
    public int switchPlayerState() {
        // Example: state 3 pauses; states 2, 4 or 5 resume; any other state, such as 0 before the
        // first callback, changes nothing. The return value is mPlayerState, which only the state
        // listener writes, never this method.
        if (mPlayerState == 3) {
            pausePlay();
        } else if (mPlayerState == 4 || mPlayerState == 2 || mPlayerState == 5) {
            resumePlay();
        }
        return mPlayerState;
    }

    public void destroy() {

        // Stops and releases the player; the field is not cleared.
        if (mAliListPlayer != null) {
            mAliListPlayer.stop();
            mAliListPlayer.release();
        }
    }

    //获取当前播放器状态
    private static class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {

        /**
         * Weak, so the listener registered with the player does not keep the view alive.
         */
        private WeakReference<AliyunListPlayerView> weakReference;

        public VideoPlayerStateChangedListener(AliyunListPlayerView playerView) {
            super();
            weakReference = new WeakReference<>(playerView);
        }

        @Override
        public void onStateChanged(int newState) {
            AliyunListPlayerView playerView = weakReference.get();
            if (playerView != null) {
                // The state is stored before notifying, so an observer that calls
                // switchPlayerState sees the new value.
                playerView.mPlayerState = newState;
                if (playerView.onPlayStateChangedListener != null) {
                    playerView.onPlayStateChangedListener.onPlayStateChanged(newState);
                }

            }
        }
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener onPlayStateChangedListener) {
      this.onPlayStateChangedListener = onPlayStateChangedListener;
    }


    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(int playerState);
    }
}
