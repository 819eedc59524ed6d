/*
 * Provides an abstract activity base that wraps every subclass page in a shared layout: a top bar
 * and divider line, plus a container that takes either an inflated layout or a fragment. onCreate
 * fixes the setup order: set orientation, set the shared layout, register with AppManager,
 * registerEvent, createPresenter, find the top bar, wire the title bar, fill the container, then
 * afterCreate. RxJava subscriptions and Retrofit calls started through this class are kept in a
 * CompositeDisposable and a call list. onDestroy disposes, cancels and detaches them together.
 */
package cn.evvonex.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import cn.evvonex.R
import cn.evvonex.utils.AppManager
import cn.evvonex.utils.RxBus
import cn.evvonex.widget.CommonTopBar

import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList

import retrofit2.Call

/**
 * desc: 界面父类 <br></br>
 */
abstract class BaseTitleActivity : AppCompatActivity(), View.OnClickListener {

    private val TAG = BaseTitleActivity::class.java.simpleName
    private var pageInfoName: String? = null
    /**
     * Stays null until initView finds R.id.toolbar, so every top-bar helper uses safe calls and
     * does nothing before that point.
     */
    private var mCTP: CommonTopBar? = null

    private val MSG_SET_ALIAS = 1001
    /**
     * Lazy delegate that returns the activity itself, typed as Activity for subclasses that need a
     * Context.
     */
    protected val mContext: Activity by lazy { this }
    protected var presenter: BasePresenter<BaseView>? = null

    /**
     * Set only by initContainerView, and stays null when layoutRes is zero or negative.
     */
    var userContentView: View? = null
        private set

    /**
     * 获取页面主体内容容器
     *
     * @return ViewGroup
     */
    protected val outerContainer: ViewGroup?
        get() = findViewById(R.id.ll_base_container) as LinearLayout

    /**
     * Collects subscriptions from addRxBusEvent and both addDisposable overloads so onDestroy can
     * clear them in one call.
     */
    private var mCompositeDisposable = CompositeDisposable()
    /**
     * Calls are added but never removed when they finish, so the list holds every call until
     * cancelAllRequest runs in onDestroy.
     */
    private val requestList = ArrayList<Call<*>>()

    /**
     * A value of zero or less makes initContainerView skip inflating, which suits pages that fill
     * the container with replaceContentViewWithFragment.
     */
    protected abstract val layoutRes: Int

    /**
     * String resource id for the middle title, and setMiddleTitle ignores zero or negative values,
     * so 0 means no title.
     */
    protected abstract val pageTitle: Int

    /**
     * 页面创建完成，省去了写fragment中writeViewCreated来初始化数据
     *
     */
    protected abstract fun afterCreate()

    protected abstract fun createPresenter(): BasePresenter<BaseView>?

