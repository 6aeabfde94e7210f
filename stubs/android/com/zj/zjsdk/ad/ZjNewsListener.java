// Stand-in for the ad SDK's news feed listener (its plug-in is not here).
package com.zj.zjsdk.ad;

public interface ZjNewsListener {
    void onZjAdClicked(String newsId);
}
