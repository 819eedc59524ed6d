package cn.evvonex.base;

import java.io.IOException;

/**
 * 网络请求异常：errorCode 为服务器返回的 code（本地错误为 -1），errorMsg 为提示信息。
 * It is an IOException so that the Retrofit converters can throw it for a server error code;
 * BaseObserver.onError then passes the server's code and msg on unchanged.
 */
public class BaseException extends IOException {

    private int    errorCode = -1;
    private String errorMsg;

    public BaseException(String msg, Throwable cause) {
        super(msg, cause);
        this.errorMsg = msg;
    }

    public BaseException(int code, String msg) {
        super(msg);
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