    open fun updateStatusBarColor(color: Int=0) {//设置状态栏背景色
        // Runs only on API 21 and above; on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lets content draw under the status bar, so the colour set below shows behind the
            // page's top edge.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The default 0 is an ARGB int with zero alpha, so calling with no argument makes the
            // status bar fully transparent.
            window.statusBarColor =color
        }
    }

    fun setPageInfoName(pageInfoName: String) {
        this.pageInfoName = pageInfoName
    }

    /**
     * Called before setContentView in onCreate, so overrides can change window settings that must
     * be in place before the layout is set.
     */
    open fun beforeSetContentView() {
        //强制竖屏
        requestedOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * 隐藏状态栏，全屏显示
     */
    fun setFullScreen() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun initTopBar() {
        // Taps on the left area reach topLeftClickAction only while the left image is visible, so
        // hideBackIcon also turns off the back action.
        mCTP?.setOnLeftListener(View.OnClickListener {
            if (mCTP!!.isLeftImgVisible())
                topLeftClickAction()
        })

        mCTP?.setOnRightListener(View.OnClickListener { topRightClickAction() })
    }

    open fun topRightClickAction(){}

    /**
     * Finishes the activity by default, but only once a top bar has been found.
     */
    open fun topLeftClickAction(): Unit {
        if (mCTP != null) {
            finish()
        }
    }

    private fun initView() {
        mCTP = findViewById(R.id.toolbar)
    }

    fun initTitleBar() {
        initTopBar()
        setMiddleTitle(pageTitle)
    }

    /**
     * Uses the given bar when it is not null and otherwise keeps the one found by initView, then
     * rewires listeners and the title on whichever bar is current.
     */
    fun initTitleBar(topBar:CommonTopBar?) {
        mCTP = topBar ?: mCTP
        initTopBar()
        setMiddleTitle(pageTitle)
    }

    fun setMiddleTitle(title: String) = mCTP?.setMiddleTitle(title)

    fun setMiddleTitle(@StringRes titleId: Int): Unit {
        if (titleId > 0) {
            mCTP?.setMiddleTitle(titleId)
        }
    }

    fun setRightBgImg(imgId: Int) = mCTP?.setRightBackgroundResource(imgId)

    fun setRightTitle(title: String) = mCTP?.setRightTitle(title)

    fun setRightLayoutVisibility(show: Boolean) = mCTP?.setRightLayoutVisibility(show)

    fun setRightTitle(@StringRes titleId: Int) = mCTP?.setRightTitle(titleId)

    /**
     * Assumes R.id.base_title_divider_line exists in the shared layout, since findViewById's
     * result is used without a null check.
     */
    fun hideTitleBar() {
        mCTP?.visibility = View.GONE
        val dividerLine = findViewById<View>(R.id.base_title_divider_line)
        dividerLine.visibility = View.GONE
    }

    fun showTitleBar() {
        mCTP?.visibility = View.VISIBLE
        val dividerLine = findViewById<View>(R.id.base_title_divider_line)
        dividerLine.visibility = View.VISIBLE
    }

    /**
     * 隐藏返回图标
     */
    fun hideBackIcon() = mCTP?.setLeftImgVisibility(false)

    /**
     * 显示返回图标
     */
    fun showBackIcon() = mCTP?.setLeftImgVisibility(true)

    fun showDividerLine() {
        val dividerLine = findViewById<View>(R.id.base_title_divider_line)
        dividerLine.visibility = View.VISIBLE
    }

    fun setLeftDrawable(@DrawableRes imgId: Int = R.mipmap.ic_fanhui) {
        mCTP?.setLeftBackgroundResource(imgId)
    }

    fun hideDividerLine() {
        val dividerLine = findViewById<View>(R.id.base_title_divider_line)
        dividerLine.visibility = View.GONE
    }


    /**
     * 页面主体使用 View 填充
     */
    protected open fun initContainerView() {
        // For example, layoutRes = 0 returns here, leaving userContentView null and the container
        // empty.
        if (layoutRes <= 0) {
            return
        }

        // The params are LinearLayout params, matching the container's type, so the inflated page
        // fills the container.
        val mContentPageLayoutParams = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        userContentView = View.inflate(this, layoutRes, null)
        (findViewById(R.id.ll_base_container) as LinearLayout).addView(userContentView, mContentPageLayoutParams)
    }

    /**
     * 页面主体使用 Fragment 填充
     */
    protected fun replaceContentViewWithFragment(fragment: BaseFragment?) {
        // A null fragment is ignored, and fl_container stays in whatever visibility it had.
        fragment?.let {
            val fragLayout = findViewById(R.id.fl_container) as FrameLayout
            fragLayout.visibility = View.VISIBLE

            //将Fragment添加到Activity中
            // replace removes any fragment already in fl_container; commit runs the transaction
            // later, not at once.
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, it).commit()
        }
    }


    /**
     * The overloads below start the target screen with no extras, one Serializable extra, several
     * String extras from a map, or a full Bundle.
     */
    fun forward(targetActivity: Class<out Activity>) = startActivity(Intent(this, targetActivity))

    fun forwardAndFinish(targetActivity: Class<out Activity>) {
        // Starting the next screen before finish keeps the transition going from this page to the
        // next.
        forward(targetActivity)
        finish()
    }

    fun forwardForResult(targetActivity: Class<out Activity>, requestCode: Int) = startActivityForResult(Intent(this, targetActivity), requestCode)

    fun forward(targetActivity: Class<out Activity>, intentKey: String, intentValue: Serializable) {
        val intent = Intent(this, targetActivity)
        intent.putExtra(intentKey, intentValue)
        startActivity(intent)
    }

    fun forward(activity: Class<out Activity>, intent_kv: Map<String, String>) {
        val intent = Intent(this, activity)
        for ((key, value) in intent_kv) {
            intent.putExtra(key, value)
        }
        startActivity(intent)
    }

    fun forward(activity: Class<out Activity>, bundle: Bundle) {
        val intent = Intent(this, activity)
        intent.putExtras(bundle)
        startActivity(intent)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeSetContentView()
//       统一样式
        setContentView(R.layout.layout_base_title)
        // Registers the page with AppManager, and onDestroy removes it through finishActivity.
        AppManager.getAppManager().addActivity(this)

        registerEvent()
        // Runs after registerEvent and before any views are found, so presenter creation cannot
        // rely on the top bar or the content view.
        presenter = createPresenter()

        initView()//初始化控件-顶部工具栏
        // Must follow initView, because the title and listeners are applied through mCTP.
        initTitleBar()//标题栏和点击事件
        initContainerView()//加载布局-中间内容

        // Runs last, once the top bar and userContentView exist.
        afterCreate()//拿到控件，初始化数据bindData
    }

    /**
     * 设置整个 Activity 的背景色
     *
     * @param resId 资源id
     */
    fun setActivityBackgroundRes(@DrawableRes resId: Int) {
        (findViewById(R.id.ll_base_container) as LinearLayout).setBackgroundColor(0)
        (findViewById(R.id.ll_base_container) as LinearLayout).setBackgroundResource(resId)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG + "onDestroy")
        // clear disposes each subscription but keeps the container usable.
        mCompositeDisposable.clear()//清除RxJava订阅者
        cancelAllRequest()//清除Retrofit的订阅者

        presenter?.detachView()
        // Sticky events are held by the RxBus instance, not by this page, so closing any page
        // removes them for every other subscriber too.
        RxBus.getInstance().removeAllStickyEvents()//清除RxBus粘性事件
        AppManager.getAppManager().finishActivity(this)
    }

    override fun onClick(v: View) {

    }

    protected open fun registerEvent() {}

    fun <T> addRxBusEvent(eventType: Class<T>, onNext: Consumer<in T>) {
        // Events are delivered on the main thread, and the subscription is disposed in onDestroy.
        val disposable = RxBus.getInstance().toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext)
        addDisposable(disposable)
    }

    fun addDisposable(disposable: Disposable):Boolean {
        return mCompositeDisposable.add(disposable)
    }

    fun addDisposable(observable: Observable<*> , observer: BaseObserver<*> ) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()//清除 RxJava
        }
        // Work runs on the io scheduler and results arrive on the main thread. subscribeWith
        // returns the observer itself, and that is what gets added to the composite.
        mCompositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith (observer as BaseObserver<Any>) )
    }

    protected fun addToRequestManager(call: Call<*>): Boolean {
        return requestList.add(call)
    }

    private fun cancelAllRequest() {
        // Each call is cancelled before the list is emptied, so onDestroy stops any request still
        // in flight.
        requestList.forEach {
            it.cancel()
        }
        requestList.clear()
    }
}
