/*
 * Serializable contract that shows a picker of TelItem entries anchored to a view and reports a
 * string result through block.
 */
package unnamed

import android.view.View
import java.io.Serializable
import net.valvarex.webs.bean.TelItem

interface TelItemChooser : Serializable {
    fun showTelPicker(anchor: View, items: List<TelItem>, block: Function1<String, Unit>)
}
