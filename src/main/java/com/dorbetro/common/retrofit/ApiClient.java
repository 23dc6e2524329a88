/*
 * Builds and caches the Retrofit setup for the backend: one shared OkHttpClient, a Retrofit
 * rebuilt whenever the base URL changes, and service proxies cached per interface and base URL.
 * The base URL is ApiConfig.baseUrl when set, otherwise the serverUrls entry at currentIndex. A
 * server switch calls setCurrentIndex and then refreshBaseUrl, which copies that entry into
 * ApiConfig.baseUrl and rebuilds Retrofit, so later createService calls reach the new host.
 * restartApp relaunches the launcher activity and can clear the saved token first.
 */
package com.dorbetro.common.retrofit;

import android.content.Context;
import android.content.Intent;

import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.MmkvStore;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    // 服务器地址列表
    public static List<String> serverUrls = new ArrayList<String>();
    static {
        serverUrls.add("https://testapp.example/");      // 1:测试环境
        serverUrls.add("http://203.0.113.11:8108/");
        serverUrls.add("http://203.0.113.12:8108/");
        serverUrls.add("http://203.0.113.13:8108/");
        serverUrls.add("https://testapp.example/");      // 5:测试环境

    }
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;
    /**
     * Starts at 0, the first entry. This class keeps it only in this field.
     */
    private static int currentIndex = 0;
    /**
     * Map of service proxies, also used as the lock for createService.
     */
    private static final Map<String, Object> serviceCache = new LinkedHashMap<String, Object>();
    static {
        // 初始化okhttpclient，服务器切换时才不用额外初始化
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // The jar saves nothing from responses, and loadForRequest returns the cookies field,
        // which nothing here assigns. As a result, requests go out with an empty cookie list.
        b.cookieJar(new CookieJar() {
            private List<Cookie> cookies = null;

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                return cookies == null ? new ArrayList<Cookie>() : cookies;
            }
        });

        // OkHttp runs application interceptors in the order they are added on the way out and in
        // reverse on the way back. SignInterceptor therefore sees the request first and gets the
        // response after ResponseDecryptInterceptor has decrypted it.
        b.addInterceptor(new SignInterceptor());
        b.addInterceptor(new ResponseDecryptInterceptor());

        b.connectTimeout(15, TimeUnit.SECONDS);
        b.readTimeout(15, TimeUnit.SECONDS);
        b.writeTimeout(15, TimeUnit.SECONDS);

        // Requests bypass any system proxy.
        b.proxy(Proxy.NO_PROXY);
        httpClient = b.build();
    }

    // 切换服务器后，需要调用此方法刷新BaseUrl
    public static void refreshBaseUrl() {
        // setCurrentIndex alone does not touch ApiConfig.baseUrl, and once that field is non-null
        // getBaseUrl keeps returning it until this runs. This call takes the clamped index and
        // rebuilds Retrofit at once.
        ApiConfig.baseUrl = serverUrls.get(getCurrentIndex(AppContextHolder.getContext().getApplicationContext()));
        retrofit = buildRetrofit();
    }

    // 获取公用的okhttpClient
    private static OkHttpClient getClient() {
        return httpClient;
    }

    private static Retrofit getRetrofit() {
        // Double-checked rebuild: the unlocked test skips the lock on the usual path. The repeat
        // inside the lock stops two threads from both building after a base URL change.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            synchronized (Retrofit.class) {
                if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
                    retrofit = buildRetrofit();
                }
            }
        }
        return retrofit;
    }

    // 获取服务地址的index，index指向了ApiClient.serverUrls列表的index，用于进行服务器的调试和切换
    public static int getCurrentIndex(Context context) {
        // 下标越界时直接返回最后一个URL
        if (currentIndex >= serverUrls.size()) {
            // With five URLs and an index of 7, the index becomes 4.
            currentIndex = serverUrls.size() - 1;
            setCurrentIndex(context, currentIndex);
        }
        return currentIndex;
    }

    public static void setCurrentIndex(Context context, int index) {
        currentIndex = index;
    }

    // 获取baseUrl: the chosen server (ApiConfig.baseUrl), else the one at the current index
    public static String getBaseUrl() {
        // currentIndex is read without the clamp in getCurrentIndex. While ApiConfig.baseUrl is
        // null, an index at or past serverUrls.size() throws IndexOutOfBoundsException here.
        return ApiConfig.baseUrl != null ? ApiConfig.baseUrl : serverUrls.get(currentIndex);
    }

    public static <T> T createService(Class<T> service) {
        T s;
        synchronized (serviceCache) {
            // The key joins the class name and the base URL, so a server switch yields fresh
            // proxies bound to the new Retrofit. Entries for earlier URLs stay in the map.
            String key = service.getName() + getBaseUrl();
            s = (T) serviceCache.get(key);
            if (s == null) {
                s = getRetrofit().create(service);
                serviceCache.put(key, s);
            }
        }
        return s;
    }

    /**
     * Each Retrofit built here shares the one httpClient, so interceptors, timeouts and the cookie
     * jar carry across server switches. Services may return RxJava Observables, and bodies are
     * mapped with Gson.
     */
    private static Retrofit buildRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(getClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) //加上对Rx的支持
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * When tokenInvalidate is true, the stored token for the current mobile is cleared before the
     * relaunch.
     */
    public static void restartApp(boolean tokenInvalidate) {
        if(tokenInvalidate) {
            MmkvStore.saveToken(null);
        }

        Intent intent = AppContextHolder.getContext().getPackageManager().getLaunchIntentForPackage(AppContextHolder.getContext().getPackageName());

        // NEW_TASK lets startActivity be called from a context that is not an Activity. CLEAR_TOP
        // removes activities above the launcher activity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

}
