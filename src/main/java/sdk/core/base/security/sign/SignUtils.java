/*
 * Produces a request signature in three public steps, chained in the order the class comment
 * gives. buildSignString turns the parameters into text. encryptSignString keys an HMAC-SHA256 of
 * that text with SdkConfig.appId and returns lower-case hex. hashSignString takes the MD5 of that
 * hex and upper-cases it.
 */
package sdk.core.base.security.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import sdk.core.base.common.config.SdkConfig;

/** Signs request parameters: sign = MD5(HMAC-SHA256 keyed with the app id (hex) of "k1=v1&k2=v2..."), upper-case hex. */
public class SignUtils {

    /** "k=v" pairs joined by '&', in key order if sorted, leaving out null and empty values if skipEmpty. */
    public static String buildSignString(Map<String, String> params, boolean sorted, boolean skipEmpty) {
        // The TreeMap copy orders keys by String natural order, which is case-sensitive: "B" comes
        // before "a". The caller's map is not reordered.
        Map<String, String> map = sorted ? new TreeMap<>(params) : params;
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            // With skipEmpty set, {b=2, a=1, c=""} sorted gives "a=1&b=2". Without it, a null
            // value appears as "k=null".
            if (skipEmpty && (e.getValue() == null || e.getValue().isEmpty())) continue;
            pairs.add(e.getKey() + "=" + e.getValue());
        }
        return String.join("&", pairs);
    }

    public static String encryptSignString(String signString) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // appId is read on every call, so a value set by a later init is used by the next
            // signature.
            mac.init(new SecretKeySpec(String.valueOf(SdkConfig.appId).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // 32 HMAC bytes become 64 lower-case hex characters.
            return hex(mac.doFinal(signString.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashSignString(String signString) {
        try {
            // 16 MD5 bytes become 32 hex characters, upper-cased only at this last step.
            return hex(MessageDigest.getInstance("MD5").digest(signString.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        // %02x prints a negative byte as its unsigned value, so -1 gives "ff" and 10 gives "0a".
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }
}
