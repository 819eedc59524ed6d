// Stand-in for Aliyun one-tap phone number auth SDK (com.mobile.auth.gatewayauth): the JSON result
// handed to TokenResultListener. A plain bean (no-arg constructor, getters and setters) so that
// fastjson can write and read it.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public TokenRet() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
