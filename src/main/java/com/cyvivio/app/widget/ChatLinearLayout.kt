/*
 * Draws a chat-bubble background: a filled rounded rectangle plus a triangular pointer on its left
 * or right edge, with color and side read from layout attributes. Every constructor calls
 * readAttributes, which sets up the shared paint. onDraw rebuilds the pointer path on each draw
 * and paints both shapes before the children are drawn over them.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cyvivio.AttrIds
import unnamed.ViewUtils

class ChatLinearLayout : LinearLayout {

    /**
     * 0 puts the pointer on the left and 1 on the right; any other value draws no rectangle and
     * paints arrowPath as last built, which is empty until one side has drawn.
     */
    private var pointerSide: Int = 0
    private val arrowPath: Path = Path()
    val paint: Paint = Paint()

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        readAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        readAttributes(context, attributeSet)
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        var color = Color.parseColor("#F6F6F6")
        var side = 0

        if (attributeSet != null) {
            val typedAttributeArray = context.obtainStyledAttributes(attributeSet, AttrIds.ChatLinearLayout)
            // Attribute index 0 is the fill color, defaulting to the light grey above; index 1 is
            // the side.
            color = typedAttributeArray.getColor(0, color)
            side = typedAttributeArray.getInt(1, 0)
            typedAttributeArray.recycle()
        }

        pointerSide = side

        paint.color = color
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        // Clears the View's own background so only the shapes drawn in onDraw show.
        setBackgroundColor(0)
    }

    protected override fun onDraw(canvas: Canvas) {
        val screenDensity = ViewUtils.dpToPx(context, 8f).toFloat()
        // The pointer takes a strip barWidth (10dp) wide, so the rectangle starts barWidth in from
        // the pointer's side; screenDensity is used only as the 8dp corner radius.
        val barWidth = ViewUtils.dpToPx(context, 10f).toFloat()
        val left = barWidth
        val top = 0.toFloat()
        val right: Float = width.toFloat()
        val bottom: Float = height.toFloat()
        //左
        if(pointerSide == 0){
            arrowPath.reset()
            arrowPath.moveTo(10 + barWidth, barWidth)
            arrowPath.lineTo(0f, barWidth / 3f)
            arrowPath.lineTo(2 * barWidth, 4 * barWidth)
            arrowPath.close()
            canvas?.drawRoundRect(left, top, right, bottom, screenDensity, screenDensity, paint)

        }else if(pointerSide == 1){ //右
            arrowPath.reset()
            arrowPath.moveTo(right - barWidth - 10, barWidth)
            arrowPath.lineTo(right, barWidth / 3f)
            arrowPath.lineTo(right - 2 * barWidth, 4 * barWidth)
            arrowPath.close()
            canvas?.drawRoundRect(0f, 0f, right - barWidth, bottom, screenDensity, screenDensity, paint)
        }
        canvas?.drawPath(path, paint)
        super.onDraw(canvas)
    }

    val path: Path
        get() = arrowPath

}
