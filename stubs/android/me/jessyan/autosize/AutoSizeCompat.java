// Stand-in for AndroidAutoSize (not served here). AutoSize scales density to a design width given in the
// manifest's meta-data; this app's manifest gives none, so the system's density stays as it is.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
