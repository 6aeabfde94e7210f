/*
 * Packs one event's eleven arguments into a JSON object, one key each, and passes its text to
 * Logger.info.
 */
package ads.core.remote.report;

import ads.core.base.log.Logger;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's events (requests, material downloads, errors), written to the log "KLEVINSDK_event" as JSON. */
public final class EventReporter {
    public static void report(String adType, String requestId, String event, int code, String msg, String extra,
                              int flag, String info, String status, Sspservice.e_2 pos, int timeCost) {
        try {
            // A null pos gives pos_id 0, and org.json's put drops any key whose value is null. If
            // building fails, the JSONException is swallowed and nothing is logged.
            JSONObject e = new JSONObject()
                    .put("ad_type", adType).put("request_id", requestId).put("event", event)
                    .put("code", code).put("msg", msg).put("extra", extra).put("flag", flag).put("info", info)
                    .put("status", status).put("pos_id", pos == null ? 0 : pos.r).put("time_cost", timeCost);
            Logger.info("KLEVINSDK_event", e.toString());
        } catch (JSONException ignored) {
        }
    }
}
