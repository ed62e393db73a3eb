/*
 * Holds one Getui transparent message parsed from its JSON payload and can be passed in a Parcel.
 * createBy reads each field with optString or optInt, so missing keys become "" or 0. A payload
 * that is not a JSON object is logged, leaving every string field null and the type 0.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.cyvivio.app.main.service.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrintUtils;

public class GetuiPushInfo implements Parcelable {

    /**
     * Message kind that NotificationHandler branches on, such as 5001 or 200; 0 when absent or
     * unparsable.
     */
    private int infoType;
    //标题
    private String infoTitle;
    //内容
    private String infoContent;
    //url
    private String infoURL;
    //url app路由
    private String infoURLApp;
    //时间
    private String infoTime;
    //拓展字段
    private String infoExdata;
    //jobId
    private String jobId;

    /**
     * Example: {"infoType":5001,"infoTitle":"A"} gives type 5001 and title "A", with the content,
     * jobId, exdata, time and both URLs set to "".
     */
    public static GetuiPushInfo createBy(String msg) {
        GetuiPushInfo pushInfo = new GetuiPushInfo();
        try {
            JSONObject object = new JSONObject(msg);
            pushInfo.setInfoTitle(object.optString("infoTitle"));
            pushInfo.setInfoContent(object.optString("infoContent"));
            pushInfo.setJobId(object.optString("jobId"));
            pushInfo.setInfoExdata(object.optString("infoExdata"));
            pushInfo.setInfoTime(object.optString("infoTime"));
            // optInt also converts a numeric string, so "5001" gives 5001.
            pushInfo.setInfoType(object.optInt("infoType"));
            pushInfo.setInfoURL(object.optString("infoURL"));
            pushInfo.setInfoURLApp(object.optString("infoURLApp"));
        } catch (JSONException e) {
            PrintUtils.errorLog.debug("transContent无法转化为JSON对象。", e);
        }
        return pushInfo;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public String getInfoExdata() {
        if (!TextUtils.isEmpty(infoExdata) && infoExdata.startsWith("{") && infoExdata.endsWith("}")) {
            return infoExdata;
        }
        return infoExdata;
    }

    public String getInfoTime() {
        return infoTime;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public String getInfoURLApp() {
        return infoURLApp;
    }

    public String getJobId() {
        return jobId;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public void setInfoExdata(String infoExdata) {
        this.infoExdata = infoExdata;
    }

    public void setInfoTime(String infoTime) {
        this.infoTime = infoTime;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    public void setInfoURLApp(String infoURLApp) {
        // NotificationHandler can overwrite the parsed route through this setter after parsing.
        this.infoURLApp = infoURLApp;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the type and then seven strings; nulls are allowed and come back as null.
        dest.writeInt(this.infoType);
        dest.writeString(this.infoTitle);
        dest.writeString(this.infoContent);
        dest.writeString(this.infoURL);
        dest.writeString(this.infoURLApp);
        dest.writeString(this.infoTime);
        dest.writeString(this.infoExdata);
        dest.writeString(this.jobId);
    }

    public GetuiPushInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so a reordering on one side shifts every
     * later field.
     */
    private GetuiPushInfo(Parcel in) {
        this.infoType = in.readInt();
        this.infoTitle = in.readString();
        this.infoContent = in.readString();
        this.infoURL = in.readString();
        this.infoURLApp = in.readString();
        this.infoTime = in.readString();
        this.infoExdata = in.readString();
        this.jobId = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<GetuiPushInfo> CREATOR = new Parcelable.Creator<GetuiPushInfo>() {
        @Override
        public GetuiPushInfo createFromParcel(Parcel source) {
            return new GetuiPushInfo(source);
        }

        @Override
        public GetuiPushInfo[] newArray(int size) {
            return new GetuiPushInfo[size];
        }
    };
}
