// Stand-in for ImageSelector (com.donkingliang), the photo picker: the builder the app calls, opening ImageSelectorActivity.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;
import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {
    /** The result extra: the picked paths (ArrayList<String>). */
    public static final String SELECT_RESULT = "select_result";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean single;
        private int max;

        /**
         * Ignored here, as is canPreview; the library opens a camera entry and a preview when
         * these are set.
         */
        public ImageSelectorBuilder useCamera(boolean useCamera) {
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            return this;
        }

        public ImageSelectorBuilder setMaxSelectCount(int max) {
            this.max = max;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class).putExtra("max", single ? 1 : max), requestCode);
        }
    }
}
