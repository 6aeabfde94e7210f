/*
 * Builds a GET url from a url and a parameter map, sends it through one OkHttp client shared by
 * all instances, and hands the body or the failure to a NewsCallback. Both the success and the
 * error path go through a Handler on the main looper, so callback code may touch views. The
 * system-property swap happens before the query is built, so the parameters are appended to the
 * rewritten url.
 */
package newsfeed.sdk.data.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import zj.xuitls.ex.HttpException;

/**
 * A GET to the news server with the given query parameters; the callback hears on the main thread. The system
 * property news.base_url, when set, takes the place of the url's scheme and host (the news server's address).
 */
public class NewsRequest {
    public interface NewsCallback {
        void onSuccess(String response);

        void onError(HttpException exception, String message);
    }

    /**
     * Static, so every NewsRequest shares one client and its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final NewsCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public NewsRequest(NewsCallback callback) {
        this.callback = callback;
    }

    public void request(String url, Map params) {
        String base = System.getProperty("news.base_url");
        if (base != null) url = url.replaceFirst("^\\w+://[^/]+/", Matcher.quoteReplacement(base.endsWith("/") ? base : base + "/"));
        // HttpUrl.get throws IllegalArgumentException on a malformed url, on the caller's thread,
        // before anything is sent.
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        // The map is raw, so keys and values go through String.valueOf. A null value is sent as
        // the text "null".
        for (Object key : params.keySet()) b.addQueryParameter(String.valueOf(key), String.valueOf(params.get(key)));
        CLIENT.newCall(new Request.Builder().url(b.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure has no HTTP status, so it gets code 0 and the exception text
                // as both detail and message.
                error(new HttpException(0, e.toString()), e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, including the early
                // return.
                try (Response r = response) {
                    // The body is read here on OkHttp's thread, before the response closes. The
                    // posted Runnable only captures the resulting String.
                    final String body = r.body().string();
                    if (!r.isSuccessful()) {
                        // A non-2xx answer carries its status code and reason phrase, with the
                        // body as the message, so the server's error text reaches the callback.
                        error(new HttpException(r.code(), r.message()), body);
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by both failure paths, so errors also reach the callback on the main thread.
     */
    private void error(final HttpException e, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e, message);
            }
        });
    }
}
