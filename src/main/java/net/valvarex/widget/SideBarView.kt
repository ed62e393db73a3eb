/*
 * Draws the strings in items as a vertical column of equal slots and turns touches along its
 * height into a selected slot. dispatchTouchEvent stores the touched index in selectedIndex and
 * reports that slot's string to touchLetterListener. onDraw then paints that slot in
 * textChooseColor with fake bold, until a release resets selectedIndex to -1.
 */
package net.valvarex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.TypefaceUtils
import unnamed.ViewUtils

class SideBarView : View {

    interface TouchLetterListener {
        fun onTouchReleased()
        fun onLetterSelected(letter: String)
    }

    var touchLetterListener: TouchLetterListener? = null
    val letters = mutableListOf(
        "#", "A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    )
    val items = mutableListOf<String>()

    val paint = Paint()
    var typeface: Typeface? = Typeface.DEFAULT_BOLD
    var selectedIndex = -1
    var textColor: Int = Color.parseColor("#FF6C00")
    var textChooseColor: Int = Color.parseColor("#FF6C00")

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val at = event.y
        val oldSelectedIndex = selectedIndex
        val count = items.size
        // With height 540 and 27 items, y = 100 gives 100 / 540 * 27 = 5.0, so slot 5.
        val newSelectedIndex = ((at / this.height) * count).toInt()
        when (action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val listener = this.touchLetterListener ?: return true
                // Only a move to a different in-range slot notifies the listener and redraws.
                // Without a listener the touch is still consumed, but nothing changes.
                if (oldSelectedIndex != newSelectedIndex && newSelectedIndex >= 0 && newSelectedIndex < count) {
                    selectedIndex = newSelectedIndex
                    listener.onLetterSelected(items[newSelectedIndex])
                } else return true
            }
            MotionEvent.ACTION_UP -> {
                this.touchLetterListener?.onTouchReleased()
                this.selectedIndex = -1
            }
            else -> return true
        }
        invalidate()
        // Every action returns true, so no touch passes on to other handlers.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        canvas?.run {
            val height = this.height
            val width = this.width
            // Integer division: 540 px over 27 items gives 20 px slots. Each baseline sits at the
            // bottom of its slot, so item 0 is at 20 and item 26 at 540.
            val oneHeight = height / items.count()
            items.indices.forEach { i ->
                paint.run {
                    color = textColor
                    typeface = this@SideBarView.typeface
                    isAntiAlias = true
                    textSize = ViewUtils.spToPx(this@SideBarView.context, 10f)
                    if (i == this@SideBarView.selectedIndex) {
                        color = textChooseColor
                        isFakeBoldText = true
                    }
                    val item = items[i]
                    drawText(item, width / 2 - measureText(item) / 2, oneHeight + i * oneHeight.toFloat(), this)
                    // Reset keeps the selected color and fake bold from carrying into the next
                    // item, since every property is set again on each pass.
                    reset()
                }
            }
        }
    }

    fun setTypeFace(typeFaceName: String) {
        // The new typeface takes effect on the next draw, because nothing here invalidates.
        typeface = TypefaceUtils.loadTypeface(context, typeFaceName, true)
    }

}
