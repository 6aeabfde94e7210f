/*
 * Receives an HttpCall's outcome: either its response or an IOException.
 */
package ads.core.remote.http;

import java.io.IOException;

public interface HttpCallback {
    void onResponse(HttpCall call, HttpResponse response);

    void onFailure(HttpCall call, IOException e);
}
