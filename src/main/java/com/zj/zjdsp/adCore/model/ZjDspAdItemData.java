/*
 * Models one ad returned by the server and is the root of the ad model. Its JSON constructor reads
 * the flat strings first, then builds a card, video, action or layout object only when the
 * matching nested object is present, and finally copies the impression and click report URL
 * arrays. ZjDspReportItem later reads trade_id, ad_id, ad_item_id and ad_type from an instance to
 * label each logged event.
 */
package com.zj.zjdsp.adCore.model;

import sdk.core.base.data.model.BaseModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据
 */
public class ZjDspAdItemData extends BaseModel implements Serializable {

    /**
     * 平台媒体编号
     */
    public String zjad_id;

    /**
     * 平台广告编号
     */
    public String ad_id;

    /**
     * 唯一标致
     */
    public String trade_id;

    /**
     * "广告唯一编号"
     */
    public String ad_item_id;


    /**
     * 广告类型
     */
    public String ad_type;

    /**
     * "公司名称"
     */
    public String company_name;

    /**
     * "广告标题"
     */
    public String title;

    /**
     * "广告描述"
     */
    public String desc;

    /**
     * 公司logo
     */
    public String logo;

    /**
     * "广告图"
     */
    public String image;

    /**
     * "广告小图"
     */
    public String image_thumb;

    /**
     * 有广告时最少显示多久
     */
    public int valid_duration;

    public boolean areaEnable;

    public ZjDspAdCardData adCard;

    /**
     * 视频相关
     */
    public ZjDspAdVideoData video;

    /**
     * "广告曝光报告地址"
     */
    public String[] impress_notice_urls;

    /**
     * "广告点击报告地址"
     */
    public String[] click_notice_urls;

    public ZjDspAdActionData adAction;
    public ZjDspAdLayoutData adLayout;


    public ZjDspAdItemData() {
    }

    /**
     * This constructor reads neither zjad_id, ad_id, trade_id nor ad_type, so those keep their
     * Java defaults unless they are assigned on the object afterwards.
     */
    public ZjDspAdItemData(JSONObject jsonObject) {
        ad_item_id = getStringFrom(jsonObject, "ad_item_id");
        company_name = getStringFrom(jsonObject, "company_name");
        title = getStringFrom(jsonObject, "title");
        desc = getStringFrom(jsonObject, "desc");
        logo = getStringFrom(jsonObject, "logo");
        image = getStringFrom(jsonObject, "image");
        image_thumb = getStringFrom(jsonObject, "image_thumb");
        // The constructor passes 5 as the fallback to getIntFrom here, whereas ZjDspAdVideoData
        // passes 0 for its own valid_duration.
        valid_duration = getIntFrom(jsonObject, "valid_duration", 5);
        areaEnable = getBooleanFrom(jsonObject, "areaEnable");
        // Each nested model is built only when getJSONObjectFrom returns non-null. adCard, video,
        // adAction and adLayout therefore stay null when their key is absent, and callers must
        // check them.
        JSONObject cardInfo = getJSONObjectFrom(jsonObject, "card_info");
        if (cardInfo != null) {
            this.adCard = new ZjDspAdCardData(cardInfo);
        }
        JSONObject videoInfo = getJSONObjectFrom(jsonObject, "video");
        if (videoInfo != null) {
            this.video = new ZjDspAdVideoData(videoInfo);
        }
        JSONObject actionInfo = getJSONObjectFrom(jsonObject, "click_action");
        if (actionInfo != null) {
            this.adAction = new ZjDspAdActionData(actionInfo);
        }
        JSONObject layoutInfo = getJSONObjectFrom(jsonObject, "layout");
        if (layoutInfo != null) {
            this.adLayout = new ZjDspAdLayoutData(layoutInfo);
        }

        JSONArray impressJsonArray;
        JSONArray clickJsonArray;

        // The two URL arrays are parsed in separate try blocks, so a failure in the impression
        // list does not stop the click list from being read.
        try {
            impressJsonArray = getJSONArrayFrom(jsonObject, "impress_notice_urls");
            // An absent or empty JSON array leaves the field null rather than a zero-length array.
            if (impressJsonArray != null && impressJsonArray.length() > 0) {
                String log = "dspreport.jsonArray=" + impressJsonArray.toString();
                // The array is sized before the loop. If getString throws part way, the field
                // keeps the full length with the later slots null. For example, a failure at index
                // 1 of three URLs leaves one URL followed by two nulls.
                impress_notice_urls = new String[impressJsonArray.length()];
                for (int i = 0; i < impressJsonArray.length(); i++) {
                    impress_notice_urls[i] = impressJsonArray.getString(i);
                }
            }
        } catch (Exception e) {
        }
        try {
            clickJsonArray = getJSONArrayFrom(jsonObject, "click_notice_urls");
            if (clickJsonArray != null && clickJsonArray.length() > 0) {
                String log = "dspreport.jsonArray1=" + clickJsonArray.toString();
                click_notice_urls = new String[clickJsonArray.length()];
                for (int i = 0; i < clickJsonArray.length(); i++) {
                    click_notice_urls[i] = clickJsonArray.getString(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String log = "dspreport.jsonArray.e=" + e.toString();
        }


    }


}
