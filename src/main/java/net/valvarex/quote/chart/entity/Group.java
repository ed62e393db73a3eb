/*
 * Holds a parsed indicator file. mIndexMap is a LinkedHashMap, so the name fallback in findIndexBy
 * scans indicators in insertion order and the first match wins. toXmlString writes XMLDATA and
 * group1 around the serialised groups.
 */
package net.valvarex.quote.chart.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一份指标文件（sys_index.xml）解析后的全部指标：XMLDATA 的属性、group1 的名称、各 group2 分组，
 * 以及按 id 查找指标的表。
 */
public class Group extends Node {
	public String version;
	public String app;
	public String data;
	public String codetype;
	public String name;
	public List<IndexGroup> indexGroupList = new ArrayList<IndexGroup>();
	public Map<String, Index> mIndexMap = new LinkedHashMap<String, Index>();

	/** 按 id 查找指标，找不到时再按名称查找 */
	public Index findIndexBy(String id) {
		if (id == null) {
			return null;
		}
		Index index = mIndexMap.get(id);
		if (index != null) {
			return index;
		}
		// After a key miss, this scans every indicator for a matching name or idTW. For example,
		// with two indicators both named KDJ, the one inserted first is returned.
		for (Index each : mIndexMap.values()) {
			if (id.equals(each.name) || id.equals(each.idTW)) {
				return each;
			}
		}
		return null;
	}

	@Override
	public String toXmlString() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<XMLDATA");
		sb.append(checkNull("version", version));
		sb.append(checkNull("app", app));
		sb.append(checkNull("data", data));
		sb.append(checkNull("codetype", codetype));
		sb.append(">");
		sb.append("<group1 name=\"").append(checkNull(name)).append("\">");
		// Only indexGroupList is written; mIndexMap is not serialised.
		sb.append(toXmlString(indexGroupList));
		sb.append("</group1></XMLDATA>");
		return sb.toString();
	}
}
