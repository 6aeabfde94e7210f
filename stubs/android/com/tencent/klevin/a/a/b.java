// Stand-in for the Klevin ad SDK's ad types (obfuscated in the SDK, not served).
package com.tencent.klevin.a.a;

public enum b {
    REWARD_AD, SPLASH_AD, INTERSTITIAL_AD
}
