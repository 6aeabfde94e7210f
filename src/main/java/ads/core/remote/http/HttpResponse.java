/*
 * Exposes an OkHttp Response's status code and body; only code in this package can wrap one.
 */
package ads.core.remote.http;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {
    private final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.code();
    }

    public ResponseBody body() {
        return response.body();
    }
}
