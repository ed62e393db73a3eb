package com.fx.plusplus;

/**
 * Element type of the K-line list that FXInvoker hands to name-keyed callbacks; the list comes
 * from KlineDataProvider.getKlineDataList, which the caller types.
 */
public class KLineData {
}
