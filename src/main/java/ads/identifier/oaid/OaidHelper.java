package ads.identifier.oaid;

import android.content.Context;

/**
 * The device's OAID from the phone vendors' identifier service (appId: the SDK's id there). That service is not
 * part of this build, so the listener hears "" (no OAID), as on a device without it.
 */
public final class OaidHelper {
    public static void request(String appId, Context context, OaidListener listener) {
        listener.onResult("OAID", "");
    }
}
