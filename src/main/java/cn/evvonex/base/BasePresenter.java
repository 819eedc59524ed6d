package cn.evvonex.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * MVP 中 Presenter 的基类：持有 View，并在 detachView 时取消全部订阅。
 */
public class BasePresenter<V extends BaseView> {

    protected V baseView;
    private CompositeDisposable compositeDisposable;

    public BasePresenter(V baseView) {
        this.baseView = baseView;
    }

    /**
     * Called from the page's onDestroy: drops the view and disposes every subscription, so no
     * callback reaches a destroyed page.
     */
    public void detachView() {
        baseView = null;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    //请求在io线程执行，结果回到主线程
    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        addDisposable(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
