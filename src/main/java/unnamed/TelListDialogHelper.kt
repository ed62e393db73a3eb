/*
 * Implements the phone-number chooser by passing the list and confirm callback directly to the
 * view's showTelListPopup extension.
 */
package unnamed

import android.view.View
import net.valvarex.webs.bean.TelItem
import net.valvarex.webs.ui.widget.showTelListPopup

class TelListDialogHelper : TelItemChooser {

    override fun showTelPicker(
        view: View,
        telList: List<TelItem>,
        onConfirm: (String) -> Unit
    ) {
        view.showTelListPopup(telList, onConfirm)
    }

}
