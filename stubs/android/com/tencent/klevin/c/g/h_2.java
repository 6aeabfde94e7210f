// Stand-in for the Klevin ad SDK's network types (obfuscated in the SDK, not served).
package com.tencent.klevin.c.g;

public enum h_2 {
    NO_NETWORK, WIFI, MOBILE
}
