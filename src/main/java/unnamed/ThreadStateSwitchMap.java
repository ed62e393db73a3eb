/*
 * Table from each WorkerPool.Status ordinal to a case number 1 to 5 for the five listed states;
 * any other status keeps the default 0.
 */
package unnamed;

public final class ThreadStateSwitchMap {

    public static final int[] SWITCH_MAP = new int[WorkerPool.Status.values().length];

    static {
        SWITCH_MAP[WorkerPool.Status.PARKING.ordinal()] = 1;
        SWITCH_MAP[WorkerPool.Status.BLOCKING.ordinal()] = 2;
        SWITCH_MAP[WorkerPool.Status.CPU_ACQUIRED.ordinal()] = 3;
        SWITCH_MAP[WorkerPool.Status.DORMANT.ordinal()] = 4;
        SWITCH_MAP[WorkerPool.Status.TERMINATED.ordinal()] = 5;
    }
}
