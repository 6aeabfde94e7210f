// Stand-in for the Klevin ad SDK's download file kinds (obfuscated in the SDK, not served).
package com.tencent.klevin.c;

public enum l_2 {
    APK, NORMAL
}
