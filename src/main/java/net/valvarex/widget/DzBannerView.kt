/*
 * Inflates the banner layout into itself on construction and looks up the card and banner views
 * from it.
 */
package net.valvarex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.youth.banner.Banner
import kotlin.jvm.JvmOverloads

/**
 * attrs is non-nullable, so every generated constructor needs an AttributeSet, as when inflated
 * from XML.
 */
class DzBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    def: Int = 0
) : LinearLayout(context, attrs, def) {

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(LayoutIds.dzBannerView, this)
        val cardView = view.findViewById<CardView>(ViewIds.cardView)
        val banner = view.findViewById<Banner<*, *>>(ViewIds.banner)
    }
}
