/*
 * Models one indicator node, with helpers for display titles, a deep copy and XML output. getTitle
 * and getLineTitle both read the defaultStr of paramList entries, so the titles show parameter
 * values only when paramList is filled.
 */
package net.valvarex.quote.chart.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个技术指标（sys_index.xml 中的 index 节点）：名称、公式、参数及参考线。
 * flag 为 "1" 的指标画在主图（K线上），其余画在副图。
 */
public class Index extends Node {
	/** 所属分组（group2）的名称 */
	public String parentName;
	public String id;
	public String idTW;
	public String desc;
	public String name;
	public String kind;
	public String flag;
	public String often;
	public String password;
	/** 指标公式 */
	public String content;
	public String help;
	public String hotkey;
	public String paramhelp;
	public String protectedStr;
	public String time;
	public String indexStockType;
	public String effectiveTime;
	public String xday;
	public String permitUser;
	public List<DefaultParam> defaultParamList;
	public List<Line> lineList;
	public List<Param> paramList;

	/**
	 * True only when paramList is non-null and non-empty; defaultParamList is not checked.
	 */
	public boolean hasParams() {
		return paramList != null && !paramList.isEmpty();
	}

	/** 主图指标 */
	public boolean isMainSkillType() {
		// Uses string comparison, so a null flag gives false.
		return "1".equals(flag);
	}

	/** 名称加参数，如 MACD(12,26,9)；没有参数时只有名称 */
	public String getTitle() {
		String title = checkNull(name);
		if (!hasParams()) {
			return title;
		}
		// Joins each parameter's defaultStr with commas; for example, name KDJ with defaults 9, 3
		// and 3 gives KDJ(9,3,3), and a null default adds whatever checkNull returns.
		StringBuilder sb = new StringBuilder(title).append("(");
		for (int i = 0; i < paramList.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(checkNull(paramList.get(i).defaultStr));
		}
		return sb.append(")").toString();
	}

	/** 第 which 条线的名称，如 MA 的第 0 个参数为 5 时为 MA5；没有该参数时为指标名称 */
	public String getLineTitle(int which) {
		// A negative or out-of-range which, or a null paramList, falls back to the plain name;
		// e.g. which 3 on a three-parameter indicator returns just the name.
		if (paramList == null || which < 0 || which >= paramList.size()) {
			return checkNull(name);
		}
		return checkNull(name) + checkNull(paramList.get(which).defaultStr);
	}

	public Index copy() {
		Index copy = new Index();
		copy.parentName = parentName;
		copy.id = id;
		copy.idTW = idTW;
		copy.desc = desc;
		copy.name = name;
		copy.kind = kind;
		copy.flag = flag;
		copy.often = often;
		copy.password = password;
		copy.content = content;
		copy.help = help;
		copy.hotkey = hotkey;
		copy.paramhelp = paramhelp;
		copy.protectedStr = protectedStr;
		copy.time = time;
		copy.indexStockType = indexStockType;
		copy.effectiveTime = effectiveTime;
		copy.xday = xday;
		copy.permitUser = permitUser;
		// The copy's child lists are always non-null, even when the source's are null, and each
		// element is duplicated through its own copy method.
		copy.defaultParamList = new ArrayList<>();
		if (defaultParamList != null) {
			for (DefaultParam p : defaultParamList) {
				copy.defaultParamList.add(p.copy());
			}
		}
		copy.lineList = new ArrayList<>();
		if (lineList != null) {
			for (Line l : lineList) {
				copy.lineList.add(l.copy());
			}
		}
		copy.paramList = new ArrayList<>();
		if (paramList != null) {
			for (Param p : paramList) {
				copy.paramList.add(p.copy());
			}
		}
		return copy;
	}

	@Override
	public String toXmlString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<index id=\"").append(checkNull(id)).append("\"");
		sb.append(checkNull("name", name));
		// desc, content, help and paramhelp pass through changeGtLt, and the other attributes are
		// written as stored.
		sb.append(checkNull("desc", changeGtLt(desc)));
		sb.append(checkNull("kind", kind));
		sb.append(checkNull("flag", flag));
		sb.append(checkNull("often", often));
		sb.append(checkNull("password", password));
		sb.append(checkNull("hotkey", hotkey));
		sb.append(checkNull("time", time));
		sb.append(checkNull("protectedStr", protectedStr));
		sb.append(checkNull("indexStockType", indexStockType));
		// Written under the key EffectiveTime with a capital E.
		sb.append(checkNull("EffectiveTime", effectiveTime));
		sb.append(checkNull("xday", xday));
		sb.append(checkNull("permitUser", permitUser));
		sb.append(checkNull("content", changeGtLt(content)));
		sb.append(checkNull("help", changeGtLt(help)));
		sb.append(checkNull("paramhelp", changeGtLt(paramhelp)));
		sb.append(">");
		// Children are written in the order defaultparam, param, line.
		sb.append(toXmlString(defaultParamList));
		sb.append(toXmlString(paramList));
		sb.append(toXmlString(lineList));
		sb.append("</index>");
		return sb.toString();
	}
}
