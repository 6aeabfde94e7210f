package ads.core.callback;

public interface InitCallback {
    void onSuccess();

    void onError(int code, String msg);

    /** The device's OAID, when it has one (hasOaid). */
    void onIdentifier(boolean hasOaid, String oaid);
}
