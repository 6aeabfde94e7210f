/*
 * Configures an OkHttpClient: each setter forwards to OkHttp's builder and returns this, so calls
 * chain before build.
 */
package ads.core.remote.http.client;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public class HttpClientBuilder {
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    public HttpClientBuilder writeTimeout(long timeout, TimeUnit unit) {
        builder.writeTimeout(timeout, unit);
        return this;
    }

    public HttpClientBuilder retryOnConnectionFailure(boolean retry) {
        builder.retryOnConnectionFailure(retry);
        return this;
    }

    /**
     * Each call makes a new client from the current settings; a timeout that was never set keeps
     * OkHttp's default.
     */
    public OkHttpClient build() {
        return builder.build();
    }
}
