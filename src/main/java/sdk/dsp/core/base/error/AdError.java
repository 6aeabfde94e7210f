/*
 * Pairs an ad failure's code with its message, rendered by toString as "code: msg".
 */
package sdk.dsp.core.base.error;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ": " + msg;
    }
}
