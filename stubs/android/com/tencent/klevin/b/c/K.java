// Stand-in for the Klevin ad SDK's shaded OkHttp RequestBody (not served): hands on to okhttp3.
package com.tencent.klevin.b.c;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class K {
    public static RequestBody a(MediaType type, byte[] content) {
        return RequestBody.create(type, content);
    }
}
