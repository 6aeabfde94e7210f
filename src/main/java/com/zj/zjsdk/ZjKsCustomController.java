/*
 * Keeps one shared holder, created lazily on the first getInstance call, for a Kuaishou
 * KsCustomController that the app may set and SDK code may read back. isSupport reports whether
 * that controller class can be found on the class path at run time.
 */
package com.zj.zjsdk;

import com.kwad.sdk.api.KsCustomController;

/**
 * 快手定制设置类
 */
public class ZjKsCustomController {

    private static ZjKsCustomController instance;

    public static ZjKsCustomController getInstance() {
        if (instance == null) {
            instance = new ZjKsCustomController();
        }
        return instance;
    }

    private KsCustomController ksController;

    public KsCustomController getKsCustomController() {
        return ksController;
    }

    public boolean isSupport() {
        try {
            Class.forName("com.kwad.sdk.api.KsCustomController");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setKsCustomController(KsCustomController ksController) {
        this.ksController = ksController;
    }
}
