// Stand-in for JVerification's cn.jiguang.verifysdk.api.RequestCallback (JiGuang SDK, not served by Maven Central).
package cn.jiguang.verifysdk.api;

public abstract class RequestCallback<T> {
    public abstract void onResult(int code, T content);
}
