/*
 * Both bindView and hashCode throw NullPointerException whenever called.
 */
package unnamed

import android.view.View

class ViewPlaceholder
{
    fun bindView(view: View): Unit = throw NullPointerException()

    override fun hashCode(): Int = throw NullPointerException()
}
