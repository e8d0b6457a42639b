/*
 * Adds an authorization header to every outgoing request, built as "bearer " plus the token saved
 * in shared preferences under file "rn", key "token". The token is read again on each request, so
 * a newly saved token applies from the next call.
 */
package com.draradex.rrgf.net.interceptor;

import android.content.Context;

import com.draradex.commonutil.apputil.SharedPrefUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加token
 */
public class AddTokenInterceptor implements Interceptor {
    private Context ctx;

    public AddTokenInterceptor(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With no saved token, the header is just "bearer " with nothing after it.
        String authorize = "bearer " + SharedPrefUtil.getString(ctx, "rn", "token", "");
        Request request = formNewRequest(chain.request(), authorize);
        return chain.proceed(request);
    }

    private synchronized Request formNewRequest(Request oldRequest, String authorize) {
        Request.Builder builder = oldRequest.newBuilder();
        // addHeader appends, so a request that already has an authorization header ends up with
        // two.
        builder.addHeader("authorization", authorize);
        return builder.build();
    }
}
