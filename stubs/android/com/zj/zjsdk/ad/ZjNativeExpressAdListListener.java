// Stand-in for the ad SDK's native-express ad service (its plug-in is not here): what a list-ad request hears.
package com.zj.zjsdk.ad;

import java.util.List;

public interface ZjNativeExpressAdListListener {
    void onZjAdLoaded(List<ZjNativeAd> ads);

    void onZjAdLoaded();

    void onZjAdClosed();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdError(ZjAdError error);
}
