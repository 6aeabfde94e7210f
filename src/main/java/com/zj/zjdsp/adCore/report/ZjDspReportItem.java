/*
 * Records one ad event as a row of the local "event_log" table and turns it into signed request
 * parameters. Building an item from a ZjDspAdItemData takes the app id and SDK version from
 * SdkConfig, stamps the current time and a random guid, and inserts the row at once. getParamMap()
 * supplies the parameters, and reportSucceed() deletes the row, so a row stays in the table until
 * reportSucceed is called on it.
 */
package com.zj.zjdsp.adCore.report;

import com.zj.zjdsp.adCore.model.ZjDspAdItemData;

import sdk.core.base.common.config.SdkConfig;
import sdk.core.base.data.db.DbHelper;
import sdk.core.base.security.sign.SignUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import zj.xuitls.db.annotation.Column;
import zj.xuitls.db.annotation.Table;

@Table(name = "event_log")
public class ZjDspReportItem implements Serializable {

    /**
     * The id is generated by the database on insert (autoGen), so the event constructor never sets
     * it.
     */
    @Column(name = "id" , autoGen = true, isId = true)
    private int id;

    @Column(name = "zj_id")
    private String zj_id;              //应用ID

    @Column(name = "sdk_version")
    private String sdk_version;        //SDK版本号

    @Column(name = "trade_id")
    private String trade_id;           //曝光唯一ID

    @Column(name = "zj_ad_id")
    private String zj_ad_id;           //媒体方广告ID

    @Column(name = "ad_item_id")
    private String ad_item_id;         //广告商的广告id

    @Column(name = "ad_type")
    private String ad_type;            //广告类型

    @Column(name = "event")
    private String event;              //事件类型

    @Column(name = "message")
    private String message;

    /**
     * A random UUID per event. It is stored in the table but is neither included in getParamMap
     * nor covered by its signature.
     */
    @Column(name = "guid")
    private String guid;               //事件唯一码

    @Column(name = "times")
    private long times;                //事件时间


    public ZjDspReportItem() {

    }

    /**
     * Called only from the event constructor, so every such construction adds exactly one row.
     */
    private void save() {
        DbHelper.getInstance().insert(this);
    }

    public String getAd_item_id() {
        return ad_item_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getEvent() {
        return event;
    }

    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 上报请求参数
     */
    public Map<String, String> getParamMap() {
        // Puts the nine event fields in the map as strings; times becomes its decimal text, so 42
        // becomes "42".
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("zj_id", getZj_id());
        paramMap.put("zj_ad_id", getZj_ad_id());
        paramMap.put("ad_item_id", getAd_item_id());
        paramMap.put("sdk_version", getSdk_version());
        paramMap.put("ad_type", getAd_type());
        paramMap.put("event", getEvent());
        paramMap.put("message", getMessage());
        paramMap.put("trade_id", getTrade_id());
        paramMap.put("times", "" + getTimes());
        // The sign is computed before the "sign" key is added, so the signature never covers
        // itself. The three SignUtils calls run in this order, each taking the previous result.
        String signString = SignUtils.buildSignString(paramMap, true, true);
        signString = SignUtils.encryptSignString(signString);
        String sign = SignUtils.hashSignString(signString);
        paramMap.put("sign",  sign);
        return paramMap;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public long getTimes() {
        return times;
    }

    public String getTrade_id() {
        return trade_id;
    }

    /**
     * 平台广告编号
     */
    public String getZj_ad_id() {
        return zj_ad_id;
    }

    public String getZj_id() {
        return zj_id;
    }

    /**
     * Removes this event's row from event_log, so it is no longer kept locally.
     */
    public void reportSucceed() {
        DbHelper.getInstance().delete(this);
    }

    public void setAd_item_id(String ad_item_id) {
        this.ad_item_id = ad_item_id;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public void setZj_ad_id(String zj_ad_id) {
        this.zj_ad_id = zj_ad_id;
    }

    public void setZj_id(String zj_id) {
        this.zj_id = zj_id;
    }

    /**
     * Reads four fields from adItem, so adItem must be non-null. The SDK version and app id are
     * taken from SdkConfig at this moment, and save() runs last so the inserted row holds every
     * value set above.
     */
    public ZjDspReportItem(ZjDspAdItemData adItem, String event, String msg) {
        this.setSdk_version(SdkConfig.sdkVersion);
        this.setZj_id(SdkConfig.appId);
        this.setTrade_id(adItem.trade_id);
        this.setZj_ad_id(adItem.ad_id);
        this.setAd_item_id(adItem.ad_item_id);
        this.setAd_type(adItem.ad_type);
        this.setEvent(event);
        this.setMessage(msg);
        // Milliseconds since the epoch, taken when the event is created, not when it is reported.
        this.setTimes(System.currentTimeMillis());
        this.setGuid(UUID.randomUUID().toString());
        this.save();
    }

    @Override
    public String toString() {
        return "====";
    }
}
