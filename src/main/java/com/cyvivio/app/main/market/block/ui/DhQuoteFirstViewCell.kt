/*
 * Renders the first column of a quote list row, the name and code, by filling one inflated layout
 * from whichever data object the row carries. inflate must run first: it builds the row and caches
 * its child views in the nullable fields, and every later bind uses safe calls, so a cell that was
 * never inflated does nothing. setItems takes the first CellStyle, dispatches on the runtime type
 * of its dataTag, and hands it to one bind method that sets padding, icons, badges and texts for
 * that kind. The status-image binder clears its earlier image load before starting another. The
 * commodity binder also wires a toggle that adds the stock to, or removes it from, the user's
 * current optional group and reports the result with a toast.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.LimitUpShape
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.api.entity.Hotspot
import com.cyvivio.app.main.api.entity.LimitUpQueueStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.corehotspot.entity.LimitUpQuantityStockBean
import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlow
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.optional.entity.NewOptionalBean
import com.cyvivio.util.AppConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource

import kotlin.math.roundToInt

import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.Quotation

import unnamed.AppLogger
import com.bumptech.glide.request.target.CustomTarget as CustomLoadTarget
import unnamed.DebouncedClickListener
import com.bumptech.glide.load.engine.GlideException as LoadException
import com.bumptech.glide.request.RequestListener as LoadListener
import com.bumptech.glide.request.target.Target as LoadTarget
import unnamed.ViewUtils2
import unnamed.OptionalCallback
import unnamed.OptionalGroupManager
import unnamed.ToastUtils
import com.bumptech.glide.request.transition.Transition
import unnamed.UrlUtils
import unnamed.UserSessionStore
import unnamed.ViewUtils

/**
 * parent is used only as the layout parent during inflation, so the row gets that parent's layout
 * params without being attached to it.
 */
