package ads.core.callback;

/** Hears an ad load; the listener of each ad type adds how it hears the loaded ad (T). */
public interface AdLoadCallback<T> {
    void onAdLoadError(int code, String msg);
}
