/*
 * Callback given the parent View, the selected item of type T and its position.
 */
package unnamed;

import android.view.View;

public interface OnItemSelectedListener<T> {
	public void onItemSelected(View parent, T item, int position);
}
