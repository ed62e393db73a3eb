/*
 * Holds one default parameter of an indicator and writes it back as a self-closing defaultparam
 * element; copy makes a field-by-field duplicate.
 */
package net.valvarex.quote.chart.entity;

/**
 * 指标的默认参数（sys_index.xml 中 index 下的 defaultparam 节点）
 */
public class DefaultParam extends Node {
	public String name;
	public String desc;
	public String min;
	public String max;
	public String defaultStr;

	@Override
	public String toXmlString() {
		StringBuilder sb = new StringBuilder();
		// name is always written through the one-argument checkNull, and the others go through the
		// two-argument form; defaultStr is written under the key default.
		sb.append("<defaultparam ").append("name=\"").append(checkNull(name)).append("\" ");
		sb.append(checkNull("desc", desc));
		sb.append(checkNull("min", min));
		sb.append(checkNull("max", max));
		sb.append(checkNull("default", defaultStr));
		sb.append("/>");
		return sb.toString();
	}

	public DefaultParam copy() {
		DefaultParam copy = new DefaultParam();
		copy.name = this.name;
		copy.desc = this.desc;
		copy.min = this.min;
		copy.max = this.max;
		copy.defaultStr = this.defaultStr;
		return copy;
	}
}
