// Stand-in for Transferee's TransferConfig (com.hitomi.tilibrary): what the picture viewer shows.
package com.hitomi.tilibrary.transfer;

import com.hitomi.tilibrary.loader.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/** The pictures, the one to show first and the loader that shows them. */
public class TransferConfig {
    ImageLoader imageLoader;
    List<String> sourceUrlList = new ArrayList<>();
    int nowThumbnailIndex;

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setImageLoader(ImageLoader loader) {
            config.imageLoader = loader;
            return this;
        }

        public Builder setSourceUrlList(List<String> urls) {
            config.sourceUrlList = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
            return this;
        }

        public Builder setNowThumbnailIndex(int index) {
            config.nowThumbnailIndex = index;
            return this;
        }

        public TransferConfig create() {
            return config;
        }
    }
}
