// Stand-in for the Klevin ad SDK's SSP messages (protobuf-nano in the SDK, not served). Its encoding is its own and
// plain: a message is its JSON (Gson, field names as here), which the server stand-in reads and answers in.
package com.tencent.klevin.protocol.sspservice.nano;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;

public final class Sspservice {
    private static final Gson GSON = new Gson();

    /** App: r id, s name, t version, u SDK version. */
    public static final class a {
        public long r;
        public String s, t, u;
    }

    /** Device. */
    public static final class b {
        public String O, w, A, B, D, I, s, K, C, x, u, y, z;
        public int F, E;
        public c_2 v;
    }

    /** Geo: r latitude, s longitude. */
    public static final class c_2 {
        public double r, s;
    }

    /** Ad slot: r position id, s ad count. */
    public static final class e_2 {
        public long r;
        public int s;
    }

    /** Request: r request id, s app, t device, u slots. */
    public static final class f_2 {
        public String r;
        public a s;
        public b t;
        public e_2[] u;

        public byte[] toByteArray() {
            return GSON.toJson(this).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return GSON.toJson(this);
        }
    }

    /** Response: r code, s message, t request id, u slot results. */
    public static final class g_2 {
        public int r;
        public String s, t;
        public d_2[] u;

        /** The response these bytes hold, or null when they hold none. */
        public static g_2 q(byte[] data) {
            return GSON.fromJson(new String(data, StandardCharsets.UTF_8), g_2.class);
        }
    }

    /** Slot result: s code (0 = ads), u ads. */
    public static final class d_2 {
        public int s;
        public Ad[] u;
    }

    /** An ad: r its creative. */
    public static final class Ad {
        public Creative r;
    }

    /** A creative: r template id, s its JSON (an "image" or a "video" with a "url"). */
    public static final class Creative {
        public long r;
        public String s;
    }
}
