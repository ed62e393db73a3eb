package unnamed;

/**
 * Adds nothing; all behaviour comes from BaseChartFragmentStub.
 */
public class ExtendedChartFragment extends BaseChartFragmentStub {
}
