package unnamed;

/**
 * Adds nothing; all behaviour comes from the chart's ViewPortHandler.
 */
public class ExtendedChartFragment extends com.github.mikephil.charting.utils.ViewPortHandler {
}
