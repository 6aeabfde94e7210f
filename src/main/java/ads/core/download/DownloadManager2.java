/*
 * Keeps every SDK download task in memory and runs each one in a DownloadRunner; all runners share
 * one DownloadContext built in init. The task list and each task's slices are written to
 * SharedPreferences, so a restarted app calls restoreTasks first and then resumeAll, which only
 * sees tasks already in memory. Public entry points call ready(), which falls back to init with
 * the AdManager's context and no HTTP-DNS. As the runners' listener, the manager drops a runner
 * from its map when one of the three a(...) callbacks fires.
 */
package ads.core.download;

import android.content.Context;
import android.content.SharedPreferences;
import ads.core.AdManager;
import ads.core.base.network.NetworkMonitor;
import ads.core.download.context.DownloadContext;
import ads.core.download.store.SliceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.klevin.c.c.D;
import com.tencent.klevin.c.c.N;
import com.tencent.klevin.c.c.P;
import com.tencent.klevin.c.c.Q;
import com.tencent.klevin.c.c.e_2;
import com.tencent.klevin.c.i_2;
import com.tencent.klevin.c.o_2;
import download.runner.DownloadRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's downloads: each task runs in a DownloadRunner; tasks and their slices are kept in SharedPreferences
 * ("klevin_download") so that restoreTasks and resumeAll can go on with them after a restart.
 */
public class DownloadManager2 implements Q.a {
    private static final DownloadManager2 INSTANCE = new DownloadManager2();
    private static final Gson GSON = new Gson();
    private final N dispatcher = new N();
    private final P executor = new P();
    /**
     * Tasks keyed by task.J(); concurrent maps because runner callbacks and listeners reach them
     * from other threads.
     */
    private final Map<Integer, D> tasks = new ConcurrentHashMap<>();
    /**
     * A task with an entry here is running; enqueue and resumeAll start a task only when it has
     * none.
     */
    private final Map<Integer, DownloadRunner> runners = new ConcurrentHashMap<>();
    private SharedPreferences store;
    private SliceManager slices;
    private DownloadContext context;
    /**
     * Next id to hand out; enqueue raises it to the stored "next_id", so ids grow across restarts
     * and a new task never reads an old task's "slices_" key.
     */
    private int nextId = 1;

    private DownloadManager2() {
        // Saves the whole list on each status change except PROGRESS, so frequent progress updates
        // do not each rewrite it.
        dispatcher.add((status, task) -> {
            if (status != i_2.PROGRESS) save();
        });
    }

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /** Binds the manager to the app; dnsResolver (may be null) is the HTTP-DNS that failed downloads retry with. */
    public synchronized void init(Context appContext, HttpDns.Resolver dnsResolver) {
        NetworkMonitor.getInstance().register(appContext);
        store = appContext.getSharedPreferences("klevin_download", Context.MODE_PRIVATE);
        slices = new SliceManager(store);
        context = new DownloadContext(dispatcher, executor, NetworkMonitor.getInstance(), dnsResolver);
    }

    private synchronized void ready() {
        if (store == null) init(AdManager.getInstance().getContext(), null);
    }

    public Iterable<D> getTasks() {
        ready();
        return new ArrayList<>(tasks.values());
    }

    /** Takes back the tasks kept from an earlier run; unfinished ones are paused. */
    public synchronized void restoreTasks() {
        ready();
        // Reads an empty list when nothing was kept.
        List<D> saved = GSON.fromJson(store.getString("tasks", "[]"), new TypeToken<List<D>>() {}.getType());
        for (D task : saved) {
            // A task already in memory (possibly running) is kept as it is and not replaced by its
            // stored copy.
            if (tasks.containsKey(task.J())) continue;
            if (task.status != i_2.COMPLETE) task.a(i_2.PAUSE);
            tasks.put(task.J(), task);
            // Keeps nextId above every restored id, e.g. restored ids 3 and 9 leave it at 10.
            nextId = Math.max(nextId, task.J() + 1);
        }
    }

    /** Goes on with every paused task. */
    public synchronized void resumeAll() {
        for (D task : tasks.values()) {
            if (task.status == i_2.PAUSE && !runners.containsKey(task.J())) start(task);
        }
    }

    public void addListener(DownloadListener listener) {
        dispatcher.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        dispatcher.remove(listener);
    }

    public DownloadTask findTask(String url, String fileName) {
        ready();
        for (D task : tasks.values()) {
            if (url.equals(task.M()) && fileName.equals(task.fileName)) return task;
        }
        return null;
    }

    /** Starts the download, or goes on with the unfinished one of the same file unless the request overwrites it. */
    public synchronized DownloadTask enqueue(DownloadRequest request) {
        ready();
        // The cast holds because findTask only returns values of the D map.
        D old = (D) findTask(request.url, request.fileName);
        // The old task is reused when it is running (even if overwrite is set) or when the request
        // does not overwrite; it is restarted only if it is idle and not yet a success, i.e. not
        // COMPLETE with its file on disk.
        if (old != null && (runners.containsKey(old.J()) || !request.overwrite)) {
            if (!runners.containsKey(old.J()) && !old.isSuccess()) start(old);
            return old;
        }
        // Reached with no old task, or with an idle old task that is overwritten: its entry and
        // kept slices go, and the new task gets a fresh id.
        if (old != null) {
            tasks.remove(old.J());
            slices.clearSlices(old.J());
        }
        // Example: nextId 1 and stored "next_id" 7 give the task id 7 and store 8.
        nextId = Math.max(nextId, store.getInt("next_id", 1));
        D task = new D(nextId++, request);
        store.edit().putInt("next_id", nextId).apply();
        tasks.put(task.J(), task);
        start(task);
        return task;
    }

    private void start(D task) {
        try {
            // The runner gets the task's kept slices (an empty list on a first run) and the
            // SliceManager to store its progress.
            DownloadRunner runner = new DownloadRunner(task, slices.getSlices(task.J()), context, slices);
            runner.setListener(this);
            // Registered before start so a task that finishes quickly still finds its entry to
            // remove.
            runners.put(task.J(), runner);
            runner.start();
        } catch (e_2 e) {
            e.printStackTrace();
        }
    }

    private synchronized void save() {
        if (store != null) store.edit().putString("tasks", GSON.toJson(new ArrayList<>(tasks.values()))).apply();
    }

    @Override
    public void a(Q runner, D task) {
        runners.remove(task.J());
        slices.clearSlices(task.J());
    }

    @Override
    public void a(Q runner, D task, o_2 reason) {
        runners.remove(task.J());
    }

    @Override
    public void a(Q runner, D task, DownloadError error) {
        runners.remove(task.J());
    }
}
