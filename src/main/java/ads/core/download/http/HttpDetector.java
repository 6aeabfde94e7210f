package ads.core.download.http;

import java.net.HttpURLConnection;

/** What the first (detecting) request of a download learns from the server. */
public final class HttpDetector {
    public static final class Result {
        private final HttpURLConnection connection;

        public Result(HttpURLConnection connection) {
            this.connection = connection;
        }

        public String getHeader(String name) {
            return connection.getHeaderField(name);
        }
    }
}
