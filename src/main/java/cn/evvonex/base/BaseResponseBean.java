package cn.evvonex.base;

/**
 * Common envelope of the app server's replies: a status code (0 on success) and a message. The
 * app's JSON models extend it, so every reply carries its code and msg.
 */
public class BaseResponseBean {

    private int    code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
