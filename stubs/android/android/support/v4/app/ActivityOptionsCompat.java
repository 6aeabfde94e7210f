// Stand-in: a support-library class that arouter-api 1.5.2 calls (the app is on androidx).
package android.support.v4.app;

import android.os.Bundle;

/** Stand-in (arouter-api Postcard.withOptionsCompat signature). */
public class ActivityOptionsCompat {
    public Bundle toBundle() { return null; }
}
