/*
 * Bridge object whose invoke method page JavaScript calls with a JSON string carrying a "method"
 * field. On the WebView's thread, "userInfo" stores the saved user-info string in response; any
 * other method forwards the raw JSON to the listener's content callback. The value returned to the
 * page is worked out synchronously from the same JSON.
 */
package cn.evvonex.js;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.evvonex.utils.SPUtils;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidJs {

    private static final String TAG = "AndroidJs";
    WebView mWebView;
    private String response = "";
    private JsCallbackListener jsCallbackListener;

    public AndroidJs(WebView webView, JsCallbackListener listener) {
        this.mWebView = webView;
        this.jsCallbackListener = listener;
    }

    @JavascriptInterface
    public String invoke(final String param) {

        // The Runnable is queued to the view and runs after invoke has returned, so its work
        // cannot feed the return value.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.e( "AndroidJsinvoke:" + param);

                    JSONObject json = new JSONObject(param);
                    // getString throws when "method" is absent, so such a call is caught below and
                    // does nothing.
                    String method = json.getString("method");


                    if (TextUtils.isEmpty(method)) {
                        return;
                    }

                    if ("userInfo".equals(method)) {
                        Logger.e("AndroidJsinvoke+userInfo:");
                        response = SPUtils.getSPString("yuelangame_userinfo", "");
                    } else {
                        if (jsCallbackListener != null) {
                            jsCallbackListener.content(param);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The page reads the answer to userInfo from this return value, so it is read here, into a
        // local, and not in the posted Runnable, which runs only after this returns (and an
        // earlier call's Runnable could change a shared field meanwhile).
        String answer;
        try {
            // optString gives "" for a missing field, and malformed JSON is caught, so both return
            // an empty string.
            answer = "userInfo".equals(new JSONObject(param).optString("method"))
                    ? SPUtils.getSPString("yuelangame_userinfo", "") : "";
        } catch (JSONException e) {
            answer = "";
        }
        return answer;
    }

    /**
     * Of these callbacks, invoke calls only content.
     */
    public interface JsCallbackListener {
        void isAppShowTitleBar(boolean isShow);

        void webFinish();

        void isGoBack();

        void setMsgRead(String id);

        void content(String json);
    }
}
