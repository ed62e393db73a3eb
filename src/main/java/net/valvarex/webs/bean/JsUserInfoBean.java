/*
 * Plain data holder for a client user's ID, phone number, region code, session credential,
 * nickname and login state. Its getters and setters are direct, with no checks; the string fields
 * start null and isLogin starts false.
 */
package net.valvarex.webs.bean;

/**
 * <pre>
 * 融合用户信息
 * </pre>
 */
public class JsUserInfoBean {
	/**
	 * 客户端用户ID
	 */
	private String userId;
	/**
	 * 客户端用户手机号
	 */
	private String mobile;
	/**
	 * 客户端用户归属地
	 */
	private String orgCode;
	/**
	 * 用户验证信息
	 */
	private String sessionCode;
	/**
	 * 客户端昵称
	 */
	private String nickName;
	/**
	 * 客户端用户状态(用户是否登录) 
	 */
	private boolean isLogin;
	public String getUserId() {
		return userId;
	}
	public String getMobile() {
		return mobile;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public String getSessionCode() {
		return sessionCode;
	}
	public String getNickName() {
		return nickName;
	}
	/**
	 * The getter isLogin and the setter setLogin give this the JavaBeans property name login, not
	 * isLogin.
	 */
	public boolean isLogin() {
		return isLogin;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public void setSessionCode(String sessionCode) {
		this.sessionCode = sessionCode;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
}
