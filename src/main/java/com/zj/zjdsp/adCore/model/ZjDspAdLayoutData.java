/*
 * Holds layout and text-style strings for an ad, built by ZjDspAdItemData from its "layout"
 * object.
 */
package com.zj.zjdsp.adCore.model;

import sdk.core.base.data.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 排版数据
 */
public class ZjDspAdLayoutData extends BaseModel implements Serializable {

    /*页面布局*/
    public String content_edge;
    public String image_location;
    public String image_size;
    public String title_Size;
    public String title_Color;
    public String desc_Size;
    public String desc_Color;

    public ZjDspAdLayoutData() {
    }


    public ZjDspAdLayoutData(JSONObject jsonObject) {

        content_edge = getStringFrom(jsonObject, "content_edge");
        image_location = getStringFrom(jsonObject, "image_location");
        image_size = getStringFrom(jsonObject, "image_size");
        // The JSON keys for the four style fields are all lower case, as in "title_size". The
        // fields keep the mixed-case names they share with ZjDspAdCardData.
        title_Size = getStringFrom(jsonObject, "title_size");
        title_Color = getStringFrom(jsonObject, "title_color");
        desc_Size = getStringFrom(jsonObject, "desc_size");
        desc_Color = getStringFrom(jsonObject, "desc_color");
    }


}
