/*
 * OkHttp calls saveFromResponse after a response and loadForRequest before a request; both go
 * through getHostCookies, which fills an in-memory list for a host from the preferences the first
 * time that host is used. Both methods are synchronized because they share the cookies map and its
 * lists.
 */
package cn.evvonex.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 保存服务器下发的 Cookie 并在之后的请求中带上；按域名持久化在 SharedPreferences 中，重启后仍有效。
 */
public class CookiesManager implements CookieJar {

    private final SharedPreferences         cookiePrefs;
    /**
     * Host name to the live cookie list of that host; saveFromResponse changes these lists in
     * place.
     */
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public CookiesManager(Context context) {
        cookiePrefs = context.getSharedPreferences("cookies_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A new cookie replaces the stored one with the same name, domain and path; expired ones are
     * dropped.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> list = getHostCookies(url);
        for (Cookie cookie : newCookies) {
            // Walks backwards so removing at i does not skip the next element.
            for (int i = list.size() - 1; i >= 0; i--) {
                Cookie old = list.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    list.remove(i);
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                list.add(cookie);
            }
        }
        Set<String> saved = new HashSet<>();
        for (Cookie cookie : list) {
            // Only persistent cookies go to the preferences; session cookies stay in memory until
            // the process ends.
            if (cookie.persistent()) {
                saved.add(cookie.toString());
            }
        }
        // The whole set for the host is rewritten, so a host whose cookies all expired ends with
        // an empty set.
        cookiePrefs.edit().putStringSet(url.host(), saved).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getHostCookies(url)) {
            // Expired cookies can stay in the list and are filtered here; matches also checks
            // domain, path and the secure flag against the request URL.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> getHostCookies(HttpUrl url) {
        List<Cookie> list = cookies.get(url.host());
        if (list == null) {
            list = new ArrayList<>();
            for (String saved : cookiePrefs.getStringSet(url.host(), new HashSet<>())) {
                Cookie cookie = Cookie.parse(url, saved);
                if (cookie != null) {
                    list.add(cookie);
                }
            }
            cookies.put(url.host(), list);
        }
        return list;
    }
}
