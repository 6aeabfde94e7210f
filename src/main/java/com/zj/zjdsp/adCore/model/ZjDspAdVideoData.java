/*
 * Describes an ad's video: its address, cover image and four integer values for length, file size
 * and minimum and no-skip play times. ZjDspAdItemData parses it from the "video" object.
 */
package com.zj.zjdsp.adCore.model;

import sdk.core.base.data.model.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * desc: 视频数据
 */
public class ZjDspAdVideoData extends BaseModel implements Serializable {

    public String url;
    public String cover;
    /**
     * 视频时长
     */
    public int duration;

    /**
     * 视频文件大小
     */
    public int file_size;

    /**
     * 有视频时最少播放多久
     */
    public int valid_duration;

    /**
     * 视频多少秒之前禁止跳过
     */
    public int skip_duration;

    public ZjDspAdVideoData() {
    }

    public ZjDspAdVideoData(JSONObject jsonObject) {
        url = getStringFrom(jsonObject, "url");
        cover = getStringFrom(jsonObject, "cover");
        // Each int is read with 0 passed as the fallback to getIntFrom. A 0 in these fields
        // therefore does not show whether the server sent zero or the key gave no usable value.
        duration = getIntFrom(jsonObject, "duration", 0);
        file_size = getIntFrom(jsonObject, "file_size", 0);
        valid_duration = getIntFrom(jsonObject, "valid_duration", 0);
        skip_duration = getIntFrom(jsonObject, "skip_duration", 0);
    }

}
