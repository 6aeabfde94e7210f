/*
 * Divides a download's remaining bytes into up to three slices of at least 64 KiB each and keeps
 * each task's slice list as JSON under "slices_" plus the task id, so a restarted download goes on
 * where each slice stopped. Reading, saving, updating and clearing are synchronized, so updates
 * from several workers are not lost between read and write.
 */
package ads.core.download.store;

import android.content.SharedPreferences;
import ads.core.download.slice.Slice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;

/** Splits a download into slices and keeps each task's slices (in SharedPreferences) so it can resume. */
public class SliceManager {
    /** Slices are at least this long; a file gets at most MAX_SLICES. */
    private static final long MIN_SLICE = 64 * 1024;
    private static final int MAX_SLICES = 3;
    private static final Gson GSON = new Gson();
    private final SharedPreferences store;

    public SliceManager(SharedPreferences store) {
        this.store = store;
    }

    public List<Slice> createSlices(int taskId, long start, long size) {
        List<Slice> slices = new ArrayList<>();
        long length = size - start;
        // Example: start 0 and size 200,000 give 3 slices, 0–66665, 66666–133332 and
        // 133333–199999; fewer than 64 KiB left gives one slice, and nothing left (size ≤ start)
        // gives an empty list.
        int count = (int) Math.max(1, Math.min(MAX_SLICES, length / MIN_SLICE));
        for (int i = 0; i < count && length > 0; i++) {
            long from = start + length * i / count;
            slices.add(new Slice(from, start + length * (i + 1) / count - 1));
        }
        return slices;
    }

    public synchronized List<Slice> getSlices(int taskId) {
        return GSON.fromJson(store.getString("slices_" + taskId, "[]"), new TypeToken<List<Slice>>() {}.getType());
    }

    public synchronized void saveSlices(int taskId, List<Slice> slices) {
        store.edit().putString("slices_" + taskId, GSON.toJson(slices)).apply();
    }

    /** Stores the slice's progress. */
    public synchronized void persistSlice(int taskId, Slice slice) {
        // Only slices already saved are updated, matched by start, so starts within a task must be
        // unique.
        List<Slice> slices = getSlices(taskId);
        for (Slice s : slices) {
            if (s.start == slice.start) s.done = slice.done;
        }
        saveSlices(taskId, slices);
    }

    public synchronized void clearSlices(int taskId) {
        store.edit().remove("slices_" + taskId).apply();
    }
}
