package lib.support.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** The app's private folder for the SDK's plug-in files. */
    public static String getPluginDir(Context context) {
        return context.getDir("zj_plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /** Copies the asset named assetName to dest. */
    public static void copyAssetFile(Context context, String assetName, File dest) throws IOException {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int count; (count = in.read(buf)) > 0; ) out.write(buf, 0, count);
        }
    }
}
