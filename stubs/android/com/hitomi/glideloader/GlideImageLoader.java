// Stand-in for Transferee's GlideImageLoader (com.hitomi.glideloader): loads the viewer's pictures with Glide.
package com.hitomi.glideloader;

import android.content.Context;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.hitomi.tilibrary.loader.ImageLoader;
import java.io.File;

public class GlideImageLoader implements ImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void showImage(String url, ImageView view) {
        Glide.with(context).load(url.contains("://") ? url : new File(url)).into(view);
    }
}
