package unnamed;

/**
 * Turns the request kind that StockBigChartManager's loadKlineTypeN methods keep in mRequestKind
 * into the K-line period type of the quote requests and indicator calculations (the type that
 * AbstractChartFragment builds its KParameter with and QuotationChartPresenter checks against the
 * selected period button): 1 one minute, 2 five minutes, 3 sixty minutes, 4 three minutes,
 * 5 fifteen minutes, 6 thirty minutes, 7 day, 8 week, 9 month, 10 one hundred and twenty minutes.
 */
public final class KlineTypeMapper {

    private KlineTypeMapper() {
    }

    /**
     * The minute kinds 1 to 6 keep their number; day, week and month (7, 8, 9) become 10, 11 and
     * 20, and kind 10 becomes 7 (120 minutes). Any other kind is taken as the day K-line.
     */
    public static int toKlineType(int requestKind) {
        switch (requestKind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return requestKind;
            case 8:
                return 11;
            case 9:
                return 20;
            case 10:
                return 7;
            case 7:
            default:
                return 10;
        }
    }
}
