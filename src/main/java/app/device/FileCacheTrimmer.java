/*
 * Keeps a directory within a byte limit and a file-count limit by deleting its oldest files first.
 * The constructor lists existing files sorted by last-modified time and queues a trim; recordFile
 * moves a path to the newest end and queues another. Trims run one at a time on a single
 * background thread and share the synchronized path list with callers.
 */
package app.device;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileCacheTrimmer {

    private final File directory;
    /**
     * Deletion order: the head is the oldest path, the tail the newest.
     */
    private final LinkedList<String> paths = new LinkedList<>();
    private final long maxBytes;
    private int maxFiles;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Runnable trimTask = new Runnable() {
        @Override
        public void run() {
            FileCacheTrimmer.trim(FileCacheTrimmer.this);
        }
    };

    public FileCacheTrimmer(File directory, long maxBytes, int maxFiles) {
        this.maxBytes = maxBytes;
        this.maxFiles = maxFiles;
        this.directory = directory;
        loadFiles();
    }

    private synchronized void loadFiles() {
        try {
            // listFiles returns null for a missing directory; the loop then throws, the exception
            // is caught, the list stays empty and no trim is queued.
            for (File file : directory.listFiles()) {
                paths.add(file.getAbsolutePath());
            }
            // Oldest files first, so they are deleted first
            Collections.sort(paths, new Comparator<String>() {
                public int compare(String a, String b) {
                    File f1 = new File(a), f2 = new File(b);
                    if (f1.lastModified() < f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() > f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            executor.execute(trimTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trim(FileCacheTrimmer trimmer) {
        trimmer.trimToLimits();
    }

    private synchronized void trimToLimits() {
        try {
            // Deletes head entries until both limits hold; if the list runs out first, removeFirst
            // throws and the catch ends the trim.
            while (FileDirUtils.getDirSize(directory) > maxBytes
                    || FileDirUtils.getFileCount(directory) > maxFiles) {
                String path = paths.removeFirst();
                FileDirUtils.deleteFile(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorded path becomes the newest entry whatever its timestamp, with no duplicate left in
     * the list.
     */
    public synchronized void recordFile(String path) {
        if (paths.contains(path)) {
            paths.remove(path);
        }

        paths.add(path);
        executor.execute(trimTask);
    }
}
