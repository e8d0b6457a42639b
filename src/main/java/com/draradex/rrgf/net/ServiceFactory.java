/*
 * Builds one shared Retrofit instance when the class loads and hands out typed API proxies from
 * it. Every request goes through AddTokenInterceptor, bodies are converted by the fastjson-based
 * factory, and calls return RxJava observables. The app context is read once here, so the class
 * must not be first used before MainApplication can supply it.
 */
package com.draradex.rrgf.net;

import com.draradex.rrgf.MainApplication;
import com.draradex.rrgf.net.adapter.IgenFastJsonConverterFactory;
import com.draradex.rrgf.net.interceptor.AddTokenInterceptor;
import com.draradex.rrgf.net.services.DeviceServices;
import com.draradex.rrgf.net.services.LoggerServices;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ServiceFactory {
    private Retrofit retrofit;

    private static ServiceFactory instance = new ServiceFactory();

    private ServiceFactory() {
        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        //添加token
        okHttpClientBuilder.addInterceptor(new AddTokenInterceptor(MainApplication.getAppContext()));
        //设置请求超时时间
        okHttpClientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        // Reads and writes may take 45 s each, three times the 15 s connect limit.
        okHttpClientBuilder.readTimeout(45000L, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.writeTimeout(45000L, TimeUnit.MILLISECONDS);
        // The base URL comes from the rrgf.api.base system property, with a built-in default when
        // it is unset.
        retrofit = new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .addConverterFactory(IgenFastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("rrgf.api.base", "https://api.example/"))
                .build();
    }

    public static LoggerServices instanceLoggerService() {
        // Each call creates a new proxy, but all proxies share the same client and settings.
        return instance.retrofit.create(LoggerServices.class);
    }

    public static DeviceServices instanceDeviceService() {
        return instance.retrofit.create(DeviceServices.class);
    }
}
