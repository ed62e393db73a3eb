/*
 * Adds no members to SeriesLayer and serves as the type of the per-tag index layers cached by
 * getIndexLayer.
 */
package net.valvarex.quote.chart.view;

public abstract class IndexLayer extends SeriesLayer {
}
