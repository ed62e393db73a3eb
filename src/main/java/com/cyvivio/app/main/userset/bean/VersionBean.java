/*
 * Mutable data holder with one getter and one setter per field and no logic of its own.
 * Implementing Serializable lets an instance be stored as an Intent or Bundle extra.
 */
package com.cyvivio.app.main.userset.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private int childProductId;
    /**
     * Kept as a String, like versionNumber, so any ordering or comparison between the two is left
     * to the caller.
     */
    private String forceUpgradeVerNumber;
    /**
     * An int rather than a boolean. Its values are not interpreted in this class.
     */
    private int isNewVer;
    private int notice;
    private String verFileUrl;
    private String verInfo;
    private String versionNumber;
    public int getChildProductId() {
        return childProductId;
    }

    public String getForceUpgradeVerNumber() {
        return forceUpgradeVerNumber;
    }

    public int getIsNewVer() {
        return isNewVer;
    }

    public int getNotice() {
        return notice;
    }

    public String getVerFileUrl() {
        return verFileUrl;
    }

    public String getVerInfo() {
        return verInfo;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setChildProductId(int childProductId) {
        this.childProductId = childProductId;
    }

    public void setForceUpgradeVerNumber(String forceUpgradeVerNumber) {
        this.forceUpgradeVerNumber = forceUpgradeVerNumber;
    }

    public void setIsNewVer(int isNewVer) {
        this.isNewVer = isNewVer;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public void setVerFileUrl(String verFileUrl) {
        this.verFileUrl = verFileUrl;
    }

    public void setVerInfo(String verInfo) {
        this.verInfo = verInfo;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
