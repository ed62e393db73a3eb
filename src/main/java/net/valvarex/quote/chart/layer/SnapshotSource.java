/*
 * Supplies on request a Snapshot carrying an int array of indices and a double array of prices.
 */
package net.valvarex.quote.chart.layer;

public interface SnapshotSource {
    class Snapshot {
        public int[] indices;
        public double[] prices;
    }
    Snapshot getSnapshot();
}
