/*
 * Maps each OverflowStrategy constant's ordinal to a case number for switch dispatch: SUSPEND 1,
 * DROP_LATEST 2, DROP_OLDEST 3; any other constant maps to 0.
 */
package unnamed;

public final class OverflowStrategyMap {
    public static final int[] $SwitchMap$unnamed$OverflowStrategy = new int[OverflowStrategy.values().length];

    static {
        $SwitchMap$unnamed$OverflowStrategy[OverflowStrategy.SUSPEND.ordinal()] = 1;
        $SwitchMap$unnamed$OverflowStrategy[OverflowStrategy.DROP_LATEST.ordinal()] = 2;
        $SwitchMap$unnamed$OverflowStrategy[OverflowStrategy.DROP_OLDEST.ordinal()] = 3;
    }
}
