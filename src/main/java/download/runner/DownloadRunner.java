/*
 * Coordinates one download task across several worker tasks that write into a shared file writer.
 * The constructor chooses between reusing stored slices and running a detection worker, start()
 * submits the prepared workers, and a detection worker's onDetectResult splits the file into
 * slices and starts more workers. Workers report back through onProgress, onSliceReady,
 * onWorkerError and onDownloadResult. The result that empties the workers map closes the writer,
 * merges all results, and then renames the file, pauses, or falls back to an HTTP DNS or backup
 * URL retry that restarts detection. The workers map and the results list each have their own
 * lock, and most callbacks are synchronized on the runner.
 */
package download.runner;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.klevin.c.c.D;
import com.tencent.klevin.c.c.J;
import com.tencent.klevin.c.c.N;
import com.tencent.klevin.c.c.P;
import com.tencent.klevin.c.c.Q;

import ads.core.AdManager;
import ads.core.base.log.Logger;
import ads.core.download.DownloadError;
import ads.core.download.FileWriters.TaskWriter;
import ads.core.download.FileWriters.Writer;
import ads.core.download.HttpDns.Resolver;
import ads.core.download.context.DownloadContext;
import ads.core.download.store.SliceManager;
import ads.core.download.http.HttpDetector.Result;
import ads.core.download.apk.ApkDownloadTask;
import ads.core.download.slice.Slice;
import ads.core.download.util.DownloadLog;
import ads.core.download.util.SpeedCalculator;
import ads.core.download.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * DownloadRunner manages the coordination of multiple download workers (slices) for a single download task.
 * It handles worker scheduling, progress aggregation, error handling with retry strategies (HTTP DNS, URL retry),
 * result merging, anti-hijack verification, and state management (START/PROGRESS/COMPLETE/FAILED/PAUSE).
 */
