// Stand-in for xUtils3 (repackaged under zj.xuitls by the ad SDK): a failed HTTP request.
package zj.xuitls.ex;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    /** The HTTP status, or 0 when no answer came. */
    public int getCode() {
        return code;
    }
}
