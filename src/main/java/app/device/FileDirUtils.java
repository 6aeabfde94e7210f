/*
 * Thin wrappers over File and Context for app directories, sizes, file counts and deletion.
 */
package app.device;

import android.content.Context;
import java.io.File;

public final class FileDirUtils {
    public static File getFilesRoot(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheRoot(Context context) {
        return context.getCacheDir();
    }

    /** The bytes of the files in the directory. */
    public static long getDirSize(File dir) {
        long size = 0;
        // Only direct entries are summed, not the contents of subdirectories; listFiles returns
        // null for a non-directory or an I/O error, which gives 0.
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) size += f.length();
        return size;
    }

    public static int getFileCount(File dir) {
        File[] files = dir.listFiles();
        // Subdirectories count as entries too; a null listing gives 0.
        return files == null ? 0 : files.length;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
