/*
 * Receives one key and value; OaidHelper.request passes "OAID" and its value.
 */
package ads.identifier.oaid;

public interface OaidListener {
    void onResult(String key, String value);
}
