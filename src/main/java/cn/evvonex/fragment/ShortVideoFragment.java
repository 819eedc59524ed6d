/*
 * Plays a vertically paged feed of short videos through one shared VideoView that moves to
 * whichever page is selected. initData binds the pager, builds the adapter over mVideoList and the
 * player, then fetches the first batch with autoPlay on. Later batches are appended when a drag
 * starts on the last loaded page. Scroll state drives the PreloadManager, which is paused while
 * scrolling and resumed when idle; mCurPos records which item is playing. Lifecycle and
 * hidden-state callbacks pause and resume the player, and onDestroy releases it, clears preload
 * tasks and unbinds.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.adapter.ShortVideoAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.ShortVideoBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.cache.PreloadManager;
import cn.evvonex.widget.ShortVideoController;
import cn.evvonex.widget.ShortVideoRenderViewFactory;
import cn.evvonex.widget.VerticalViewPager;

import com.dueeeke.videoplayer.player.VideoView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoFragment extends BaseFragment {
    private static final String TAG = "ShortVideoFragment";
    /**
     * The same list object is given to the adapter, so appending here and notifying makes the new
     * pages appear.
     */
    private List<ShortVideoBean.VideoData> mVideoList = new ArrayList<>();
    /**
     * Set by the drag handler when a fetch starts, and cleared on both success and error.
     */
    private boolean mIsLoadingData;//避免多次加载数据
    private PreloadManager mPreloadManager;
    private Unbinder mUnbinder;
    @BindView(R.id.vvp)
    VerticalViewPager mViewPager;
    private VideoView mVideoView;
    private ShortVideoController mController;
    private ShortVideoAdapter mShortVideoAdapter;
    /**
     * Starts at 0, so onPageSelected ignores page 0 until another page has played; the first video
     * is started by addData's autoPlay instead.
     */
    private int mCurPos;
    /**
     * Latest value from onHiddenChanged; onResume resumes playback only while this is false.
     */
    private boolean isHidden;
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_short_video;
    }

    @Override
    protected void initData() {
        // Views must be bound before initViewPager touches mViewPager, and the preload manager
        // must exist before addData's success path reaches startPlay.
        mUnbinder= ButterKnife.bind(this,getLayout());
        initViewPager();
        initVideoView();
        mPreloadManager = PreloadManager.getInstance(CommonUtils.getContext());
        addData(true);
    }

    @Override
    protected void initView() {
        hideTitleBar();
    }
    private void initVideoView() {
        // One looping player serves all pages; startPlay detaches it and re-adds it to the
        // selected page's container.
        mVideoView = new VideoView<>(getActivity());
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(ShortVideoRenderViewFactory.create());
        mController = new ShortVideoController(getActivity());
        mVideoView.setVideoController(mController);
    }


    private void initViewPager() {
        // Keeps 5 pages on each side attached; startPlay can only find pages that are attached
        // children.
        mViewPager.setOffscreenPageLimit(5);
        mShortVideoAdapter = new ShortVideoAdapter(mVideoList);
        mViewPager.setAdapter(mShortVideoAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int mCurItem;

            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Logger.d("onPageScrolled:" + position + " mCurItem:" + mCurItem);
                // Direction is judged against the page where the drag began, e.g. dragging from
                // page 4 and reaching position 3 sets reverse to true; a position equal to
                // mCurItem leaves the flag unchanged.
                if (position == mCurItem) return;
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == mCurPos) return;
                Logger.d("onPageSelected:" + position + " mCurItem:" + mCurItem);
                startPlay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if(state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // If the drag starts on the last loaded page, the next batch is fetched; e.g.
                    // with 10 videos, a drag from page 9 calls addData(false). mIsLoadingData
                    // stops repeated drags from starting a second fetch.
                    mCurItem = mViewPager.getCurrentItem();
                    if (mCurItem == mVideoList.size() - 1 && !mIsLoadingData) {
                        mIsLoadingData = true;
                        addData(false);
                        Logger.d("加载数据 mCurItem:" + mCurItem+"总个数："+mVideoList.size());
                    }
                }
                Logger.d("onPageScrollStateChanged:" + "state " + state + " mCurItem:" + mCurItem);
                // Preloading runs only while the pager is idle, around mCurPos and in the last
                // scroll direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    private void startPlay(int position) {
        // Only attached children are searched, matched by the position stored in each child's
        // ViewHolder tag; if the selected page is not attached, nothing plays and mCurPos is
        // unchanged.
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            ShortVideoAdapter.ViewHolder viewHolder = (ShortVideoAdapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition == position) {
                // The player is released and removed from its previous page before it gets a new
                // URL and parent, since a view can have only one parent.
                mVideoView.release();
                CommonUtils.removeViewFromParent(mVideoView);

                ShortVideoBean.VideoData baseBean = mVideoList.get(position);
                // The raw source is passed through the preload manager to get the URL that is
                // actually played.
                String playUrl = mPreloadManager.getPlayUrl(baseBean.getVedioSrc());
                Logger.d("ShortVideoFragment"+" startPlay: " + "position: " + position + "  url: " + playUrl);
                mVideoView.setUrl(playUrl);
                mController.addControlComponent(viewHolder.mShortVideoItemView, true);
                // Index 0 places the player behind the container's other children.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
                mCurPos = position;
                break;
            }
        }
    }
    /**
     * Each successful call appends to the list and never replaces it. With autoPlay, startPlay(0)
     * is posted so that it runs after the pager has handled the data change, when the new pages
     * can exist as children.
     */
    public void addData(boolean autoPlay) {
        addDisposable(ServiceFactory.getApiService().shortVideoData(),new BaseObserver<ShortVideoBean>(){

            @Override
            public void onSuccess(ShortVideoBean o) {
                Logger.e(TAG+"shortVideoData  onSuccess");
                if (o!=null&&o.getData()!=null&&o.getData().size()>0) {
                    mVideoList.addAll(o.getData());
                    mShortVideoAdapter.notifyDataSetChanged();
                    if (autoPlay) {
                        mViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                startPlay(0);
                            }
                        });
                    }
                }
                // Cleared even on an empty response, so the next drag on the last page can try
                // again.
                mIsLoadingData = false;

            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG+"shortVideoData  onSuccess");
                mIsLoadingData = false;
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused when resumed, while onPause pauses whether hidden or not.
        if (!isHidden&&mVideoView!=null) {
            mVideoView.resume();
        }
        Logger.e(TAG+"onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView!=null) {
            mVideoView.pause();
        }
        Logger.e(TAG+"onPause");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e(TAG+"setUserVisibleHint");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden=hidden;
        if (hidden&&mVideoView!=null){
            mVideoView.pause();
        }
        else if (!hidden&&mVideoView!=null){
            mVideoView.resume();
        }
        Logger.e(TAG+"onHiddenChanged"+"+"+hidden);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e(TAG+"onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player and drops pending preload work before the bound views are
        // cleared.
        if (mVideoView != null) mVideoView.release();
        mPreloadManager.removeAllPreloadTask();
        mUnbinder.unbind();
        Logger.e(TAG+"onDestroy");
    }
}
