// Stand-in for Transferee (com.hitomi.tilibrary), the picture viewer: the tapped picture full-screen on black; a tap closes it.
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

public class Transferee {
    private final Context context;
    private TransferConfig config;
    private Dialog dialog;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    /** Shows the picture at the config's index; nothing when the index has none. */
    public void show() {
        if (config.nowThumbnailIndex < 0 || config.nowThumbnailIndex >= config.sourceUrlList.size()) return;
        destroy();
        ImageView picture = new ImageView(context);
        picture.setBackgroundColor(Color.BLACK);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        config.imageLoader.showImage(config.sourceUrlList.get(config.nowThumbnailIndex), picture);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(picture);
        picture.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
