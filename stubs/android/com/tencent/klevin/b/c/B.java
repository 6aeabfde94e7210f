// Stand-in for the Klevin ad SDK's shaded OkHttp MediaType (not served): hands on to okhttp3.
package com.tencent.klevin.b.c;

import okhttp3.MediaType;

public class B {
    public static MediaType b(String type) {
        return MediaType.parse(type);
    }
}
