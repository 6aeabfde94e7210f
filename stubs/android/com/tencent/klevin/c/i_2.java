// Stand-in for the Klevin ad SDK's download states (obfuscated in the SDK, not served).
package com.tencent.klevin.c;

public enum i_2 {
    START, PROGRESS, COMPLETE, FAILED, PAUSE
}
