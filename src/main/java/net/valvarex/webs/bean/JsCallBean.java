/*
 * Holder pairing a bridge call name with params of any type T, exchanged between JS and Android.
 */
package net.valvarex.webs.bean;

/**
 * js与安卓通讯传递信息的数据结构
 */
public class JsCallBean<T> {
	private String name;
	private T params;
	public String getName() {
		return name;
	}
	public T getParams() {
		return params;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParams(T params) {
		this.params = params;
	}

}
