/*
 * A base RxJava observer that can show a loading dialog on the current activity when subscribed,
 * forwards each emitted item to onSuccess, and turns any failure into an error code and message
 * for the abstract onError(int, String). The dialog shown in onStart is cancelled in onError or in
 * onComplete, whichever terminal event arrives. The stored view is kept for subclasses and is not
 * read here.
 */
package cn.evvonex.base;

import cn.evvonex.utils.AppManager;
import cn.evvonex.utils.DialogLoading;

import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends DisposableObserver<T> {

    protected BaseView view;
    /**
     * Set only through the constructors; when false, onStart, onError and onComplete leave the
     * loading dialog alone.
     */
    private boolean   isShowDialog;//是否显示dialog

    protected BaseObserver(BaseView view) {
        this.view = view;
    }

    protected BaseObserver(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    protected BaseObserver() {
    }

    protected BaseObserver(BaseView view, boolean isShowDialog) {
        this.view = view;
        this.isShowDialog = isShowDialog;
    }

    /**
     * DisposableObserver calls onStart once on subscription, before any item, so the dialog is up
     * before the first emission.
     */
    @Override
    protected void onStart() {
        if (isShowDialog) {
            DialogLoading.showDialog(
                    AppManager.getAppManager().currentActivity());
        }
    }

    @Override
    /**onNext,在onComplete前可以回调好多次*/
    public void onNext(T data) {
        onSuccess(data);
    }

    /**
     * A BaseException keeps its own code and message; every other throwable gets -1 and a fixed
     * message chosen by type, tested in this order. For example, a ConnectException yields -1 with
     * the network-unavailable message, and anything unmatched gets the unknown-error message.
     */
    @Override
    public void onError(Throwable e) {
        Logger.d("BaseObserver:onError+" + e.toString());

        if (isShowDialog) {
            DialogLoading.cancelDialog();
        }
        BaseException be;
        if (e instanceof BaseException) {
            be = (BaseException) e;
            onError(be.getErrorCode(), be.getErrorMsg());
        } else if (e instanceof HttpException) {
            be = new BaseException("网络问题", e);
            onError(-1, be.getErrorMsg());
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            be = new BaseException("当前网络不可用，请检查网络设置", e);
            onError(-1, be.getErrorMsg());
        } else if (e instanceof InterruptedIOException) {
            be = new BaseException("连接超时", e);
            onError(-1, be.getErrorMsg());
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            be = new BaseException("解析数据失败", e);
            onError(-1, be.getErrorMsg());
        } else {
            be = new BaseException("未知错误", e);
            onError(-1, be.getErrorMsg());
        }

    }

    /**
     * Rx never calls onComplete after onError, so each path cancels the dialog on its own.
     */
    @Override
    public void onComplete() {
        if (isShowDialog) {
            DialogLoading.cancelDialog();
        }
    }

    /**
     * Receives -1 as errorCode for every failure that is not a BaseException.
     */
    public abstract void onError(int errorCode,String errorMsg);

    public abstract void onSuccess(T data);


}
