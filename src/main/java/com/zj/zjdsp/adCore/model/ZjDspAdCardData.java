package com.zj.zjdsp.adCore.model;

import sdk.core.base.data.model.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 标题副标题数据
 */
public class ZjDspAdCardData extends BaseModel implements Serializable {

    public String title;
    public String desc;
    public String image_log;
    public String button_text;
    public String title_Size;
    public String title_Color;
    public String desc_Size;
    public String desc_Color;
    public int show_time;

    public ZjDspAdCardData() {
    }

    /**
     * The first four keys use getString, which throws when a key is missing. The catch then leaves
     * that field and every later one unset, including the four style fields. show_time is never
     * read and stays 0.
     */
    public ZjDspAdCardData(JSONObject jsonObject) {
        try {
            title = jsonObject.getString("title");
            desc = jsonObject.getString("desc");
            image_log = jsonObject.getString("image_log");
            button_text = jsonObject.getString("button_text");
            title_Size = getStringFrom(jsonObject, "title_Size");
            title_Color = getStringFrom(jsonObject, "title_Color");
            desc_Size = getStringFrom(jsonObject, "desc_Size");
            desc_Color = getStringFrom(jsonObject, "desc_Color");
        } catch (JSONException e) {
        }
    }

}
