/*
 * Holds five configuration strings as plain getter and setter pairs, with no parsing or checks.
 * Every field starts as null and keeps whatever string is set. ConfigModel.getAppConfig reports
 * its reply through a callback typed on this class.
 */
package com.cyvivio.app.main.user.bean;

public class AppConfigBean {
    private String CODE_LOGIN;
    private String H5_SERVER;
    private String K_QUOTA_LINK;
    private String PAY_SWITCH;
    private String SOFT_TEACH_LINK;

    public String getCODE_LOGIN() {
        return CODE_LOGIN;
    }

    public String getH5_SERVER() {
        return H5_SERVER;
    }

    public String getK_QUOTA_LINK() {
        return K_QUOTA_LINK;
    }

    public String getPAY_SWITCH() {
        return PAY_SWITCH;
    }

    public String getSOFT_TEACH_LINK() {
        return SOFT_TEACH_LINK;
    }

    public void setCODE_LOGIN(String CODE_LOGIN) {
        this.CODE_LOGIN = CODE_LOGIN;
    }

    /**
     * The parameter differs from the field only in case, so the assignment needs no this
     * qualifier. The same holds for setK_QUOTA_LINK.
     */
    public void setH5_SERVER(String h5_SERVER) {
        H5_SERVER = h5_SERVER;
    }

    public void setK_QUOTA_LINK(String k_QUOTA_LINK) {
        K_QUOTA_LINK = k_QUOTA_LINK;
    }

    public void setPAY_SWITCH(String PAY_SWITCH) {
        this.PAY_SWITCH = PAY_SWITCH;
    }

    public void setSOFT_TEACH_LINK(String SOFT_TEACH_LINK) {
        this.SOFT_TEACH_LINK = SOFT_TEACH_LINK;
    }
}
