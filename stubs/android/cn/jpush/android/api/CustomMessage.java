// Stand-in for JPush's custom (in-app) message as the push service hands it to the app (JiGuang SDK, not served here).
package cn.jpush.android.api;

public class CustomMessage {
    public String title;
    public String message;
    /** The sender's extra fields, as a JSON object's text. */
    public String extra;
}
