/*
 * Holds where an ad goes when it is clicked. ZjDspAdItemData builds it from the "click_action"
 * object, and the constructor copies ten string keys through the BaseModel helpers, each into the
 * field of the same name.
 */
package com.zj.zjdsp.adCore.model;

import sdk.core.base.data.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 点击动作数据
 */
public class ZjDspAdActionData extends BaseModel implements Serializable {

    /**
     * These are the values the type field is documented to take. The mini-program value is spelled
     * "Wechat_mini", with a lower-case m, so comparisons should use the constant rather than
     * retyped text.
     */
    public static final String Action_App = "App";
    public static final String Action_H5 = "H5";
    public static final String Action_Wechat_Mini = "Wechat_mini";
    /**
     * 点击后动作类型，如 H5、App、Wechat_mini
     */
    public String type;

    /**
     * app打开schema
     */
    public String schema;

    /**
     * iOS系统的通用链接（Universal Links）
     */
    public String universal_link;

    /**
     * 跳转iOS Appstore的地址
     */
    public String app_store;

    public String page;

    /** 微信id */
    public String wechat_appid;

    /** app安装包地址 */
    public String apk_url;

    /** 微信小程序id */
    public String wechat_mini_id;

    /** app安装包文件名 */
    public String apk_file_name;
    public String package_name;


    public ZjDspAdActionData() {
    }


    /**
     * The JSON keys equal the field names exactly, underscores included, so renaming a field
     * changes nothing that is read, but changing a key string here does.
     */
    public ZjDspAdActionData(JSONObject jsonObject) {
        type = getStringFrom(jsonObject, "type");
        schema = getStringFrom(jsonObject, "schema");
        universal_link = getStringFrom(jsonObject, "universal_link");
        app_store = getStringFrom(jsonObject, "app_store");
        page = getStringFrom(jsonObject, "page");
        apk_url = getStringFrom(jsonObject, "apk_url");
        apk_file_name = getStringFrom(jsonObject, "apk_file_name");
        package_name = getStringFrom(jsonObject, "package_name");
        wechat_appid = getStringFrom(jsonObject, "wechat_appid");
        wechat_mini_id = getStringFrom(jsonObject, "wechat_mini_id");
    }


}
