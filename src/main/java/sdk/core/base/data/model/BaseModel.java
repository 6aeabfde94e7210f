/*
 * Static helpers the ad model classes use to read fields from a parsed JSONObject. Each one treats
 * a null object the same as a missing key.
 */
package sdk.core.base.data.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON readers for the ad models: a missing key gives the default (null, 0, false), never an exception. */
public class BaseModel implements Serializable {

    protected static String getStringFrom(JSONObject json, String key) {
        // isNull is also true for an explicit JSON null, so that case gives Java null rather than
        // the text "null".
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    protected static int getIntFrom(JSONObject json, String key, int defaultValue) {
        // A value that cannot be read as a number also yields defaultValue.
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    protected static boolean getBooleanFrom(JSONObject json, String key) {
        // A null object gives false without reading any key.
        return json != null && json.optBoolean(key, false);
    }

    protected static JSONObject getJSONObjectFrom(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    protected static JSONArray getJSONArrayFrom(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
