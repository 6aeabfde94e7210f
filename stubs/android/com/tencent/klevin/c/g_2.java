// Stand-in for the Klevin ad SDK's download priorities (obfuscated in the SDK, not served).
package com.tencent.klevin.c;

public enum g_2 {
    HIGH, NORMAL
}
