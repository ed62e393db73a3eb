/*
 * A CardView that holds one centered TypefaceTextView built from RoundCornerCardView attributes:
 * text, color, size, inner padding and font. setupView reads the attributes and then adds the text
 * view as the card's child. The public setters keep a cached copy and forward each change to that
 * child, and onSizeChanged resizes the child to match the card.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import unnamed.ViewUtils

class ItemCardView : CardView {

    /**
     * Cached values applied to the child when setupView builds it.
     */
    private var text: String? = ""
    private var textSizePx: Int = 0
    private var textColor: Int = Color.WHITE
    private var fontName: String? = null
    private var contentView: TextView? = null

    /**
     * Padding of the inner text view, not of the card. It defaults to 0 on each side.
     */
    private var paddingLeft: Int = 0
    private var paddingRight: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0


    constructor(context: Context) : super(context) {
        setupView(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setupView(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        setupView(context, attributeSet)
    }

    private fun setupView(context: Context, attributeSet: AttributeSet?) {
        var types: TypedArray? = null
        try {
            // The default size is 10sp converted to pixels, so it follows the user's font scale.
            val defTextSize = ViewUtils.spToPx(context, 10f).toInt()
            if (attributeSet != null) {
                types = context.obtainStyledAttributes(attributeSet, R.styleable.RoundCornerCardView)
                // getDimensionPixelSize already returns pixels, which is why the child is sized
                // with COMPLEX_UNIT_PX and not scaled a second time.
                textSizePx = types.getDimensionPixelSize(R.styleable.RoundCornerCardView_android_textSize, defTextSize)
                textColor = types.getColor(R.styleable.RoundCornerCardView_android_textColor, textColor)
                paddingLeft = types.getDimensionPixelSize(R.styleable.RoundCornerCardView_cardPaddingLeft, paddingLeft)
                paddingRight = types.getDimensionPixelSize(R.styleable.RoundCornerCardView_cardPaddingRight, paddingRight)
                paddingTop = types.getDimensionPixelSize(R.styleable.RoundCornerCardView_cardPaddingTop, paddingTop)
                paddingBottom = types.getDimensionPixelSize(R.styleable.RoundCornerCardView_cardPaddingBottom, paddingBottom)

                text = types.getString(R.styleable.RoundCornerCardView_android_text) ?: ""
                fontName = types.getString(R.styleable.RoundCornerCardView_contentFont)
            } else {
                // Without attributes, only the default size is set. Text stays "" and the color
                // stays white.
                textSizePx = defTextSize
            }
        } finally {
            types?.recycle()
        }
        // The child fills the card and centers its text.
        contentView = TypefaceTextView(context).apply {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER }
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())

            layoutParams = params
            gravity = Gravity.CENTER
            text = this@ItemCardView.text
            setPadding(this@ItemCardView.paddingLeft, this@ItemCardView.paddingTop, this@ItemCardView.paddingRight, this@ItemCardView.paddingBottom)

            setAssetOtfName(fontName)
        }
        addView(contentView)
    }

    /**
     * contentView is set during construction, so this returns the text view for any constructed
     * card.
     */
    fun getContentTextView(): TextView? {
        return contentView
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Gives the child the card's new width and height in pixels.
        contentView?.apply { layoutParams = FrameLayout.LayoutParams(w, h) }
    }

    /**
     * Null becomes "", so the cached text is never null after this call.
     */
    fun setText(text: CharSequence?) {
        this.text = text?.toString() ?: ""
        contentView?.text = this.text
    }

    fun setTextColor(color: Int) {
        this.textColor = color
        contentView?.setTextColor(textColor)
    }

    /**
     * Only the child is changed. No gravity is cached.
     */
    fun setTextGravity(gravity: Int) {
        contentView?.gravity = gravity
    }

    /**
     * The size is taken as sp. The cached field keeps its pixel value, and the TextView setter
     * used here also reads the number as sp.
     */
    fun setTextSize(textSize: Float) {
        this.textSizePx = ViewUtils.spToPx(context, textSize).toInt()
        contentView?.textSize = textSize
    }
}
