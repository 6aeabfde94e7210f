// Stand-in for JVerification's cn.jiguang.verifysdk.api.AuthPageEventListener (JiGuang SDK, not served by Maven Central).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
