/*
 * Plain data holder for a client's user-info request: channel and registration identifiers,
 * device, region code, phone number and authentication method. Every field is a String that stays
 * null until its setter is called. No accessor checks or transforms its value, so format rules for
 * the phone number or region code must be enforced by whoever fills the bean.
 */
package net.valvarex.webs.bean;

/**
 * <pre>
 * 客户端获取用户信息
 * </pre>
 *
 */
public class JsGetUserBean {
	/**
	 * 渠道标识
	 */
	private String clientFlag;
	/**
	 * 客户端渠道
	 */
	private String clientChannel;
	/**
	 * 注册渠道
	 */
	private String registerChannel;
	/**
	 * 设备
	 */
	private String device; 
	/**
	 * 地区编码 
	 */
	private  String orgCode;
	/**
	 * 手机号码
	 */
	private String mobile;
	/**
	 * 认证方式
	 */
	private String authentication;
	public String getClientFlag() {
		return clientFlag;
	}
	public String getClientChannel() {
		return clientChannel;
	}
	public String getRegisterChannel() {
		return registerChannel;
	}
	public String getDevice() {
		return device;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public String getMobile() {
		return mobile;
	}
	public String getAuthentication() {
		return authentication;
	}
	public void setClientFlag(String clientFlag) {
		this.clientFlag = clientFlag;
	}
	public void setClientChannel(String clientChannel) {
		this.clientChannel = clientChannel;
	}
	public void setRegisterChannel(String registerChannel) {
		this.registerChannel = registerChannel;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}
}
