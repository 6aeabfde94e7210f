// Stand-in for the Klevin ad SDK's download file error (obfuscated in the SDK, not served): unchecked, with a code.
package com.tencent.klevin.c.c;

public class e_2 extends RuntimeException {
    private final int code;

    public e_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
