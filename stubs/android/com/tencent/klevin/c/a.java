// Stand-in for the Klevin ad SDK's range (resume) support of a download (obfuscated in the SDK, not served).
package com.tencent.klevin.c;

public enum a {
    NONE, SUPPORT_RESUME, NON_SUPPORT_RESUME
}
