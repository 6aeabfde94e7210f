// Stand-in for the ad SDK's native-express ad service (its plug-in is not here): an ad's size in dp (0 = fit).
package com.zj.zjsdk.ad;

public class ZjSize {
    final int width;
    final int height;

    public ZjSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
