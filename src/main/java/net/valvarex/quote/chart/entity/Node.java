/*
 * Base for chart XML nodes: each subclass renders itself with toXmlString, using helpers here to
 * blank empty values, escape angle brackets, emit optional attributes and join child lists.
 */
package net.valvarex.quote.chart.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public abstract class Node implements Serializable {

	/**
	 * 生成符合规范的Xml数据字符串。
	 */
	public abstract String toXmlString();

	/**
	 * 检查输入的字符串是否为空。如果为空则返回空字符串
	 */
	final String checkNull(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}

	/**
	 * 将字符串中的“<”和“>”转义。如果为空则返回空字符串
	 * 
	 * @param field
	 *            待转义的字符串
	 */
	final String changeGtLt(String field) {

		if (!TextUtils.isEmpty(field)) {
			field = field.replace("<", "&lt;");
			field = field.replace(">", "&gt;");
			return field;
		} else {
			field = "";
			return field;
		}
	}

	/**
	 * 值不为null时生成 label="s" 形式的属性字符串，否则返回空字符串
	 */
	final String checkNull(String label, String s) {
		// Unlike the one-argument checkNull, an empty string still yields the attribute, so label
		// min with "" gives min=""; only null drops it.
		return isNotNull(s) ? " " + label + "=\"" + s + "\"" : "";
	}

	final boolean isNotNull(String s) {
		return s != null;
	}

	final boolean isNull(String s) {
		return s == null;
	}

	/**
	 * 将一组相同类型的子节点内容转换为Xml字符串
	 * 
	 * @param list
	 *            子节点列表
	 */
	final String toXmlString(List<? extends Node> list) {
		StringBuilder sb = new StringBuilder();
		// A null or empty list yields an empty string.
		if (list != null && list.size() > 0) {
			for (Node node : list) {
				sb.append(node.toXmlString());
			}
		}
		return sb.toString();
	}
}
