/*
 * Implementations answer per-row reads; the valid range of paramIndex is left to each
 * implementation.
 */
package net.valvarex.quote.chart.entity;

/**
 * 一行缓存的指标参数数据：时间，以及按参数序号取的字段值。
 */
public interface IndexDataCacheProvider {
	long getTimestamp();

	float getValue(int paramIndex);
}
