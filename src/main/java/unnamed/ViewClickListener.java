/*
 * Single-method callback that receives the View that was clicked.
 */
package unnamed;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View v);
}
