/*
 * Gives fragments a shared page frame: onCreateView inflates layout_base_title, and onViewCreated
 * cancels leftover requests, finds the toolbar, containers, pager and tab indicator, and inflates
 * the subclass head and content layouts. It then runs registerEvent, createPresenter, initData and
 * initView in that order, so the init methods can use both the views and the presenter.
 * setTablayoutEnable switches to tab mode, filling the pager with getDataFragment pages under a
 * MagicIndicator built from getTabTitles. Calls from addToRequestManager and the Rx subscriptions
 * are canceled or cleared when the view is destroyed. The other methods adjust the CommonTopBar
 * and start activities.
 */
package cn.evvonex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.evvonex.R;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.widget.CommonTopBar;
import cn.evvonex.widget.MyViewPager;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import retrofit2.Call;

/**
 * Implements View.OnClickListener with an empty onClick, so a subclass can pass itself as a
 * listener and override onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the host activity in onViewCreated and null before then.
     */
    protected Context mContext;
    private CommonTopBar mCtp;
    /**
     * Retrofit calls tracked for cancellation; cancelAllRequest empties it at each view creation
     * and destruction.
     */
    protected List<Call> requestList = new ArrayList<>();
    protected View mLayout;
    private ViewGroup viewGroup;
    protected LinearLayout mLlContainer;
    /**
     * Built for each view by createPresenter in onViewCreated, after initBaseView and before
     * initData; detached in onDestroyView and set to null only in onDestroy.
     */
    protected BasePresenter presenter;
    private static final String TAG = "BaseFragment";
    /**
     * Created lazily by addDisposable and only ever cleared, never disposed, so it stays usable
     * for later subscriptions.
     */
    private CompositeDisposable mCompositeDisposable;
    private View mDividerLine;

    // talkingData页面统计
    private String talkingDataName = "";
    /**
     * Starts true and is read only through isStaticPageForTalkingData.
     */
    private boolean staticPageForTalkingData = true;
    /**
     * Fallback page name for getTalkingDataName when the toolbar has no title.
     */
    private String pageInfoName;
    private MagicIndicator mPagerIndicator;
    /**
     * Tab-mode pages, fetched from getDataFragment once and reused while the list is non-empty.
     */
    private List<BaseFragment> mDataFragment;
    private MyViewPager mVpCommonBase;
    private FrameLayout mFlContainer;
    /**
     * Head slot, made visible only when getHeadLayoutRes gives a layout.
     */
    private FrameLayout mFlHeadContainer;

    /**
     * Called once per view creation, after the base views are found and before initData; it may
     * return null, since every use of presenter here checks for null first.
     */
    protected abstract BasePresenter createPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each view is inflated anew with the current inflater, so a recreated view holds one copy of
        // the header and content and no view of an earlier activity.
        setRetainInstance(true);
        Logger.d("currentFragment:onCreateView");
        viewGroup = container;
        mLayout = inflater.inflate(R.layout.layout_base_title, container, false);
        // Only the frame is returned; the subclass head and content layouts are added later in
        // onViewCreated.
        return mLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.e("currentFragment:" + this.getClass().getSimpleName());
        // Refreshed on each view creation, so a recreated view of this retained fragment gets the
        // current activity.
        mContext = getActivity();
        // Calls still pending from an earlier view are canceled before the new view starts its
        // own.
        cancelAllRequest();
        initBaseView();
        registerEvent();
        presenter = createPresenter();
        initData();
        initView();

    }

    /**
     * Searches only the frame inflated in onCreateView and returns null before it exists; the
     * result is cast to whatever type the caller assigns, so a wrong type fails at the caller with
     * a ClassCastException.
     */
    public <T extends View> T findView(int id) {
        if (mLayout == null) return null;
        return mLayout.findViewById(id);
    }


    /**
     * The default 0 leaves the head container untouched.
     */
    @LayoutRes
     protected int getHeadLayoutRes() {
        return 0;
    }

    /**
     * Layout inflated into ll_container; 0 means no content layout.
     */
    @LayoutRes
     protected abstract int getLayoutRes();


    private void initContainerView() {
        int layoutRes = getLayoutRes();
        if (layoutRes == 0) return;
        // Because a root is passed, View.inflate attaches the layout to mLlContainer and returns
        // that root, so mCustomContentView holds the container rather than the layout's own top
        // view.
        mCustomContentView = View.inflate(getActivity(), layoutRes, mLlContainer);
    }

    private void initHeadContainerView() {
        int layoutRes = getHeadLayoutRes();
        if (layoutRes == 0) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the root's XML layout params are dropped and the
        // wrap-content params above apply when it is added.
        mCustomHeadContentView = View.inflate(getActivity(), layoutRes, null);
        // The head container is made visible only here.
        mFlHeadContainer.setVisibility(View.VISIBLE);
        mFlHeadContainer.addView(mCustomHeadContentView, params);
    }

    private View mCustomHeadContentView,mCustomContentView;
    /**
     * Moves only the indicator's selection and leaves the pager's current item unchanged; does
     * nothing when the layout has no indicator.
     */
    protected void selectTabAt(int position) {
        if (mPagerIndicator != null)
            mPagerIndicator.onPageSelected(position);
    }

    /**
     * Hides the indicator alone; the pager keeps its own visibility.
     */
    protected void hideTablayout() {
        if (mPagerIndicator != null)
            mPagerIndicator.setVisibility(View.GONE);
    }

    /**
     * Runs only once getView returns the frame; the lookups come first because initTopBar,
     * initHeadContainerView and initContainerView use the fields they fill, and the head is
     * inflated before the content.
     */
    protected void initBaseView() {
        View mview=getView();
        if (null != mview) {
            mLlContainer = mview.findViewById(R.id.ll_container);
            mCtp = mview.findViewById(R.id.toolbar);
            mDividerLine=mview.findViewById(R.id.divider_line);
            mVpCommonBase = mview.findViewById(R.id.vp_common_base);
            mFlContainer = mview.findViewById(R.id.fl_container);
            mFlHeadContainer = mview.findViewById(R.id.fl_headContainer);
            mPagerIndicator = mview.findViewById(R.id.my_pager_indicator);
            initTopBar();
            initHeadContainerView();
            initContainerView();
        }
    }


    /**
     * getDataFragment must return a non-empty list here, since its size is used directly;
     * getTabTitles is called twice, once for the pager adapter and once for the indicator.
     */
    protected void setTablayoutEnable() {
        mVpCommonBase.setVisibility(View.VISIBLE);
        mPagerIndicator.setVisibility(View.VISIBLE);
        if (mDataFragment == null || mDataFragment.size() == 0) {
            mDataFragment = getDataFragment();
        }
        // The limit keeps every page alive: with 3 fragments it is 2, so pages 0 and 2 both stay
        // created while page 1 is shown.
        mVpCommonBase.setOffscreenPageLimit(mDataFragment.size() - 1);
        mVpCommonBase.setAdapter(new CommonTabVpAdapter(getChildFragmentManager(), mDataFragment, getTabTitles()));
        // Titles map to pages by index: tab i shows titles[i] and selects page i when clicked.
        initTabLayout(getTabTitles());
    }

    /**
     * 配置tab
     *
     * @param titles
     */
    private void initTabLayout(CharSequence[] titles) {
        // Adjust mode off lets tabs keep their own text width and the bar scroll; follow-touch
        // moves the indicator with the finger during a swipe.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setFollowTouch(true);
        //设置缩放效果
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One tab per title; an empty array gives no tabs.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title changes scale and weight as the pager scrolls, on top of the color
                // fade that ColorTransitionPagerTitleView supplies.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context) {
                    /**缩放最小倍数*/
                    private float mMinScale = 0.75f;

                    /**
                     * 当前选中的 position 逐渐离开 position
                     * @param index 当前离开的 position
                     * @param totalCount
                     * @param leavePercent [1.0,0.0]
                     * @param leftToRight
                     */
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        super.onLeave(index, totalCount, leavePercent, leftToRight);
                        //动画左右缩小
                        setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
                        setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
                        setTypeface(Typeface.DEFAULT);
                    }

                    /**
                     * 当前选中的 position 逐渐靠近 position
                     * @param index 当前靠近的 position
                     * @param totalCount
                     * @param enterPercent [0.0,1.0]
                     * @param leftToRight
                     */
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        super.onEnter(index, totalCount, enterPercent, leftToRight);
                        //动画左右放大
                        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
                        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
                        setTypeface(Typeface.DEFAULT_BOLD);
                    }
                };

                simplePagerTitleView.setText(titles[index]);
                // setTextSize with a bare number uses sp units.
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(CommonUtils.getResColor(R.color.black));
                simplePagerTitleView.setSelectedColor(CommonUtils.getResColor(R.color.ir_invite_main_bg));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured per tab, so a click selects that tab's page, and the
                        // indicator follows through the ViewPagerHelper binding.
                        mVpCommonBase.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                //设置指示器的显示模式
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //设置指示器的显示宽度
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                //设置指示器的高度
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                //设置指示器的圆角
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                //设置动画开始的插值器
                indicator.setStartInterpolator(new AccelerateInterpolator());
                //设置动画结束时的插值器
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                //设置指示器的颜色
                indicator.setColors(Color.parseColor("#E84D59"));
                return indicator;
            }
        });
        mPagerIndicator.setNavigator(commonNavigator);
        // The binding forwards the pager's scroll and selection callbacks to the indicator, which
        // drives the scale and color changes above as the user swipes.
        ViewPagerHelper.bind(mPagerIndicator, mVpCommonBase);

    }

    /**
     * 设置viewpage滑动监听
     *
     * @param pageChangeListener
     */
    protected void setViewPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Listeners are added, not replaced, so each call registers one more; null is ignored, and
        // the pager must already have been found by initBaseView.
        if (pageChangeListener != null) {
            mVpCommonBase.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * The default empty array gives no tabs; tab-mode subclasses override it together with
     * getDataFragment.
     */
    protected CharSequence[] getTabTitles() {
        return new CharSequence[]{};
    }

    /**
     * The default is null, so setTablayoutEnable needs an override that returns the pages.
     */
    protected List<BaseFragment> getDataFragment() {
        return null;
    }

    /**
     * 初始化TopBar
     */
    protected void initTopBar() {
        if (mCtp != null) {
            mCtp.setOnLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while the left image is hidden, so hideBackIcon turns off
                    // the back action without removing this listener.
                    if(mCtp.isLeftImgVisible()) {
                        topLeftClickAction();
                    }
                }
            });
            mCtp.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topRightClickAction();
                }
            });
            mCtp.setOnWebFinishListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the host activity directly, without going through topLeftClickAction.
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 设置左边标题
     *
     * @param leftTitle
     */
    protected void setLeftText(String leftTitle) {
        if (mCtp != null) {
            mCtp.setLeftTitle(leftTitle);
        }
    }

    /**
     * 设置中间的标题
     *
     * @param titleId
     */
    public void setMiddleTitle(@StringRes int titleId) {
        // A non-positive id or a missing toolbar leaves the current title as it is.
        if (mCtp != null && titleId > 0) {
            mCtp.setMiddleTitle(titleId);
        }
    }

    public void setMiddleTitle(String title) {
        // Null or empty text is ignored, so the earlier title stays.
        if (mCtp != null && !TextUtils.isEmpty(title)) {
            mCtp.setMiddleTitle(title);
        }
    }

    /**
     * 设置是否显示右侧button
     *
     * @param visible
     */
    public void setRightLayoutVisibility(boolean visible) {
        if (mCtp != null) {
            mCtp.setRightLayoutVisibility(visible);
        }
    }

    /**
     * 设置是否显示关闭网页按钮
     *
     * @param visible
     */
    public void setWebFinishVisibility(boolean visible) {
        if (mCtp != null) {
            mCtp.setWebFinishVisibility(visible);
        }
    }


    /**
     * 设置右侧图标
     *
     * @param resId 资源id
     */
    public void setRightBgImg(@DrawableRes int resId) {
        if (mCtp != null){
            mCtp.setRightBackgroundResource(resId);
        }
    }

    /**
     * 设置右侧文字
     *
     * @param rightTitle
     */
    public void setRightTitle(String rightTitle) {
        if (mCtp != null)
            mCtp.setRightTitle(rightTitle);
    }

    /**
     * 设置右侧文字
     *
     * @param rightTitle
     */
    public void setRightTitle(@StringRes int rightTitle) {
        if (mCtp != null)
            mCtp.setRightTitle(rightTitle);
    }

    /**
     * 设置右侧文字颜色
     *
     * @param color
     */
    public void setRightTitleTextColor(@ColorInt int color) {
        if (mCtp != null) {
            TextView tvRight = findView(R.id.tv_right);
            // 0 and -1 are skipped; as ARGB values these are fully transparent and opaque white,
            // so neither color can be applied here. The view is found by tv_right in the whole
            // frame, not through the toolbar.
            if (color != 0 && color != -1)
                tvRight.setTextColor(color);
        }
    }


    /**
     * 设置左侧图标
     *
     * @param resId 资源id
     */
    public void setLeftBgImg(@DrawableRes int resId) {
        if (mCtp != null)
            mCtp.setLeftBackgroundResource(resId);
    }

    /**
     * 隐藏标题部分
     */
    public void hideTitleBar() {
        // The toolbar and divider are used here without a null check, so the layout must contain
        // both.
        mCtp.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
    }

    /**
     * 显示标题部分
     */
    public void showTitleBar() {
        mCtp.setVisibility(View.VISIBLE);
        mDividerLine.setVisibility(View.VISIBLE);
    }


    /**
     * 右侧按钮点击事件重写此方法进行操作
     */
    protected void topRightClickAction() {
    }

    /**
     * 左侧按钮点击事件默认关闭当前页面
     * 可重写此方法进行其他操作
     */
    protected void topLeftClickAction() {
        getActivity().finish();
    }

    /**
     * 获取当前View
     *
     * @return View
     */
    protected View getLayout() {
        return mLayout;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLayout != null && mLayout.getParent() != null) {
            // The FragmentManager may have removed the view already (the host closing).
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            parent.removeView(mLayout);
        }
        // Any call still pending for this view is canceled, so it does not keep running after the
        // view is gone.
        cancelAllRequest();
        if (mCompositeDisposable != null) {
            // The next onViewCreated subscribes again for its own view.
            mCompositeDisposable.clear();
        }
        if (presenter != null) {
            // The next onViewCreated creates a new presenter.
            presenter.detachView();
        }
    }

    /**
     * Cancels every tracked call and empties the list; an empty or null list is left alone, and
     * calls added afterwards form a fresh batch.
     */
    private void cancelAllRequest() {
        if (requestList != null && !requestList.isEmpty()) {
            for (Call call : requestList) {
                call.cancel();
            }
            requestList.clear();
        }
    }

    /**
     * 初始化数据，设置size
     */
    protected abstract void initData();

    /**
     * 其他view及控件
     */
    protected abstract void initView();

    /**
     * 隐藏返回按钮
     */
    public void hideBackIcon() {

        if (mCtp != null) mCtp.setLeftImgVisibility(false);
    }

    /**
     * 隐藏分割线
     */
    public void hideDivideLine() {
        mDividerLine.setVisibility(View.GONE);
    }
    /**
     * 显示分割线
     */
    public void showDivideLine() {
        mDividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * 显示返回图片按钮
     */
    public void showBackIcon() {
        if (mCtp != null) mCtp.setLeftImgVisibility(true);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 注册事件
     */
    protected void registerEvent() {

    }

    /**
     * 统计页面
     *
     * @param needToStatics
     */
    public void setStaticPageForTalkingData(boolean needToStatics) {
        staticPageForTalkingData = needToStatics;
    }

    public boolean isStaticPageForTalkingData() {
        return staticPageForTalkingData;
    }

    public void setPageInfoName(String pageInfoName) {
        this.pageInfoName = pageInfoName;
    }

    /**
     * Uses the toolbar title, else pageInfoName, else "ActivityName-FragmentName"; for example,
     * with no title and no page name, HomeFragment in MainActivity gives
     * "MainActivity-HomeFragment". The toolbar must exist, and the last case needs an attached
     * activity.
     */
    public String getTalkingDataName() {
        String title = mCtp.getTitle();
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(pageInfoName)) {
                String actName = getActivity().getClass().getSimpleName();
                title = actName + "-" + this.getClass().getSimpleName();
            } else {
                title = pageInfoName;
            }
        }

        return title;
    }

    /**
     * 页面跳转并且结束当前页面
     *
     * @param activity
     */
    public void forwardAndFinish(Class<? extends Activity> activity) {
        // Starts the target first, then finishes the host activity.
        startActivity(new Intent(getActivity(), activity));
        getActivity().finish();
    }

    /**
     * @param targetActivity page to skip
     * @param requestCode    request code
     */
    public void forwardForResult(Class<? extends Activity> targetActivity, int requestCode) {
        // The result comes back to this fragment's onActivityResult with the same requestCode.
        startActivityForResult(new Intent(getActivity(), targetActivity), requestCode);
    }

    /**
     * 页面转换
     *
     * @param activity 转向的Activity类
     */
    public void forward(Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    /**
     * 页面转换携带数据
     *
     * @param activity    转向的Activity类
     * @param intent_name 数据的键
     * @param info        要传递的对象
     */
    public void forward(Class<? extends Activity> activity, String intent_name, Serializable info) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(intent_name, info);
        startActivity(intent);
    }

    public void forward(Class<? extends Activity> activity, String key, int value) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 页面携带多个数据转换
     *
     * @param activity 转向的Activity类
     * @param intent_kv 要传递的对象
     */
    public void forward(Class<? extends Activity> activity, Map<String, String> intent_kv) {
        Intent intent = new Intent(getActivity(), activity);
        // Each entry becomes one String extra under its key.
        for (Map.Entry<String, String> item : intent_kv.entrySet()) {
            intent.putExtra(item.getKey(), item.getValue());
        }
        startActivity(intent);
    }

    /**
     * 页面携带多个数据转换
     *
     * @param activity 转向的Activity类
     * @param bundle 要传递的对象
     */
    public void forward(Class<? extends Activity> activity, Bundle bundle) {
        Intent intent = new Intent(getActivity(), activity);
        // Copies every entry of the bundle into the intent's extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @param targetActivity 跳转的activity类
     * @param url            web地址
     */
    public void forwardH5(Class<? extends Activity> targetActivity, String url) {
        UserBean userBean = GlobalInfo.INSTANCE.getUserBean();
        Intent intent = new Intent(getActivity(), targetActivity);
        // Appends minutes since the epoch straight onto url with no separator, then the token and
        // id as query parameters; at 120000 ms it adds "2&token=…&tokenId=…". The caller's url
        // must end where that number belongs, and a logged-in user bean with data is needed.
        url += Calendar.getInstance().getTimeInMillis() / 60000L + "&token=" + userBean.getData().getToken() + "&tokenId=" + userBean.getData().getId();
        intent.putExtra("url", url);
        startActivity(intent);
    }

    //注册rxbusevent
    public <T> void addRxBusEvent(Class<T> eventType, Consumer<? super T> onNext) {
        // Events are delivered on the main thread. The subscription is held until the view is destroyed.
        Disposable disposable = RxBus.getInstance()
                .toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        addDisposable(disposable);
    }

    //注册粘性的rxbusevent
    public <T> void addRxBusEventSticky(Class<T> eventType, Consumer<? super T> onNext) {
        // Same main-thread delivery and disposal as addRxBusEvent, but subscribed through the
        // bus's toObservableSticky stream.
        Disposable disposable = RxBus.getInstance()
                .toObservableSticky(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        addDisposable(disposable);
    }

    public void addDisposable(Disposable disposable) {
        // Created on first use; since it is only cleared, never disposed or reset in this class,
        // later adds keep working.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    //事件注册并且加入回收池中
    public void addDisposable(Observable<?> observable, BaseObserver baseObserver) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        // Work is subscribed on the io scheduler and results are delivered on the main thread;
        // subscribeWith returns the observer itself, which is the Disposable added, so clearing
        // the composite disposes it.
        mCompositeDisposable.add(
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(baseObserver));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (presenter != null) {
            // Detached when the view is destroyed as well; dropped only here.
            presenter.detachView();
            presenter = null;
        }
        Logger.d("currentFragment:onDestroy");
    }

    protected void addToRequestManager(Call call) {
        // Kept until the next view creation or destruction, when cancelAllRequest cancels it.
        requestList.add(call);
    }

    public MyViewPager getViewPage() {
        return mVpCommonBase;
    }

    protected void replaceContentViewWithFragment(BaseFragment baseFragment) {
        if(baseFragment!=null){
            mFlContainer.setVisibility(View.VISIBLE);
            // Swaps the fragment in fl_container through the child manager; commit only schedules
            // the transaction, so the new fragment's view appears once it runs. A null argument
            // does nothing and leaves the container as it was.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_container,baseFragment).commit();
        }
    }
}
