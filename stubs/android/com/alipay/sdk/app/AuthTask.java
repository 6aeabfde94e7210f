// Stand-in for Alipay's authorisation (the Alipay SDK's AuthTask and the Alipay app, which are not here).
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

/**
 * The user approves at once: for a request that names the app (app_id) and the merchant (pid / target_id), the result
 * carries resultStatus "9000" and an auth_code that names the Alipay account by the system property alipay.userid
 * (default 2088000000000001); any other request fails with "4000". Blocks like the SDK: call it off the main thread.
 */
public class AuthTask {
    public AuthTask(Activity activity) {}

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (authInfo == null || !authInfo.contains("app_id=") || !authInfo.contains("target_id=")) {
            result.put("resultStatus", "4000");
            result.put("memo", "参数错误");
            return result;
        }
        String user = System.getProperty("alipay.userid", "2088000000000001");
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=ali:" + user + "&user_id=" + user);
        return result;
    }
}
