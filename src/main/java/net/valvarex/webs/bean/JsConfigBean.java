/*
 * Plain holder for page display settings: language, screen orientation, font size and colour
 * theme. There is no validation, so font_size keeps the int default 0 until it is set.
 */
package net.valvarex.webs.bean;

/**
 * <pre>
 * 融合js配置
 * </pre>
 *
 */
public class JsConfigBean {
	/**
	 * 显示语言
	 */
	private String language;
	/**
	 * 显示的屏幕方向
	 */
	private String raise;	
	/**
	 * 字体的大小，默认为0。
	 */
	private int font_size;
	/**
	 * H5显示的色调
	 */
	private String theme;
	public String getLanguage() {
		return language;
	}
	public String getRaise() {
		return raise;
	}
	public int getFont_size() {
		return font_size;
	}
	public String getTheme() {
		return theme;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setRaise(String raise) {
		this.raise = raise;
	}
	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
}
