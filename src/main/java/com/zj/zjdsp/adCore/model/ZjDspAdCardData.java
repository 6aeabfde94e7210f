/*
 * Carries the text, logo, button label, style strings and display time of an ad card, parsed by
 * ZjDspAdItemData from its "card_info" object.
 */
package com.zj.zjdsp.adCore.model;

import sdk.core.base.data.model.BaseModel;

import java.io.Serializable;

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
     * Each key is read on its own: a missing key leaves only its field unset (null, or 0 for
     * show_time).
     */
    public ZjDspAdCardData(JSONObject jsonObject) {
        // One try block wraps all nine reads. If any read throws, the reads after it are skipped,
        // the object keeps whatever was already assigned, and no error reaches the caller.
        try {
            title = getStringFrom(jsonObject, "title");
            desc = getStringFrom(jsonObject, "desc");
            image_log = getStringFrom(jsonObject, "image_log");
            button_text = getStringFrom(jsonObject, "button_text");
            // The style keys here are read with a capital S and C, as in "title_Size", whereas
            // ZjDspAdLayoutData reads the lower-case spellings for its fields of the same names.
            title_Size = getStringFrom(jsonObject, "title_Size");
            title_Color = getStringFrom(jsonObject, "title_Color");
            desc_Size = getStringFrom(jsonObject, "desc_Size");
            desc_Color = getStringFrom(jsonObject, "desc_Color");
            show_time = getIntFrom(jsonObject, "show_time", 0);
        } catch (Exception e) {
        }
    }

}
