/*
 * Gives each task one writer that its slice workers share: data is written at each slice's byte
 * offset into a single file, which is renamed to its final path at the end. TaskWriter
 * synchronizes every method, so one worker's seek and write cannot interleave with another's on
 * the shared RandomAccessFile. Any failure is thrown as e_2 with a code and the task id instead of
 * an IOException.
 */
package ads.core.download;

import com.tencent.klevin.c.c.e_2;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Where a task's workers write: one file, written at each slice's offset, renamed to the target when complete. */
public final class FileWriters {
    public interface Writer {
        void open(File file);

        void write(long offset, byte[] buf, int len);

        void close();

        boolean rename(String path);
    }

    public static class TaskWriter implements Writer {
        private final int taskId;
        private File file;
        private RandomAccessFile out;

        public TaskWriter(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public synchronized void open(File file) {
            // Opening the file that is already open keeps its handle; any other file closes the
            // current one first.
            if (out != null && file.equals(this.file)) return;
            close();
            try {
                out = new RandomAccessFile(file, "rw");
                this.file = file;
            } catch (IOException e) {
                throw new e_2(-300000, "task " + taskId + " cannot open " + file + ": " + e.getMessage());
            }
        }

        @Override
        public synchronized void write(long offset, byte[] buf, int len) {
            try {
                // Reopens the last opened file after a close; with no file opened yet, the
                // NullPointerException becomes an e_2 like an I/O error.
                if (out == null) out = new RandomAccessFile(file, "rw");
                out.seek(offset);
                out.write(buf, 0, len);
            } catch (IOException | NullPointerException e) {
                throw new e_2(-300000, "task " + taskId + " cannot write: " + e.getMessage());
            }
        }

        @Override
        public synchronized void close() {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            // Cleared even when close fails, so the next write opens a new handle.
            out = null;
        }

        @Override
        public synchronized boolean rename(String path) {
            File target = new File(path);
            // Removes whatever is at the target path before the move.
            target.delete();
            // Failure throws instead of returning false, so a normal return is always true.
            if (file == null || !file.renameTo(target)) {
                throw new e_2(-300001, "task " + taskId + " cannot move " + file + " to " + path);
            }
            return true;
        }
    }
}
