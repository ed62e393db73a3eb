/*
 * A text view that takes its typeface from font files in the app's assets, with one font for the
 * normal state and another while selected. Each typeface that loads is stored in a companion map
 * keyed by asset name, shared by every instance, so the file is not read again. The normal font is
 * loaded and applied at construction. The selected font is loaded the first time the view is
 * selected.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.PrintUtils

open class TypefaceTextView : AppCompatTextView {

    companion object {
        private val typefaceCache = mutableMapOf<String, Typeface>()

        /**
         * Null or empty names are never looked up and return null.
         */
        fun getCachedTypeface(name: String?): Typeface? {
            return if (name.isNullOrEmpty()) {
                null
            } else {
                typefaceCache[name]
            }
        }

        fun cacheTypeface(name: String?, typeface: Typeface) {
            if (name != null)
                typefaceCache[name] = typeface
        }
    }

    var assetOtfName: String? = null
        private set
    var assetOtfNameSelected: String? = null
        private set

    var normalTypeface: Typeface? = null
        private set
    var selectedTypeface: Typeface? = null
        private set

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        readAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        readAttributes(context, attributeSet)
    }

    /**
     * On a cache miss the asset is read. Any exception is logged and null is returned, and because
     * failures are not cached, a later call tries again.
     */
    private fun loadTypeface(name: String?): Typeface? {
        var typeface: Typeface?

        typeface = getCachedTypeface(name)
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.assets, name)
                if (!name.isNullOrEmpty() && typeface != null)
                    cacheTypeface(name, typeface)
            } catch (e: Exception) {
                PrintUtils.debugLog.e("TypefaceTextView", "无法设置字体, name=$name, e=$e")
            }
        }
        return typeface
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        var array: TypedArray? = null
        // Attributes are read only when an AttributeSet is given, so the single-argument
        // constructor leaves both names null.
        attrs?.apply {
            try {
                array = context.obtainStyledAttributes(this, AttrIds.typefaceTextView)
                assetOtfName = array?.getString(AttrIds.typefaceTextViewAssetOtfName)
                assetOtfNameSelected = array?.getString(AttrIds.typefaceTextViewAssetOtfNameSelected)
            } finally {
                array?.recycle()
            }
        }

        normalTypeface = loadTypeface(assetOtfName)
        normalTypeface?.also(this::setTypeface)
    }

    fun setAssetOtfName(name: String?) {
        assetOtfName = name

        normalTypeface = loadTypeface(assetOtfName)
        // While the view is selected, the new normal font is stored but not applied, so the
        // selected font stays visible until setSelected(false).
        if (!isSelected) {
            normalTypeface?.also(this::setTypeface)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        val typeface: Typeface?
        if (selected) {
            // A typeface is loaded only while its field is still null. If loading fails, the
            // current typeface stays as it is and the next call retries.
            if (selectedTypeface == null) {
                selectedTypeface = loadTypeface(assetOtfNameSelected)
            }
            typeface = selectedTypeface
        } else {
            if (normalTypeface == null) {
                normalTypeface = loadTypeface(assetOtfName)
            }
            typeface = normalTypeface
        }

        typeface?.also(this::setTypeface) ?: return
    }
}
