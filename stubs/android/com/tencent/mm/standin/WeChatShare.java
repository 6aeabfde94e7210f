// Stand-in for WeChat sharing (the WeChat SDK's sendReq and the WeChat app, which are not here).
package com.tencent.mm.standin;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes a web page (url) or an image share as the SDK does: a request its checks reject (no page and no image,
 * page address over 10 KB, thumb over 32 KB, image over 10 MB, unknown scene) is refused with false; an accepted
 * one is what the user then posts, kept in sent, newest last.
 */
public class WeChatShare {
    public static final int SESSION = 0, TIMELINE = 1;

    public static final class Share {
        public final int scene;
        public final String url, title, description;
        public final byte[] thumb, image;

        Share(int scene, String url, String title, String description, byte[] thumb, byte[] image) {
            this.scene = scene;
            this.url = url;
            this.title = title;
            this.description = description;
            this.thumb = thumb;
            this.image = image;
        }
    }

    public static final List<Share> sent = new CopyOnWriteArrayList<>();

    public static boolean send(Context ctx, int scene, String url, String title, String description, byte[] thumb, byte[] image) {
        boolean page = url != null && !url.isEmpty() && url.length() <= 10240;
        boolean picture = image != null && image.length > 0 && image.length <= 10 * 1024 * 1024;
        if (!(page || picture) || (thumb != null && thumb.length > 32 * 1024) || (scene != SESSION && scene != TIMELINE)) return false;
        sent.add(new Share(scene, page ? url : null, title, description, thumb, picture ? image : null));
        return true;
    }
}
