/*
 * Holds a user's account profile and session data as plain fields with getters and setters, mapped
 * with Gson as its @SerializedName annotations show. Only pic is renamed, taking the JSON key
 * iconUrl. id, registerChannel and ucId are annotated with their own field names, so their mapping
 * is the same as without the annotation. Because the class has a no-argument constructor, Gson
 * runs the field initialisers, so signAgreement stays 1 when the JSON leaves it out. No setter
 * validates its input.
 */
package com.cyvivio.app.main.user.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfoBean {
    private String account;
    private String androidVersion;

    private String beginDate;
    private int customerId;
    private String customerKey;
    private String email;
    private String endDate;
    private int groupId;

    /**
     * Names the same key Gson would use by default, so it does not change the mapping.
     */
    @SerializedName("id")
    private int id;
    /**
     * getIdentities returns this array itself, not a copy, so writing to the returned array
     * changes the bean.
     */
    private int[] identities;
    private String introduce;
    private int level;
    private int loginErrorCount;
    private int loginMode;
    private String loginName;
    private String mobile;
    private String nickName;

    private String orgCode;
    private String packageName;
    /**
     * The JSON key iconUrl fills this field, and Gson writes it back under iconUrl; getPic and
     * setPic use the Java name.
     */
    @SerializedName("iconUrl")
    private String pic;
    private String platformCode;
    private String pwd;
    private String registTip;

    /**
     * Maps the JSON key registerChannel, the same as the field name. The class has a getter for it
     * but no setter, so only reflective mapping such as Gson's sets it.
     */
    @SerializedName("registerChannel")
    private String registerChannel;
    private String sessionCode;
    private int state;

    /**
     * Same as the field name, so the mapping is unchanged.
     */
    @SerializedName("ucId")
    private int ucId;

    /**
     * 是否签署协议，默认为1
     */
    private int signAgreement = 1;


    public String getAccount() {
        return account;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    public String getEmail() {
        return email;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public int[] getIdentities() {
        return identities;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getLevel() {
        return level;
    }

    public int getLoginErrorCount() {
        return loginErrorCount;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPic() {
        return pic;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPwd() {
        return pwd;
    }

    public String getRegistTip() {
        return registTip;
    }

    public String getRegisterChannel() {
        return registerChannel;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    /**
     * Reads 1 unless something has set another value, since the field starts at 1.
     */
    public int getSignAgreement() {
        return signAgreement;
    }

    public int getState() {
        return state;
    }

    public int getUcId() {
        return ucId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
        // Writes the value to standard output on every call. Gson sets fields by reflection and
        // does not go through this setter, so parsing alone prints nothing.
        System.out.println("=====" + androidVersion);
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getIdentities.
     */
    public void setIdentities(int[] identities) {
        this.identities = identities;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoginErrorCount(int loginErrorCount) {
        this.loginErrorCount = loginErrorCount;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRegistTip(String registTip) {
        this.registTip = registTip;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public void setSignAgreement(int signAgreement) {
        this.signAgreement = signAgreement;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUcId(int ucId) {
        this.ucId = ucId;
    }

}
