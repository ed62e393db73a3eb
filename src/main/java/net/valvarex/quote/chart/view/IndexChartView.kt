/*
 * An IndexLayer subclass that declares no members of its own, so it behaves as IndexLayer.
 */
package net.valvarex.quote.chart.view

class IndexChartView : IndexLayer() {

}
