package unnamed;

/**
 * One record of a batch: its id, the amount it moved by and the direction (as
 * {@link RecordListener#onLocationChanged} reports it one at a time).
 */
public class LocationRecord {
    public final int recordId;
    public final float amount;
    public final int direct;

    public LocationRecord(int recordId, float amount, int direct) {
        this.recordId = recordId;
        this.amount = amount;
        this.direct = direct;
    }
}
