/*
 * Wraps an OkHttp Request, which can be made only through HttpRequestBuilder because the
 * constructor is private.
 */
package ads.core.remote.http;

import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest {
    public final Request request;

    private HttpRequest(Request request) {
        this.request = request;
    }

    public static class HttpRequestBuilder {
        private final Request.Builder builder = new Request.Builder();

        public HttpRequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public HttpRequestBuilder post(RequestBody body) {
            builder.post(body);
            return this;
        }

        /**
         * OkHttp's build throws when url was never set; without post, the request stays a GET.
         */
        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
