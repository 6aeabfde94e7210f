// Stand-in for the Klevin ad SDK's shaded OkHttp client holder (not served): the SDK's one client and its calls.
package com.tencent.klevin.b.c;

import ads.core.remote.http.HttpCall;
import ads.core.remote.http.HttpRequest;
import okhttp3.OkHttpClient;

public class E {
    public static OkHttpClient a;

    public static HttpCall a(HttpRequest request) {
        return new HttpCall(a.newCall(request.request));
    }
}
