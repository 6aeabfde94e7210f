// Stand-in for xUtils3 (repackaged under zj.xuitls by the ad SDK): the image loader, handed on to Glide.
package zj.xuitls;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class x {
    private static final ImageManager IMAGE = new ImageManager();

    public static ImageManager image() {
        return IMAGE;
    }

    public static final class ImageManager {
        /** Loads the picture at url into view. */
        public void bind(ImageView view, String url) {
            Glide.with(view).load(url).into(view);
        }
    }
}