class DhQuoteFirstViewCell(
    private val context: Context,
    private val parent: ViewGroup?
) : CellView {

    /**
     * Root of the inflated row; it stays null until inflate succeeds, and getCellView returns this
     * value.
     */
    private var cellView: View? = null

    private var nameText: TextView? = null

    private var codeText: TextView? = null

    private var iconImage: ImageView? = null

    private var brokenIcon: ImageView? = null

    private var fixedIcon: ImageView? = null

    private var cmTagIcon: ImageView? = null

    private var stockStatusImage: ImageView? = null
    /**
     * Holds the in-flight bitmap load that measures the status image, so a later
     * bindMasterQuotation on this cell can clear it before starting a new one.
     */
    private var statusMeasureTarget: CustomLoadTarget<Bitmap>? = null
    private var typeNameText: TextView? = null

    /**
     * These four views are set by bindQuotation, while cmTagIcon, fixedIcon and brokenIcon above
     * are set by bindLimitUpQueueStock.
     */
    private var cmTagBadge: ImageView? = null
    private var fixedMarker: ImageView? = null
    private var brokenMarker: ImageView? = null
    private var rankIcon: ImageView? = null
    private var flagText: TextView? = null
    private var valueText: TextView? = null
    private var optionalToggle: ImageView? = null

    /**
     * Only the first style in the list is read. An empty list throws IndexOutOfBoundsException,
     * which the catch below logs together with any failure inside a binder, leaving the row partly
     * bound.
     */
    override fun setItems(cells: List<CellStyle>) {
        try {
            val cellStyle = cells[0]
            when (val tag = cellStyle.dataTag) {
                is Quotation -> bindQuotation(cellStyle, tag)
                is LimitUpQueueStock -> bindLimitUpQueueStock(cellStyle, tag)
                is BlockSort -> bindBlockSort(tag)
                is Hotspot -> bindHotspot(tag)
                is MasterQuotationBean -> bindMasterQuotation(tag)
                is CoreHotspot -> bindCoreHotspot(tag)
                is LimitUpQuantityStockBean -> bindLimitUpQuantityStock(tag)
                is CommodityMoneyFlow -> {
                    // The value is used only if it is boxed as an Int; any other type yields null,
                    // and the placeholder text is shown instead.
                    val percentage = cellStyle.dataValue as? Int
                    bindCommodityMoneyFlow(percentage, tag)
                }
                is ViewQuotationProvider -> bindViewQuotationProvider(cellStyle, tag)
                else -> {
                    // Unknown tag types fall back to placeholder name and code, with no market
                    // icon and the same 16dp left padding as the binders.
                    val default = context.getString(R.string.none2)
                    nameText?.text = default
                    codeText?.text = default
                    iconImage?.visibility = View.GONE
                    cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
                }
            }
        } catch (e: Exception) {
            AppLogger.error("DhQuoteFirstViewCell", "设置第一列失败：$e", e)
        }
    }

    private fun bindLimitUpQuantityStock(bean: LimitUpQuantityStockBean) {
        // A null market_id becomes 0 before conversion, so an icon is still looked up for it.
        cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0,0,0)
        nameText?.text = bean.name.orEmpty()
        // Set to normal weight because bindCommodityMoneyFlow makes this same TextView bold.
        nameText?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)

        iconImage?.visibility = View.VISIBLE
        iconImage?.setImageResource( ViewUtils2
            .getMarketIconRes(
                MarketUtils.toMarketType(bean.market_id ?: 0)
            )
        )

        codeText?.text = bean.code
    }

    private fun bindCoreHotspot(hotspot: CoreHotspot) {
        // Gravity changes only when the root is a LinearLayout; any other root keeps its gravity.
        nameText?.text = hotspot.block_name ?: "--"
        (cellView as? LinearLayout)?.gravity = Gravity.TOP
        iconImage?.visibility = View.GONE
        codeText?.visibility = View.GONE

        val flagText = hotspot.getFlagName(context)
        // The flag shows only for a non-empty flag name, but its text colour and background are
        // applied in both cases.
        val hasTag = !flagText.isNullOrEmpty()
        val flagBg = hotspot.getFlagBackgroundResId()

        this.flagText?.apply {
            visibility = if(hasTag) View.VISIBLE else View.GONE
            setTextColor(ViewUtils.getColor(this@DhQuoteFirstViewCell.context, R.attr.theme_color_text_primary))
            text = flagText
            setBackgroundResource(flagBg)
        }
    }

    private fun bindViewQuotationProvider(
        cellStyle: CellStyle,
        provider: ViewQuotationProvider,
    ) = provider.run {
        // run makes the provider the receiver, so isStockName and iStockCode are read from it; the
        // icon comes from the style's cardColor resource, not from the provider.
        cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
        iconImage?.visibility = View.VISIBLE
        iconImage?.setImageResource(cellStyle.cardColor)
        nameText?.text = this.isStockName
        codeText?.text = this.iStockCode
    }

    private fun bindCommodityMoneyFlow(
        percentage: Int?,
        commodityMoneyFlow: CommodityMoneyFlow,
    ) = commodityMoneyFlow.run {

        // Every null field below falls back to this same placeholder string.
        val hyphen = context.getString(R.string.none2)
        nameText?.text = name ?: hyphen
        nameText?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        iconImage?.visibility = View.VISIBLE

        val marketType = MarketUtils.toMarketType(market)
        val marketIcon = ViewUtils2.getMarketIconRes(marketType)
        iconImage?.setImageResource(marketIcon)


        codeText?.text = this.code ?: hyphen
        valueText?.visibility = View.VISIBLE
        // The percentage is printed as a bare integer, for example 35 becomes "35", with no sign
        // or unit added.
        valueText?.text = percentage?.toString() ?: context.getString(R.string.none2)

        // A null code is passed as an empty string, so membership is checked and changed for that
        // market with an empty code.
        setupOptionalToggle(market, code.orEmpty())
    }

    /**
     * The expression body runs on optionalToggle?.run, so if the toggle view is missing nothing is
     * set or wired.
     */
    private fun setupOptionalToggle(
        market: Int,
        code: String,
    ) = optionalToggle?.run {

        //检查是否已经是自选
        val optionalService = OptionalGroupManager.service
        // Read once at bind time; the click handler below reuses this captured group id.
        val currentGroupId = optionalService.currentGroupId
        val isSelected =
            optionalService.isInOptional(currentGroupId, market, code)
        // The icon reflects membership at bind time; after a click, only the result callbacks
        // below change it.
        val drawable = ViewUtils.getDrawable(this@DhQuoteFirstViewCell.context, if (isSelected) {
            R.attr.ic_optional
        } else {
            R.attr.ic_add_optional
        })


        this.visibility = View.VISIBLE
        this.setImageDrawable(drawable)

        // Taps are debounced, and the button is also disabled while a request is pending, so quick
        // repeats do not send duplicate add or remove calls.
        this.setOnClickListener(object : DebouncedClickListener() {
            override fun onViewClicked(v: View?) {
                //点击处理自选逻辑

                val callback = object : OptionalCallback {

                    override fun onDeleteResult(
                        groupId: Int,
                        stocks: List<SimpleStock>,
                        errorCode: Int,
                        errorMessage: String?,
                    ) {
                        // The work is posted to the toggle view, so the icon and toast updates run
                        // on the UI thread whatever thread delivers the result.
                        bindActionResult {
                            showDeleteResult(errorCode, this, errorMessage)
                        }
                    }

                    override fun onAddResult(
                        data: List<NewOptionalBean>,
                        errorCode: Int,
                        errorMessage: String?,
                    ) {
                        bindActionResult {
                            showAddResult(errorCode, this, errorMessage)
                        }
                    }

                    // Runs block with the cell as receiver, so inside block this is the cell that
                    // is passed to the show methods.
                    private fun bindActionResult(
                        block: DhQuoteFirstViewCell.() -> Unit
                    ) {
                        optionalToggle?.post {
                            (this@DhQuoteFirstViewCell).block()
                        }
                    }

                    private fun showAddResult(
                        errorCode: Int,
                        cell: DhQuoteFirstViewCell,
                        msg: String?,
                    ) {
                        // Error code 0 means success; otherwise the returned message is shown, or
                        // a default failure string when it is null.
                        if (errorCode == 0) {
                            ToastUtils.showToast(
                                cell.context,
                                R.string.optional_add_success
                            )

                            // 更新图标为已添加状态
                            cell.optionalToggle?.setImageDrawable(
                                ViewUtils.getDrawable(
                                    cell.context, R.attr.ic_optional
                                )
                            )
                        } else {
                            ToastUtils.showToast(
                                cell.context,
                                msg ?: cell.context.getString(R.string.optional_add_failed)
                            )
                        }
                        // 添加完成后重新启用按钮点击
                        cell.optionalToggle?.isEnabled = true
                    }

                    // Mirrors showAddResult: on success the icon returns to the add state, and in
                    // every case the button is enabled again.
                    private fun showDeleteResult(
                        errorCode: Int,
                        cell: DhQuoteFirstViewCell,
                        msg: String?,
                    ){
                        if (errorCode == 0) {
                            ToastUtils.showToast(
                                cell.context,
                                R.string.optional_delete_success
                            )

                            // 更新图标状态
                            cell.optionalToggle?.setImageDrawable(
                                ViewUtils.getDrawable(
                                    cell.context, R.attr.ic_add_optional
                                )
                            )
                        } else {
                            ToastUtils.showToast(
                                cell.context,
                                msg ?: cell.context.getString(R.string.optional_delete_failed)
                            )
                        }
                        // 删除完成后重新启用按钮点击
                        cell.optionalToggle?.isEnabled = true
                    }
                }

                // A new manager is built on each click with the current session code and this
                // callback, so this cell receives the result.
                val optionalManager =
                    OptionalGroupManager(UserSessionStore.getSessionCode(this@DhQuoteFirstViewCell.context), callback)

                // With no positive group id nothing is sent and the button stays enabled, so the
                // tap has no visible effect.
                if (currentGroupId > 0) {
                    optionalToggle?.isEnabled = false // 避免重复点击
                    // Membership is checked again at click time instead of relying on the icon, so
                    // the action matches the service's current state.
                    val isSelected =
                        OptionalGroupManager.service.isInOptional(currentGroupId, market, code)

                    if (isSelected) {
                        // 移除自选
                        optionalManager.removeStock(currentGroupId, SimpleStock(market, code))
                    } else {
                        // 添加自选
                        optionalManager.addStockByCode(currentGroupId, market, code)
                    }
                }
            }
        })
    }

    private fun bindMasterQuotation(bean: MasterQuotationBean) {
        cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
        iconImage?.visibility = View.VISIBLE
        // A null market becomes 0 before conversion.
        val marketType = MarketUtils.toMarketType(bean.market ?: 0)
        val icon = ViewUtils2.getMarketIconRes(marketType)
        iconImage?.setImageResource(icon)

        nameText?.text = bean.name ?: "--"
        codeText?.text = bean.code ?: "--"
        // The type label is hidden and its text is emptied when typeName is null or empty.
        typeNameText?.isVisible = !bean.typeName.isNullOrEmpty()
        typeNameText?.text = bean.typeName.orEmpty()
        //处理stock_status_img显示
        statusMeasureTarget?.let { Glide.with(context).clear(it) }
        // Clearing the earlier measuring load first keeps a result for the previous item from
        // being written into this row.
        statusMeasureTarget = null
        val stockStatusImg = bean.stockStatusImg
        if (!stockStatusImg.isNullOrEmpty()) {
            // Strings that UrlUtils.isHttpUrl accepts are used as they are. Anything else is
            // appended to cmsBaseUrl with no separator added, so "img/a.png" becomes cmsBaseUrl +
            // "img/a.png".
            val stockStatusImgUrl = if (UrlUtils.isHttpUrl(stockStatusImg)) {
                stockStatusImg
            } else {
                AppConfig.cmsBaseUrl + stockStatusImg
            }

            val imageView = stockStatusImage
            // With no image view there is nothing to size, so the method returns; the old target
            // has already been cleared.
            imageView ?: return
            //当出现警示情况时，图标的宽度在一般情况下无法直接确定，宽度值也无法直接获取
            //本行代码，用于获取到图片对象的宽高比，后继可直接计算容器内展示该图片的真正宽高
            val imageHeight = ViewUtils.dp2px(context, 10f)


            // First pass: the image is decoded as a Bitmap only to learn its proportions.
            // Int.MIN_VALUE is Glide's original-size value, so only the height is constrained.
            statusMeasureTarget = Glide.with(context)
                .asBitmap()//转为bitmap加载
                .load(stockStatusImgUrl)
                .override(Int.MIN_VALUE, imageHeight)
                .listener(object : LoadListener<Bitmap> {
                    override fun onLoadFailed(
                        e: LoadException?,
                        model: Any?,
                        target: LoadTarget<Bitmap>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // On failure the status image is hidden; returning false lets Glide go on
                        // to notify the target as usual.
                        imageView.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: LoadTarget<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false passes the bitmap on to the CustomTarget below, where
                        // the width is computed.
                        return false
                    }
                })
                .into(object : CustomLoadTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?,
                    ) {
                        // Example: a 60×20 bitmap gives a ratio of 3; with imageHeight of 30px
                        // (10dp at density 3) the width is 90px, and the second load draws the
                        // image at 90×30.
                        val ratio = resource.width.toFloat() / resource.height
                        val calculatedWidth = (imageHeight * ratio).roundToInt()
                        // Second pass: the same URL is loaded straight into the ImageView at the
                        // computed size.
                        Glide.with(context)
                            .load(stockStatusImgUrl)
                            .override(calculatedWidth, imageHeight)
                            .into(imageView)
                        imageView.visibility = View.VISIBLE
                    }

                    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
                        // The bitmap is only measured here and never shown, so nothing is held.
                    }
                })
        } else {
            stockStatusImage?.visibility = View.GONE
        }
    }

    private fun bindQuotation(
        cellStyle: CellStyle,
        cellData: Quotation
    ) {
        // cmTag 10 and 20 select different warning icons; any other value hides the badge.
        when(cellData.cmTag){
            10 -> {
                cmTagBadge?.isVisible = true
                cmTagBadge?.setImageDrawable(
                    ViewUtils.getDrawable(
                        context,
                        R.attr.sdk_ranking_risk_warn
                    )
                )
            }
            20 -> {
                cmTagBadge?.isVisible = true
                cmTagBadge?.setImageDrawable(
                    ViewUtils.getDrawable(
                        context,
                        R.attr.sdk_ranking_warn_exit
                    )
                )
            }
            else -> {
                // 其他类型：不显示图标
                cmTagBadge?.isVisible = false
            }
        }

        // LimitUpShape turns the raw shape value into the fixed and broken flags, and each flag
        // drives its own marker.
        val limitUpShape = LimitUpShape(cellData.limitUpShape)
        fixedMarker?.isVisible = limitUpShape.isFixed
        brokenMarker?.isVisible = limitUpShape.isBroken

        // 融资融券标识
        if(cellData.isCredit) {
            // The margin-trading icon sits at the end of the name; the else branch clears all
            // compound drawables, so a non-credit quotation shows none.
            nameText?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ViewUtils.getDrawable(
                    context, R.attr.ic_margin_trading
                ), null
            )
        }else{
            nameText?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
        }

        // 处理blockRank字段显示
        val blockRank = cellData.blockRank
        // A rank of 0 means no rank icon.
        val hasBlockRank = blockRank != 0

        if (hasBlockRank) {
            // Ranks 1 to 3 map to their own theme icons; any other non-zero rank passes 0 to
            // resolveResId.
            val rankResId = when (blockRank) {
                1 -> R.attr.ic_stock_rank_1
                2 -> R.attr.ic_stock_rank_2
                3 -> R.attr.ic_stock_rank_3
                else -> 0
            }
            rankIcon?.setImageResource(ViewUtils.resolveResId(context, rankResId))
        }

        // Set after the branch so that a rank of 0 hides an icon left by an earlier bind.
        rankIcon?.isVisible = hasBlockRank
        cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
        iconImage?.visibility = View.VISIBLE
        // cardColor is used as an image resource id for the icon.
        iconImage?.setImageResource(cellStyle.cardColor)
        nameText?.text = cellData.name
        codeText?.text = cellData.code
    }

    private fun bindHotspot(cellData: Hotspot) {
        // Only is_credit == 1 adds the margin-trading icon; every other value clears the name's
        // compound drawables.
        if(cellData.is_credit == 1) {
            nameText?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ViewUtils.getDrawable(
                    context, R.attr.ic_margin_trading
                ), null
            )
        }else{
            nameText?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
        }
        cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
        nameText?.text = cellData.block_name
        iconImage?.visibility = View.GONE
        // Block rows have no market icon or code line. A tap on the row opens the detail screen,
        // with a missing market, code or name defaulting to 0 or an empty string.
        codeText?.visibility = View.GONE

        //点击事件
        cellView?.setOnClickStartStockDetailActivity(
            market = cellData.block_market ?: 0,
            code = cellData.block_code.orEmpty(),
            name = cellData.block_name.orEmpty()
        )
    }

    private fun bindBlockSort(cellData: BlockSort) {
        cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
        nameText?.text = cellData.blockName
        // Block rows show name and code but hide the market icon.
        codeText?.text = cellData.blockCode
        iconImage?.visibility = View.GONE
    }

    private fun bindLimitUpQueueStock(
        cellStyle: CellStyle,
        data: LimitUpQueueStock,
    ) {
        // Only cm_tag 20 shows the exit-warning icon here; unlike bindQuotation, the value 10
        // hides it.
        when(data.cm_tag) {
            20 -> {
                cmTagIcon?.apply {
                    visibility = View.VISIBLE
                    setImageDrawable(
                        ViewUtils.getDrawable(this@DhQuoteFirstViewCell.context, R.attr.sdk_ranking_warn_exit)
                    )
                }
            }
            else -> {
                cmTagIcon?.visibility = View.GONE
            }
        }



        // Same shape decoding as in bindQuotation, but here the flags drive fixedIcon and
        // brokenIcon.
        val limitUpShape = LimitUpShape(data.lim_up_shape)

        fixedIcon?.visibility = if(limitUpShape.isFixed){
            View.VISIBLE
        }else {
            View.GONE
        }

        brokenIcon?.visibility = if(limitUpShape.isBroken){
            View.VISIBLE
        }else {
            View.GONE
        }

        if(data.is_credit == 1) {
            nameText?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ViewUtils.getDrawable(
                    context, R.attr.ic_margin_trading
                ), null
            )
        }else{
            nameText?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
        }
        cellView?.setPadding(ViewUtils.dp2px(context, 16f), 0, 0, 0)
        iconImage?.visibility = View.VISIBLE
        iconImage?.setImageResource(cellStyle.cardColor)
        nameText?.text = data.name
        codeText?.text = data.code
    }

    override fun inflate(context: Context?) {
        // A null context leaves every view field null, so later binds do nothing and getCellView
        // returns null.
        context ?: return
        // attachToRoot is false, so parent only supplies layout params for the root.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.item_stock_quotation_style1,parent,false)
        this.nameText = root.findViewById(R.id.tv_index)
        this.codeText = root.findViewById(R.id.tv_code)
        this.iconImage = root.findViewById(R.id.iv_icon)
        this.brokenIcon = root.findViewById(R.id.iv_broken_icon)
        this.fixedIcon = root.findViewById(R.id.iv_fixed_icon)

        this.cmTagIcon = root.findViewById(R.id.iv_cm_tag_icon)

        this.stockStatusImage = root.findViewById(R.id.iv_stock_status_img)
        root.findViewById<ImageView>(R.id.iv_tag_icon)

        typeNameText = root.findViewById(R.id.tv_type_name)
        root.findViewById<ImageView>(R.id.iv_tag_marker)

        this.fixedMarker = root.findViewById(R.id.ivFixedMarker)
        cmTagBadge = root.findViewById(R.id.iv_cm_tag)
        this.brokenMarker = root.findViewById(R.id.ivBrokenMarker)
        this.rankIcon = root.findViewById(R.id.iv_rank_icon)
        this.flagText = root.findViewById(R.id.tv_flag)
        this.valueText = root.findViewById(R.id.tv_value)
        this.optionalToggle = root.findViewById(R.id.iv_optional_toggle)

        // Assigned last, so cellView is set only after every child reference has been looked up.
        this.cellView = root
    }

    override fun getCellView(): View? {
        // Null until inflate succeeds.
        return cellView
    }

    /**
     * Installs a tap listener on this view. market, code and name are captured now, and a new
     * BaseStock is built on each tap.
     */
    private fun View.setOnClickStartStockDetailActivity(
        market: Int,
        code: String,
        name: String,
    ) {
        setOnClickListener {
            val stock = BaseStock(market, code).apply {
                this.name = name
            }
            // this.context is the clicked view's context, and it is used to start the detail
            // activity.
            StockDetailActivity.start(this.context, stock)
        }
    }
}
