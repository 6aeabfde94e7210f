package app.device;

import android.content.Context;
import java.util.UUID;

public final class RequestIdUtils {
    /** A new id for one ad request. */
    public static String generate(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
