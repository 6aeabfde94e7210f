// Stand-in for the Klevin ad SDK's class check (obfuscated in the SDK, not served).
package com.tencent.klevin.utils;

public class B {
    /** Whether the class is on the class path. */
    public static boolean a(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
