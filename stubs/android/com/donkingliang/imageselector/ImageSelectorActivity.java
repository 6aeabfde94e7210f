// Stand-in for ImageSelector's picker screen (com.donkingliang): no gallery here, the user's pick is given.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import com.donkingliang.imageselector.utils.ImageSelector;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks the paths in the system property imageselector.paths (comma-separated), else the newest image in the
 * device's Pictures folder, up to "max" (0 = any); answers them under SELECT_RESULT, or cancels with none.
 */
public class ImageSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> picked = new ArrayList<>();
        String given = System.getProperty("imageselector.paths", "");
        if (!given.isEmpty()) picked.addAll(Arrays.asList(given.split(",")));
        else {
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(f -> f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)"));
            if (files != null && files.length > 0) {
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                picked.add(files[0].getAbsolutePath());
            }
        }
        int max = getIntent().getIntExtra("max", 0);
        while (max > 0 && picked.size() > max) picked.remove(picked.size() - 1);
        if (picked.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, picked));
        finish();
    }
}
