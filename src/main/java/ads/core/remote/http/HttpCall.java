/*
 * Wraps one OkHttp call: enqueue passes its failure or response to an HttpCallback on OkHttp's
 * threads, and isExecuting tells whether the call is still waiting. done is volatile because it is
 * set on OkHttp's thread and read on others.
 */
package ads.core.remote.http;

import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** One request to the ad server, answered on OkHttp's threads. */
public class HttpCall {
    private final Call call;
    private volatile boolean done;

    public HttpCall(Call call) {
        this.call = call;
    }

    public void enqueue(HttpCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Set before the callback runs, so isExecuting is already false inside it.
                done = true;
                callback.onFailure(HttpCall.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                done = true;
                try {
                    // The HttpResponse can only be read while this callback runs, because the
                    // response is closed right after it returns.
                    callback.onResponse(HttpCall.this, new HttpResponse(response));
                } finally {
                    // Closed even when the callback throws.
                    response.close();
                }
            }
        });
    }

    /** Sent and not yet answered, failed or cancelled. */
    public boolean isExecuting() {
        return !done && !call.isCanceled();
    }

    public void cancel() {
        call.cancel();
    }
}
