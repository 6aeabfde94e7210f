/*
 * Tests FileCacheTrimmer against a cache folder of 100-byte files whose modification times give
 * their age. Starting a trimmer brings the folder under its limits, dropping the oldest files
 * first. Files passed to recordFile count as recently used.
 */
package app.device;

import com.valmelor.ad_base.base.TestAppContext;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTrimmerTest {
    /**
     * Each file holds 100 bytes, and its set modification time orders a, b, c and d from oldest to
     * newest.
     */
    private static File write(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[100]);
        f.setLastModified(modified);
        return f;
    }

    private static void waitForFiles(File dir, String... names) {
        Set<String> want = new TreeSet<>(Arrays.asList(names));
        TestAppContext.waitFor("files " + want, () -> want.equals(new TreeSet<>(Arrays.asList(dir.list()))));
    }

    @Test
    public void keepsTheFolderWithinItsLimitsDroppingTheLeastRecentFirst() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trim");
        dir.mkdirs();
        write(dir, "a", 1000000);
        File b = write(dir, "b", 2000000);
        write(dir, "c", 3000000);
        // Three files make 300 bytes, over the 250 limit, so only the oldest, a, has to go.
        FileCacheTrimmer bytes = new FileCacheTrimmer(dir, 250, 10);
        waitForFiles(dir, "b", "c");
        // Recording b marks it as used, so adding d (400 bytes) drops c rather than b, even though
        // c's timestamp is newer.
        bytes.recordFile(b.getPath());
        bytes.recordFile(write(dir, "d", 4000000).getPath());
        waitForFiles(dir, "b", "d");

        // A one-file limit keeps only the newest, d.
        new FileCacheTrimmer(dir, 10000, 1);
        waitForFiles(dir, "d");
    }
}
