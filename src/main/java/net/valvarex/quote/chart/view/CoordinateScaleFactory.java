/*
 * Builds a Coordinates label formatter from a list of left-axis scale values.
 */
package net.valvarex.quote.chart.view;

import java.util.List;

import net.valvarex.quote.chart.layer.Coordinates;

public interface CoordinateScaleFactory<T> {
   Coordinates.LabelFormatter<T> create(List<T> leftScale);
}