public class DownloadRunner implements Q,
        DownloadReporter.ProgressListener,
        DownloadReporter.ErrorListener,
        DownloadReporter.ResultListener {

    /**
     * Tag prefixed to every log line this runner writes through DownloadLog and Logger.
     */
    private static final String DOWNLOAD = "KLEVINSDK_DOWNLOAD::DownloadRunner";

    private final D task;                           // The download task this runner manages
    private final int taskId;                       // ID of the download task
    private final Writer fileWriter;                // File writer for downloaded data
    private final DownloadContext context;          // Global context with executor, monitors, etc.
    private final N dispatcher;                 // Dispatcher for state callbacks
    private SliceManager sliceStore;                // Storage for slice metadata
    private final List<Slice> pendingSlices = new ArrayList<>();  // Slices of this task
    private final SparseArray<DownloadReporter> workers = new SparseArray<>();  // Active worker reporters
    private AtomicLong downloadedBytes = new AtomicLong();  // Total downloaded bytes (shared by all workers)
    private Q.a listener;      // Listener for download state changes
    private long lastProgressTime;                  // Last time progress callback was triggered
    private com.tencent.klevin.c.g.h_2 networkType;               // Network type when workers were initialized
    private final StringBuffer logBuilder = new StringBuffer();     // Diagnostic log of retries and worker results
    private final DownloadStats.Stats downloadStats = new DownloadStats.Stats();  // Statistics aggregator
    private long startTime = 0;                     // Runner start timestamp
    /**
     * Results reported by finished workers; they are merged only once the workers map is empty,
     * and cleared after each merge and whenever workers are torn down.
     */
    private final List<FileUtils> workerResults = new ArrayList<>();
    private final SpeedCalculator speedCalculator = new SpeedCalculator();
    /**
     * Created only for APK tasks; every use sits behind the same APK type check, so it stays null
     * otherwise.
     */
    private ApkDownloadTask apkDownloadHandler;

    /**
     * Builds the runner and prepares its workers without starting them; throws when the file
     * writer cannot be opened, after first running the failure path with code -300000.
     */
    public DownloadRunner(D task, List<Slice> sliceList, DownloadContext context, SliceManager sliceStore) {
        this.task = task;
        this.taskId = task.J();
        this.context = context;
        this.dispatcher = context.getDispatcher();
        this.fileWriter = new TaskWriter(taskId);
        this.sliceStore = sliceStore;

        if (task.i() == com.tencent.klevin.c.l_2.APK) {
            apkDownloadHandler = new ApkDownloadTask(AdManager.getInstance().getContext(), task);
        }

        DownloadLog.info(DOWNLOAD, "create DownloadRunner sliceList=[" + sliceList + "], " + task);
        // Stored slices are reused only while the partial file is still on disk with content;
        // otherwise they are dropped from the store so detection starts over.
        if (sliceList != null && !sliceList.isEmpty()) {
            boolean fileCheckResult = checkWriteFile(task);
            DownloadLog.info(DOWNLOAD, "create DownloadRunner checkWriteFile=[" + fileCheckResult + "], "
                    + task);
            if (fileCheckResult) {
                this.pendingSlices.addAll(sliceList);
            } else {
                this.sliceStore.clearSlices(taskId);
            }
        }

        // A writer that cannot be opened is routed through handleFailure, where code -300000 takes
        // no retry, before the exception is rethrown to the creator.
        try {
            ensureFileWriter();
        } catch (com.tencent.klevin.c.c.e_2 ex) {
            handleRunnerError(-300000, ex.getMessage());
            throw ex;
        }

        downloadStats.start(task);
        // Base for the elapsed time and average speed computed in reportStats.
        this.startTime = SystemClock.elapsedRealtime();
        this.logBuilder.setLength(0);

        // Prepare workers; they are started by start()
        initDetectWorker(false);
    }

    /**
     * Routes all three kinds of worker callbacks back into this runner; every worker created here
     * is bound before it is stored or run.
     */
    private void bindWorker(DownloadReporter worker) {
        worker.setProgressListener(this);
        worker.setErrorListener(this);
        worker.setResultListener(this);
    }

    /* =========================================================
     * Notify
     * ========================================================= */

    private void forEachWorker(WorkerVisitor visitor) {
        // The lock is held for the whole loop so the set of visited workers cannot change under
        // it; a null visitor or an empty map returns at once.
        synchronized (workers) {
            int count = workers.size();
            if (visitor == null || count <= 0) {
                return;
            }
            for (int i = 0; i < count; i++) {
                DownloadReporter worker = workers.valueAt(i);
                if (worker != null) {
                    visitor.visit(worker);
                }
            }
        }
    }

    /**
     * The listener hears only COMPLETE, PAUSE and FAILED, while START and PROGRESS reach just the
     * task and the dispatcher. The task is updated before the dispatcher is told.
     */
    private void notifyState(com.tencent.klevin.c.i_2 state, FileUtils result) {
        if (listener != null) {
            if (state == com.tencent.klevin.c.i_2.COMPLETE) {
                listener.a(this, task);
                if (task.i() == com.tencent.klevin.c.l_2.APK) {
                    apkDownloadHandler.complete();
                }
            } else if (state == com.tencent.klevin.c.i_2.PAUSE) {
                listener.a(this, task, (result == null) ? null : result.pauseReason);
            } else if (state == com.tencent.klevin.c.i_2.FAILED) {
                listener.a(this, task, (result == null) ? null : result.error);
            }
        }

        // Terminal states reset the speed measurement; FAILED and COMPLETE also pass the
        // accumulated retry and worker log, ending with the current H() value, to the task through
        // f().
        if (state == com.tencent.klevin.c.i_2.COMPLETE ||
                state == com.tencent.klevin.c.i_2.PAUSE ||
                state == com.tencent.klevin.c.i_2.FAILED) {
            speedCalculator.reset();
            if (state == com.tencent.klevin.c.i_2.FAILED ||
                    state == com.tencent.klevin.c.i_2.COMPLETE) {
                logBuilder.append("stage=[").append(task.H()).append("]");
                task.f(logBuilder.toString());
            }
        }
        // For FAILED the error is passed to the task even when result is null, in which case null
        // is passed.
        if (state == com.tencent.klevin.c.i_2.FAILED) {
            task.a((result != null) ? result.error : null);
        }
        task.a(state);
        if (result != null && state == com.tencent.klevin.c.i_2.PAUSE) {
            task.a(result.pauseReason);
        }
        dispatcher.a(state, task);
    }

    /* =========================================================
     * Worker Control
     * ========================================================= */

    private void initWorkers(List<Slice> sliceList, boolean immediately) {
        DownloadLog.info(DOWNLOAD, "initWorkerList() called with: sliceList=[" + sliceList
                + "], startNow=[" + immediately + "], TASK_ID=[" + taskId + "]");
        // One worker per slice, each stored under its worker id so later callbacks can find and
        // remove it; with immediately false they wait for start().
        for (Slice slice : sliceList) {
            DownloadReporter worker = new J(
                    task.A(), task, context, fileWriter, slice, false);
            bindWorker(worker);
            synchronized (workers) {
                workers.put(worker.getWorkerId(), worker);
            }
            if (immediately) {
                context.getExecutor().execute(worker);
            }
        }
    }

    /**
     * Picks one of three setups from the range state returned by d() and the pending slices: one
     * worker per stored slice, a single whole-file worker from byte 0 when resume is not
     * supported, or a detection worker (last argument true) when the state is NONE or no slice is
     * pending. It also records the current network type, which onDownloadResult compares before
     * retrying.
     */
    private void initDetectWorker(boolean detectImmediately) {
        com.tencent.klevin.c.a rangeSupport = task.d();
        this.networkType = context.getNetworkMonitor().a();
        if (rangeSupport != com.tencent.klevin.c.a.NONE && !pendingSlices.isEmpty()) {
            // For example, SUPPORT_RESUME with three pending slices yields three workers, while
            // NON_SUPPORT_RESUME with any pending slice yields one worker with no slice.
            if (rangeSupport != com.tencent.klevin.c.a.NON_SUPPORT_RESUME) {
                initWorkers(pendingSlices, detectImmediately);
            } else {
                // Non-resumable: clear downloaded bytes and restart from beginning
                task.c(0L);
                DownloadReporter worker = new J(task.A(), task, context, fileWriter, null, false);
                bindWorker(worker);
                synchronized (workers) {
                    workers.put(worker.getWorkerId(), worker);
                }
                if (detectImmediately) {
                    context.getExecutor().execute(worker);
                }
            }
        } else {
            // Fresh start: clear any existing slices and detect server capabilities
            DownloadLog.info(DOWNLOAD, "init Detect worker TASK_ID=[" + taskId + "]");
            pendingSlices.clear();
            task.c(0L);  // Reset downloaded bytes
            // Forcing the state to NONE and dropping stored slices keeps a layout that detection
            // is about to replace from being reused.
            if (rangeSupport != com.tencent.klevin.c.a.NONE) {
                task.a(com.tencent.klevin.c.a.NONE);
                sliceStore.clearSlices(taskId);
            }
            // Create detection worker
            DownloadReporter worker = new J(task.A(), task, context, fileWriter, null, true);
            bindWorker(worker);
            synchronized (workers) {
                workers.put(worker.getWorkerId(), worker);
            }

            if (detectImmediately) {
                // Start detection right away
                context.getExecutor().execute(worker);
            }
        }
        // Seeds the shared counter from the task's j() value after any reset above, so onProgress
        // deltas add to the count the task already holds.
        downloadedBytes.set(task.j());
    }

    /**
     * Removing from the map before stopping means any error this worker reports afterwards fails
     * the membership check in onWorkerError and is ignored.
     */
    private void removeWorker(DownloadReporter worker) {
        synchronized (workers) {
            workers.remove(worker.getWorkerId());
        }
        worker.stop();
    }

    /**
     * Stops every worker, then empties both the map and the pending results so a fresh set of
     * workers starts from a clean merge.
     */
    private void clearWorkers() {
        forEachWorker(new WorkerVisitor() {
            @Override
            public void visit(DownloadReporter worker) {
                worker.stop();
            }
        });
        synchronized (workers) {
            workers.clear();
        }
        synchronized (workerResults) {
            workerResults.clear();
        }
    }

    /* =========================================================
     * File / Writer
     * ========================================================= */

    private final boolean checkWriteFile(D task) {
        // Returns true only when the path is non-empty and the file under it already exists with a
        // length above zero; it creates the directory as a side effect, and any exception while
        // checking counts as false.
        String fileName = task.K();
        String path = task.r();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            if (file.exists() && file.length() > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing for an empty path; otherwise creates the directory and opens the writer on the
     * file built from r() and K(). It is called again after each retry setup and after a file name
     * is chosen, so it targets the path and name current at that moment.
     */
    private void ensureFileWriter() {
        String fileName = task.K();
        String path = task.r();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            fileWriter.open(file);
        } catch (com.tencent.klevin.c.c.e_2 ex) {
            DownloadLog.error(DOWNLOAD, "ERR [ensureFileWriter] taskId=[" + taskId + "]", ex);
            throw ex;
        }
    }

    /**
     * Called only after a successful completion; stores the elapsed time and the average speed in
     * bytes per second, then sends the report.
     */
    private void reportStats() {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        downloadStats.setElapsed(elapsed);
        // The elapsed > 0 check avoids division by zero. For example, 5,000,000 bytes over 2,000
        // ms gives 5,000,000 * 1,000 / 2,000 = 2,500,000.
        if (elapsed > 0) {
            downloadStats.setSpeed(task.j() * 1000 / elapsed);
        }
        downloadStats.getReport().report();
    }

    /**
     * Errors from close are printed and swallowed so the merge in onDownloadResult carries on.
     */
    private void closeWriter() {
        try {
            if (fileWriter != null) {
                fileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearResults() {
        synchronized (workerResults) {
            workerResults.clear();
        }
    }

    /* =========================================================
     * Retry / Fail 处理
     * ========================================================= */

    private void resetStage() {
        // Reset task to initial URL and stage
        task.c("");
        task.d(task.M());
        task.b(0);
        DownloadLog.info(DOWNLOAD, "resetStage TASK_ID=[" + taskId + "]");
    }

    /**
     * Allowed once: when H() already returns 1 it refuses. Each bail-out returns false and leaves
     * its reason in the log trail. On success the host in A()'s URL is replaced by the resolved
     * IP, slices and the byte count are cleared, and the range state is set to NONE so
     * initDetectWorker takes its detection path and runs at once.
     */
    private boolean tryUseHttpDns() {
        DownloadLog.info(DOWNLOAD, "tryUseHttpDNS TASK_ID=[" + taskId + "]");
        boolean retried = task.H() == 1;
        logBuilder.append("\n")
                .append("[DO-USE-HTTP-DNS]")
                .append(" usingHttpDns:[").append(retried).append("]")
                .append(",before_stage:[").append(task.H()).append("]");
        if (retried) {
            return false;
        }
        String rUrl = task.A();
        logBuilder.append(",rUrl:[").append(rUrl).append("]");
        if (TextUtils.isEmpty(rUrl)) {
            return false;
        }
        String host = UrlUtils.getHost(rUrl);
        logBuilder.append(",host:[").append(host).append("]");
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        Resolver dns = context.getDnsResolver();
        if (dns == null) {
            return false;
        }
        String ip = dns.resolve(host);
        logBuilder.append(",dns_query:[").append(ip).append("]");
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        String finalUrl = UrlUtils.replaceHost(rUrl, ip);
        logBuilder.append(",newUrl:[").append(finalUrl).append("]");
        if (TextUtils.isEmpty(finalUrl)) {
            return false;
        }

        // The writer is reopened before any task field changes, so a failure here leaves the
        // task's URL and stage untouched.
        try {
            ensureFileWriter();
        } catch (com.tencent.klevin.c.c.e_2 ex) {
            logBuilder.append("-ex[").append(ex.getMessage()).append("]");
            return false;
        }

        task.c(host);
        task.d(finalUrl);
        task.b(1);

        sliceStore.clearSlices(taskId);
        task.c(0L);
        task.a(com.tencent.klevin.c.a.NONE);

        DownloadLog.info(DOWNLOAD, "[HTTP_DNS] TASK_ID=[" + taskId + "], host=[" + host + "], ip=[" + ip + "], finalUrl=[" + finalUrl + "]");
        logBuilder.append(",after_stage:[").append(task.H()).append("]\n");

        initDetectWorker(true);
        return true;
    }

    /**
     * Switches to the backup URL from E() once, refusing when H() returns 2, and only while j() is
     * 0. The backup must differ from both A() and M(). On success it clears slices, sets the range
     * state to NONE and starts a new detection worker.
     */
    private boolean tryRetryUrl() {
        logBuilder.append("\n[DO-URL-RETRY]")
                .append(" before_stage=[").append(task.H()).append("]")
                .append(", size=[").append(task.j()).append("]");
        if (task.H() == 2) {
            return false;
        }
        String retryUrl = task.E();
        // For example, a failure after 4096 bytes gives j() = 4096, so the backup URL is not
        // tried.
        if (TextUtils.isEmpty(retryUrl) || task.j() != 0L) {
            logBuilder.append("-failed\n"); // 已经开始了下载
            return false;
        }

        logBuilder.append("-url[").append(retryUrl).append("]");
        if (TextUtils.isEmpty(retryUrl) ||
                retryUrl.equals(task.A()) ||
                retryUrl.equals(task.M())) {
            logBuilder.append("-failed\n"); // 不能和初始URL一致
            return false;
        }
        logBuilder.append("-retry_check");

        try {
            ensureFileWriter();
        } catch (com.tencent.klevin.c.c.e_2 ex) {
            logBuilder.append("-ex[").append(ex.getMessage()).append("]");
            return false;
        }
        task.d(retryUrl);
        sliceStore.clearSlices(taskId);
        task.a(com.tencent.klevin.c.a.NONE);
        task.b(2);

        DownloadLog.info(DOWNLOAD, "[RETRY_URL] TASK_ID=[" + taskId + "], url=[" + retryUrl + "]");
        logBuilder.append("-ok\n");
        initDetectWorker(true);
        return true;
    }

    /**
     * Codes -100300 and -100400 go to HTTP DNS, -300000 takes no retry, and any other code tries
     * the backup URL; a null result or error also takes no retry. When no retry starts, a non-zero
     * H() is reset and FAILED is reported.
     */
    private void handleFailure(FileUtils result) {
        boolean tryOtherWay = false;
        if (result != null && result.error != null) {
            if (result.error.code == -100300 ||
                    result.error.code == -100400) {
                // Retry through HTTP DNS
                tryOtherWay = tryUseHttpDns();
            } else if (result.error.code == -300000) {
                // writeFile error
            } else {
                // Retry with the backup URL
                tryOtherWay = tryRetryUrl();
            }
        }
        if (!tryOtherWay) {
            // Reset state
            if (task.H() != 0) {
                resetStage();
            }
            notifyState(com.tencent.klevin.c.i_2.FAILED, result);
            if (task.i() == com.tencent.klevin.c.l_2.APK) {
                Logger.info(DOWNLOAD, "apkDownloadTask pause by task failed ，errorCode : "
                        + result.error.code + "---errorMsg:" + result.error.message);
                apkDownloadHandler.pause();
            }
        }
    }

    /**
     * Wraps a runner-side error as a FAILED result so it goes through the same retry choices as
     * worker failures.
     */
    private void handleRunnerError(int errCode, String msg) {
        DownloadLog.error(DOWNLOAD, "handleRunnerError with: errCode=[" + errCode + "], msg=["
                + msg + "], TASK_ID=[" + taskId + "]");
        DownloadError error = new DownloadError(errCode, msg);
        FileUtils result = new FileUtils(com.tencent.klevin.c.i_2.FAILED, error);
        handleFailure(result);
    }

    /**
     * Scores each status so one sum shows the mix: COMPLETE 1, PAUSE 10, FAILED 100, anything else
     * 1000. An unknown status wins, then any failure (the last FAILED result is kept), then
     * all-complete, else pause. With three workers, two complete and one paused give 12, which is
     * below 100 and not equal to 3, so the paused result is returned; two complete and one failed
     * give 102 and the failed result.
     */
    private FileUtils resolveResult(List<FileUtils> resultList) {
        // An empty list, such as when every worker finished with a null result, becomes a FAILED
        // result with -400001.
        if (resultList.isEmpty()) {
            return new FileUtils(com.tencent.klevin.c.i_2.FAILED,
                    new DownloadError(-400001, "Download Result List is NUll"));
        }

        FileUtils resolved = null;
        FileUtils pauseResult = null;
        int counter = 0;
        int cnt = resultList.size();
        for (int i = 0; i < resultList.size(); i++) {
            FileUtils result = resultList.get(i);
            if (result.status == com.tencent.klevin.c.i_2.COMPLETE) {
                counter += 1;
            } else if (result.status == com.tencent.klevin.c.i_2.PAUSE) {
                counter += 10;
                pauseResult = result;
            } else if (result.status == com.tencent.klevin.c.i_2.FAILED) {
                counter += 100;
                resolved = result;
            } else {
                counter += 1000;
            }
        }

        if (counter / 1000 >= 1) {
            resolved = new FileUtils(com.tencent.klevin.c.i_2.FAILED, new DownloadError(-400001, "Unknown Worker Result"));
        } else if (counter / 100 >= 1) {
            // Has Failed Result
        } else if (counter == cnt * 1) {
            // All Finish
            resolved = resultList.get(cnt - 1);
        } else {
            // Paused
            resolved = pauseResult;
        }

        // Any branch that left resolved unset becomes a FAILED result carrying the score and the
        // list size.
        if (resolved == null) {
            resolved = new FileUtils(com.tencent.klevin.c.i_2.FAILED, new DownloadError(-400001, "MC cal value:" + counter + ", size:" + cnt));
        }
        return resolved;
    }

    /* =========================================================
     * Public API
     * ========================================================= */

    public D getTask() {
        return task;
    }

    public void setListener(Q.a listener) {
        this.listener = listener;
    }

    /**
     * Clears the task's o_2 reason to NONE, reports START, then submits every prepared worker;
     * with no executor none of them run. APK tasks also start their handler.
     */
    public void start() {
        DownloadLog.info(DOWNLOAD, "start() called TASK_ID=[" + taskId + "]");

        task.a(com.tencent.klevin.c.o_2.NONE);
        notifyState(com.tencent.klevin.c.i_2.START, null);

        final P executor = context.getExecutor();
        if (executor != null) {
            forEachWorker(new WorkerVisitor() {
                @Override
                public void visit(DownloadReporter worker) {
                    executor.execute(worker);
                }
            });
        }
        if (task.i() == com.tencent.klevin.c.l_2.APK) {
            apkDownloadHandler.start();
        }
    }

    @Override
    public synchronized void onProgress(int workerId, long delta) {
        long downloaded = downloadedBytes.addAndGet(delta);
        task.c(downloaded);
        speedCalculator.addBytes(delta);
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastProgressTime > 300) {
            notifyState(com.tencent.klevin.c.i_2.PROGRESS, null);
            task.e(speedCalculator.getSpeed());
            lastProgressTime = currentTime;
        }

        if (task.i() == com.tencent.klevin.c.l_2.APK) {
            apkDownloadHandler.updateProgress(downloaded, task.C());
        }
    }

    @Override
    public synchronized void onSliceReady(int workerId, Slice slice) {
        sliceStore.persistSlice(taskId, slice);
    }

    @Override
    public synchronized void onWorkerError(DownloadReporter worker, DownloadError error) {
        DownloadLog.error(DOWNLOAD, "[SLICE_ERROR] " + error + " TASK_ID=[" + taskId + "], WORKER_ID=[" + worker.getWorkerId() + "]");
        synchronized (workers) {
            if (workers.indexOfKey(worker.getWorkerId()) < 0) { // worker already removed
                DownloadLog.error(DOWNLOAD, "[SLICE_ERROR_IGNORE] " + error + " TASK_ID=["
                        + taskId + "], WORKER_ID=[" + worker.getWorkerId() + "]");
                return;
            }
        }
        clearWorkers();
        clearResults();
        sliceStore.clearSlices(taskId);
        task.a(com.tencent.klevin.c.a.NON_SUPPORT_RESUME);
        initDetectWorker(true);
    }

    @Override
    public synchronized void onDownloadResult(int workerId, FileUtils result) {
        DownloadLog.info(DOWNLOAD, "onDownloadResult() called with: TASK_ID=[" + taskId
                + "], WORKER_ID=[" + workerId + "], result=[" + result + "], size=["
                + downloadedBytes.get() + "]");
        if (result != null) {
            synchronized (workerResults) {
                workerResults.add(result);
            }
        }

        synchronized (workers) {
            DownloadReporter worker = workers.get(workerId);
            if (worker != null) {
                worker.stop();
                logBuilder.append("[").append(worker.getLog()).append("]").append("\n");
                workers.remove(workerId);
                downloadStats.addWorkerStats(worker.getStats());
            }

            if (workers.size() != 0) {
                return;
            }
        }

        closeWriter();

        List<FileUtils> results;
        synchronized (workerResults) {
            results = new ArrayList<>(workerResults);
        }
        FileUtils resolved = resolveResult(results);
        // On COMPLETE the written file is renamed to s(); a false return fails with -300001, while
        // an exception is forgiven when the target already exists as a file of exactly j() bytes.
        if (resolved.status == com.tencent.klevin.c.i_2.COMPLETE) {
            boolean needNotify = true;
            DownloadError err = new DownloadError(-300001, "default");
            try {
                if (!fileWriter.rename(task.s())) {
                    needNotify = false;
                }
            } catch (com.tencent.klevin.c.c.e_2 ex) {
                File targetFile = new File(task.s());
                if (targetFile.exists() && targetFile.isFile() && targetFile.length() == task.j()) {
                    // target file is already complete
                } else {
                    needNotify = false;

                    DownloadLog.error(DOWNLOAD, "Err rename error:", ex);
                    err = new DownloadError(ex.a(), ex.getMessage());
                }
            }
            // Success stamps the task with the current wall-clock time through b(long), sends
            // COMPLETE, then reports stats.
            if (needNotify) {
                task.b(System.currentTimeMillis());
                notifyState(com.tencent.klevin.c.i_2.COMPLETE, null);
                reportStats();

            } else {
                notifyState(com.tencent.klevin.c.i_2.FAILED, new FileUtils(com.tencent.klevin.c.i_2.FAILED, err));
            }
        } else if (resolved.status == com.tencent.klevin.c.i_2.PAUSE) {
            notifyState(com.tencent.klevin.c.i_2.PAUSE, resolved);
            if (task.i() == com.tencent.klevin.c.l_2.APK) {
                Logger.info(DOWNLOAD,"apkDownloadTask pause by status pasue");
                apkDownloadHandler.pause();
            }
        } else if (resolved.status == com.tencent.klevin.c.i_2.FAILED) {
            // A failure is retried only when a network is present and its type matches the one
            // recorded at worker setup; a lost network or a switch of type during the download
            // turns it into a PAUSE with reason NO_NETWORK.
            com.tencent.klevin.c.g.h_2 currentNetworkType = context.getNetworkMonitor().a();
            if (currentNetworkType != com.tencent.klevin.c.g.h_2.NO_NETWORK &&
                    (networkType == currentNetworkType)) {
                handleFailure(resolved);
            } else {
                notifyState(com.tencent.klevin.c.i_2.PAUSE, new FileUtils(com.tencent.klevin.c.i_2.PAUSE, com.tencent.klevin.c.o_2.NO_NETWORK));
                if (task.i() == com.tencent.klevin.c.l_2.APK) {
                    Logger.info(DOWNLOAD,"apkDownloadTask pause by no network or networkType changed");
                    apkDownloadHandler.pause();
                }
            }
        }
        // Results are cleared after every merge so the next merge sees only later workers'
        // results.
        clearResults();
    }

    @Override
    public Slice onDetectResult(DownloadReporter worker, Result response, String finalUrl) {
        DownloadLog.info(DOWNLOAD, "onDownloadDetectResult() called with: worker=[" + worker.getWorkerId()
                + "], TASK_ID=[" + taskId + "], downloadUrl=[" + finalUrl + "]");
        if (response == null) {
            return null;
        }

        long retSize = UrlUtils.parseContentLength(response.getHeader("Content-Length"));
        String contentEncoding = response.getHeader("Content-Encoding");
        if (!TextUtils.isEmpty(contentEncoding)) {
            contentEncoding = contentEncoding.toLowerCase();
            if (contentEncoding.contains("gzip") ||
                    contentEncoding.contains("deflate")) {
                retSize = -1L;
            }
        }

        long antiSize = task.q();
        DownloadLog.info(DOWNLOAD, "onDownloadDetectResult CHECK_ANTI_HIJACK " +
                "with: worker=[" + worker.getWorkerId() + "], TASK_ID=[" + taskId
                + "], downloadUrl=[" + finalUrl + "], retSize=[" + retSize + "]"
                + ", antiSize=[" + antiSize + "]");
        // The size check applies only when both sizes are known: with q() = 1,048,576 and a
        // Content-Length of 1,000,000 the worker is removed and the runner fails with -400004,
        // which then tries the backup URL.
        if (retSize != -1L && antiSize > 0L && antiSize != retSize) {
            removeWorker(worker);
            String msg = "ANTI_HIJACK need=[" + antiSize + "],act=[" + retSize + "]";
            handleRunnerError(-400004, msg);
            return null;
        }

        // When p() is empty, a file name is derived from the final URL, Content-Disposition and
        // the normalized Content-Type, then the writer is reopened; if that fails, the worker is
        // removed and the runner fails with -300000.
        if (TextUtils.isEmpty(task.p())) {
            String contentDisposition = response.getHeader("Content-Disposition");
            String rawMimeType = response.getHeader("Content-Type");
            String mimeType = UrlUtils.normalizeMime(rawMimeType);
            String fileName = UrlUtils.resolveFileName(finalUrl, contentDisposition, mimeType);
            task.b(UrlUtils.sanitizeFileName(fileName));
            try {
                ensureFileWriter();
            } catch (Exception ex) {
                removeWorker(worker);
                handleRunnerError(-300000, ex.getMessage());
                return null;
            }
        }

        String etag = response.getHeader("ETag");
        if (!TextUtils.isEmpty(etag)) {
            task.a(etag);
        }
        // An unknown length marks the task NON_SUPPORT_RESUME and hands back no slice.
        if (retSize == -1L) {
            // 消除分片
            task.a(com.tencent.klevin.c.a.NON_SUPPORT_RESUME);
            return null;
        } else {
            task.d(retSize);
        }

        task.a(com.tencent.klevin.c.a.SUPPORT_RESUME);
        // Slices for the range 0 to retSize are created and saved; the first goes back to the
        // calling worker and one new worker starts at once for each of the rest. If the store
        // makes three slices, the detection worker takes the first and two more workers begin.
        List<Slice> sliceList = sliceStore.createSlices(taskId, 0, retSize);
        if (sliceList.size() < 1) {
            return null;
        }
        if (!TextUtils.isEmpty(finalUrl)) {
            task.d(finalUrl);
        }

        pendingSlices.addAll(sliceList);
        sliceStore.saveSlices(taskId, sliceList);
        Slice slice = sliceList.remove(0);

        if (!sliceList.isEmpty()) {
            initWorkers(sliceList, true);
        }
        return slice;
    }

    /**
     * Only asks each worker to pause; the PAUSE state is reported later, when the last worker's
     * result is merged in onDownloadResult.
     */
    public void pause(final com.tencent.klevin.c.o_2 pauseReason) {
        DownloadLog.info(DOWNLOAD, "pause() called TASK_ID=[" + taskId + "], "
                + "pauseReason=[" + pauseReason + "]");
        forEachWorker(new WorkerVisitor() {
            @Override
            public void visit(DownloadReporter worker) {
                worker.pause(pauseReason);
            }
        });
    }

    public void destroy() {
        DownloadLog.info(DOWNLOAD, "destroy() called TASK_ID=[" + taskId + "]");
        // The listener is cleared first, so results arriving after destroy reach only the task and
        // the dispatcher. Workers are stopped and taken out of the map, so their errors are ignored.
        this.listener = null;
        forEachWorker(new WorkerVisitor() {
            @Override
            public void visit(DownloadReporter worker) {
                worker.stop();
            }
        });
        synchronized (workers) {
            workers.clear();
        }
        closeWriter();
    }

    /**
     * Callback applied by forEachWorker to each non-null worker while the workers lock is held.
     */
    public interface WorkerVisitor {
        void visit(DownloadReporter worker);
    }
}
