/*
 * Callback contract for removing a record, changing a record's location, and loading a batch of
 * location records.
 */
package unnamed;

import java.util.List;

public interface RecordListener {

	public void onRemove(int recordId);

	public void onLocationChanged(int recordId, float amount, int direct);

	public void onBatchLoaded(List<LocationRecord> batch);
}
