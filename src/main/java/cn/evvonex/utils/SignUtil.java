/*
 * Signs API requests with MD5. getSignWithParams builds the common parameters, signs their sorted
 * "key=value" string together with the app key, and returns a map with sign added. videoSign is a
 * plain MD5 of its input, and both share the md5 helper.
 */
package cn.evvonex.utils;

import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名
 */
public class SignUtil {

    private static final String DUOYOU_APP_ID  = "YOUR_DUOYOU_APP_ID";
    private static final String DUOYOU_APP_KEY = "YOUR_DUOYOU_APP_KEY";

    /**
     * 多游接口的公共参数 app_id、user_id（已登录时）、timestamp（秒）及其签名 sign。
     * sign = md5(按 key 排序的 "key=value" 以 & 连接 + app key)。The map is mutable: callers add
     * paging parameters, which are not part of the signature.
     */
    public static Map<String, Object> getSignWithParams() {
        // TreeMap keeps keys sorted, so the signed string always reads app_id, timestamp, user_id
        // in that order.
        Map<String, Object> params = new TreeMap<>();
        params.put("app_id", DUOYOU_APP_ID);
        UserBean userBean = GlobalInfo.INSTANCE.getUserBean();
        if (userBean != null && userBean.getData() != null) {
            params.put("user_id", userBean.getData().getId());
        }
        // Seconds, not milliseconds.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            // Example: app_id=A, timestamp=123 and user_id=5 give
            // "app_id=A&timestamp=123&user_id=5", and DUOYOU_APP_KEY is appended to that before
            // hashing.
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The copy is made after the string is built, so sign is not part of its own input, and
        // the returned map is no longer sorted.
        Map<String, Object> signParams = new HashMap<>(params);
        signParams.put("sign", md5(content + DUOYOU_APP_KEY));
        return signParams;
    }

    /**
     * 视频签到的签名：内容（已含盐）的 md5，32 位小写
     */
    public static String videoSign(String content) {
        return md5(content);
    }

    private static String md5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns each byte into two lowercase hex digits, so -1 gives
                // "ff" and the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
