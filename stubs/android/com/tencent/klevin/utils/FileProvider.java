// Stand-in for the Klevin ad SDK's FileProvider (not served): androidx's FileProvider under the SDK's name.
package com.tencent.klevin.utils;

import android.content.Context;
import android.net.Uri;
import java.io.File;

public class FileProvider extends androidx.core.content.FileProvider {
    public static Uri b(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }
}
