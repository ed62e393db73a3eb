/*
 * Holds a group name and its indexes, and writes them as one group2 element whose body is the
 * serialized index list, with the name passed through checkNull.
 */
package net.valvarex.quote.chart.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标分组（sys_index.xml 中的 group2 节点）
 */
public class IndexGroup extends Node {
	public String name;
	public List<Index> indexList = new ArrayList<Index>();

	@Override
	public String toXmlString() {
		return "<group2 name=\"" + checkNull(name) + "\">" + toXmlString(indexList) + "</group2>";
	}
}
