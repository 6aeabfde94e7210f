// Stand-in for Transferee's image loader interface (com.hitomi.tilibrary), the picture viewer's way to show a picture.
package com.hitomi.tilibrary.loader;

import android.widget.ImageView;

public interface ImageLoader {
    /** Shows the picture at url (an address or a local path) in view. */
    void showImage(String url, ImageView view);
}
