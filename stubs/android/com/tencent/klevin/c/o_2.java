// Stand-in for the Klevin ad SDK's download pause reasons (obfuscated in the SDK, not served).
package com.tencent.klevin.c;

public enum o_2 {
    NONE, NO_NETWORK
}
