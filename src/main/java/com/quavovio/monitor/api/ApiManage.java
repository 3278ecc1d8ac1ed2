/*
 * Builds the Retrofit MonitorApi that the app uses for its server calls. It is backed by an OkHttp
 * client with a 10 MB disk cache, a bearer-token header interceptor, body logging and
 * cache-control rewriting that depends on network availability. The single ApiManage instance
 * creates one MonitorApi lazily on the first getHwjbApiService call and returns that same instance
 * on later calls. The base URL comes from Config.MonitorUrl, or from the saved "server_url"
 * preference with a default when that field is null.
 */
package com.quavovio.monitor.api;

import android.content.Context;
import android.util.Log;

import com.quavovio.monitor.MyApplication;
import com.quavovio.monitor.utils.NetWorkUtil;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManage {
    public static volatile ApiManage apiManage;
    public MonitorApi monitorApi;
    /**
     * Lock object that guards the one-time creation of monitorApi.
     */
    private Object zhihuMonitor = new Object();

    /**
     * Double-checked lazy singleton; the context argument is not used. The field is volatile, so
     * the check outside the lock sees only a fully built instance.
     */
    public static ApiManage getInstence(Context context){
        if(apiManage==null){
            synchronized (ApiManage.class){
                if(apiManage==null){
                    apiManage = new ApiManage();
                }
            }
        }
        return apiManage;
    }
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
     */
    private static int cacheSize = 10 * 1024 * 1024;
    /**
     * 云端响应头拦截器，用来配置缓存策略
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, the request is answered from the cache alone, with a copy up to 28 days old.
            if (!NetWorkUtil.isNetWorkAvailable(MyApplication.getContext())) {
                request = request.newBuilder().cacheControl(new CacheControl.Builder().onlyIfCached().maxStale(28, TimeUnit.DAYS).build()).build();
            }
            // Online responses are rewritten to max-age=1, so a cached copy counts as fresh for
            // one second only.
            Response originalResponse = chain.proceed(request);
            if (NetWorkUtil.isNetWorkAvailable(MyApplication.getContext())) {
                int age=1;
                String cacheControl = new StringBuilder()
                        .append("public, max-age=")
                        .append(age)
                        .toString();
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", cacheControl)
                        .build();

                //当系统无网络时
            }else{
                // 60*60*24*28 = 2,419,200 seconds, the same 28 days used for maxStale on the
                // offline request.
                int stale=60*60*24*28;
                String cacheControl2 = new StringBuilder()
                        .append("public, only-if-cached, max-stale=")
                        .append(stale).toString();
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", cacheControl2)
                        .build();
            }
        }
    };
    /**
     * Evaluated when the class loads, so MyApplication's context must already be available by
     * then.
     */
    private static File httpCacheDirectory = new File(MyApplication.getContext().getCacheDir(), "zhihuCache");
    private static Cache cache = new Cache(httpCacheDirectory, cacheSize);

    /**
     * Reads the token from preferences on every request, so a newly saved token applies without
     * rebuilding the client.
     */
    public class AddTokenInterceptor implements Interceptor{
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            //获取保存的token
            String token = PreferencesUtils.getString(MyApplication.getContext(), "token");
            // With no saved token the request goes out unchanged and carries neither the
            // Authorization header nor the Source-Client header.
            if (StringUtil.isBlank(token)){
                return chain.proceed(request);
            }
            //输出日志 ,以便检查token 是否存在
            Log.e("monitor","token present");
            request = request.newBuilder()
                    .header("Authorization", "Bearer " + token)
                    .header("Source-Client", "OS=Android; Version="+"2.1.0").build();
            return chain.proceed(request);
        }
    }
    public MonitorApi getHwjbApiService(){
        HttpLoggingInterceptor.Level level= HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor httpLoggingInterceptor=new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("monitor","OkHttp====Message:"+message);
            }
        });
        httpLoggingInterceptor.setLevel(level);
        // The log shows that the token header is sent, not the token itself.
        httpLoggingInterceptor.redactHeader("Authorization");
        // Application interceptors run in the order added, so the token header is set before
        // logging sees the request. The cache interceptor runs as a network interceptor to rewrite
        // server headers before the response is cached, and as an application interceptor to force
        // only-if-cached when offline.
        OkHttpClient okHttpClient=new OkHttpClient.Builder()
                //添加通用的header
                .addInterceptor(new AddTokenInterceptor())

                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                //写入超时
                .writeTimeout(50, TimeUnit.SECONDS)
                //连接超时
                .connectTimeout(50, TimeUnit.SECONDS)
                //读取超时
                .readTimeout(50, TimeUnit.SECONDS).cache(cache)
                .build();

        if (monitorApi == null) {
            synchronized (zhihuMonitor) {
                if (monitorApi == null) {
                    String hwjbBaseUrl= Config.MonitorUrl;
                    // A null Config.MonitorUrl falls back to the saved "server_url" preference,
                    // and then to the default URL.
                    if (hwjbBaseUrl==null){
                        hwjbBaseUrl = PreferencesUtils.getString(MyApplication.getContext(), "server_url", "https://service.example/");
                    }
                    monitorApi = new Retrofit.Builder()
                            .baseUrl(hwjbBaseUrl)
                            .client(okHttpClient)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build().create(MonitorApi.class);
                }
            }
        }
        return monitorApi;
    }

}
