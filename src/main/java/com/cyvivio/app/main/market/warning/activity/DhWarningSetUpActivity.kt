/*
 * Lets a signed-in user set alert conditions on one stock: a rise-to price, a fall-to price, and
 * volume and amount thresholds that are each paired with a rate. The stock arrives as a parcelable
 * under the key "object" and its quote is drawn at once. A one-off background query then refreshes
 * it, and a push subscription keeps it live when the market allows push. Each price field and its
 * percent field are kept in step by text watchers, and the shared upFocused flag decides which
 * side drives the other, so text written into the other field does not bounce back. getWarningBean
 * validates the form into a DzWarnBean, the two set methods fill the form from one, and subclasses
 * supply request() and onSubmit().
 */
package com.cyvivio.app.main.market.warning.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.cyvivio.app.R
import com.cyvivio.app.base.AppBaseActivity
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.quotation.EmptyQuotePushListener
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.quotation.Subscription
import com.cyvivio.app.main.market.quotation.entity.Symbol
import com.cyvivio.app.main.market.util.PushHelper
import com.cyvivio.app.main.market.util.QuotationUtils
import com.cyvivio.app.main.market.warning.presenter.PriceThresholdChecker
import com.cyvivio.app.main.user.activity.DhLoginActivity
import unnamed.DataCallback
import unnamed.DzWarnBean
import unnamed.FunctionAuthUtils
import unnamed.NumberFormats
import unnamed.NumberFormatter
import unnamed.ReceiverRegistration
import unnamed.ThreadUtils
import unnamed.UserSessionStore
import unnamed.ViewUtils
import unnamed.ViewUtils2
import unnamed.WarningViewModel
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Subclasses supply request(), which runs from loadData before the first quote is drawn, and
 * onSubmit(), which runs when the save button is clicked.
 */
abstract class DhWarningSetUpActivity : AppBaseActivity(), View.OnClickListener {


    /**
     * The stock under alert; it is null when the intent carried no BaseStock. Query results and
     * pushes copy fresh fields into this same instance, so getWarningBean and the price/percent
     * conversions read the latest price and lastClose received.
     */
    var mStock: BaseStock? = null

    /**
     * Created in onContentInflated; until then checkPriceUp and checkPriceDown return false.
     */
    private var presenter: PriceThresholdChecker? = null
    var loading: AlertDialog? = null
    /**
     * Receiver for the history-deletion broadcast; it is unregistered in onDestroy.
     */
    private var deleteHistoryReceiver: ReceiverRegistration? = null

    val viewModel: WarningViewModel by lazy {
        ViewModelProvider(this).get(WarningViewModel::class.java)
    }

    /**
     * Set only when startPush finds push permission for the market. Without it, the pause, resume
     * and disconnect calls below do nothing.
     */
    private var pushHelper: PushHelper? = null

    override fun onReadIntent(intent: Bundle?) {
        super.onReadIntent(intent)
        // The key "object" matches the one start() writes. Any parcelable other than a BaseStock
        // leaves mStock null.
        intent?.run {
            val any = getParcelable<Parcelable>("object")
            mStock = any as? BaseStock
        }
    }

    override fun loadData() {
        findViewById<View>(R.id.vertical_line)!!.setBackgroundColor(
            ViewUtils.getAttrColor(
                this,
                R.attr.big_app_tip_text_color
            )
        )
        findViewById<View>(R.id.bottom_view)!!.setBackgroundColor(
            ViewUtils.getAttrColor(
                this,
                R.attr.big_app_tip_text_color
            )
        )
        setRightTextStyle(0)

        this.request()

        // Draws the passed stock, or a blank BaseStock, so the name and code views show "--" when
        // no stock was given.
        updateQuote(mStock ?: BaseStock())

        //设置最新价
        ThreadUtils.execute {
            // The query is skipped when no stock was passed in.
            val current = mStock ?: return@execute
            val codeList: MutableList<SimpleStock> = ArrayList(1)
            codeList.add(SimpleStock(current.marketId, current.code))
            val apiUtil = QuoteRequestApi()
            apiUtil.querySymbolsByList(codeList, object : DataCallback<Symbol> {
                override fun onUpdateDataList(dataList: MutableList<Symbol>, position: Int, msg: String) {
                    runOnUiThread {
                        // Takes the first symbol of the one-code request, so the list is read as
                        // non-empty.
                        val stock = dataList[0] as Symbol
                        // mStock is updated in place, while the view is drawn from a separate copy
                        // of the symbol.
                        mStock?.copyOnly(stock)
                        updateQuote(
                            BaseStock()
                                .apply {
                                    copyOnly(stock)
                                }
                        )
                        // Recomputes the dependent fields from the new price and lastClose; only
                        // one of the two syncs acts, as chosen by upFocused.
                        syncUpFields()
                        syncDownFields()
                    }
                }
            })
        }
        startPush()
    }

    private fun startPush() {
        // Without push permission for the market (market 0 when there is no stock), no helper is
        // created and the quote stays at the queried value.
        if (FunctionAuthUtils.hasPushPermission(activity, mStock?.marketId ?: 0)) {
            val codeList: MutableList<SimpleStock> = ArrayList(1)

            codeList.add(SimpleStock(mStock?.marketId ?: 0, mStock?.code ?: ""))
            pushHelper = com.cyvivio.app.main.market.util.PushHelper("warning").apply {
                connect()
            }

            // The subscription is posted 1000 ms after connect() on the main looper, tagged with
            // requestCode 1.
            Handler(Looper.getMainLooper()).postDelayed({
                pushHelper!!.subscribe(
                    Subscription(
                        codeList,
                        1,
                        object : EmptyQuotePushListener() {
                            override fun onQuoteListPush(list: List<Symbol>, requestCode: Int) {
                                handleSymbols(list)
                            }
                        }
                    )
                )

            }, 1000)
        }
    }

    private fun handleSymbols(list: List<Symbol>) {
        runOnUiThread {
            // Indexes the pushed symbols by key, so only the one matching mStock.key is applied
            // and pushes for other codes are ignored.
            val map = QuotationUtils.toSymbolMap(list)
            try {
                map[mStock?.key]?.let {
                    mStock?.copyPush(it)
                    updateQuote(mStock ?: BaseStock())

                    // Pushes refresh only the price-to-percent direction, and only while a price
                    // field has focus; with a percent field focused, the form is left as it is.
                    syncUpFields()
                }
            } finally {
                // The map and the pushed list are cleared even when an update throws, so the list
                // passed in is empty after this block runs.
                map.clear()

                QuotationUtils.clearSymbols(list)
            }
        }
    }

    /**
     * The four check boxes can be read by subclasses but are assigned only in onContentInflated.
     */
    protected var upCheck: CheckBox? = null
        private set
    protected var downCheck: CheckBox? = null
        private set
    protected var volumeCheck: CheckBox? = null
        private set
    protected var amountCheck: CheckBox? = null
        private set

    private var layout: LinearLayout? = null
    private var nameView: TextView? = null
    private var priceView: TextView? = null
    private var changeView: TextView? = null
    private var codeView: TextView? = null
    private var upPriceEdit: EditText? = null
    private var upPercentEdit: EditText? = null
    private var downPriceEdit: EditText? = null
    private var downPercentEdit: EditText? = null

    private var volumeEdit: EditText? = null
    private var volumeRateEdit: EditText? = null

    private var amountEdit: EditText? = null
    private var amountRateEdit: EditText? = null

    /**
     * Looks up every view, creates the checker and installs the listeners. Every view is held as
     * nullable, so a layout without one of these ids just skips that field.
     */
    override fun onContentInflated(inflate: View?) {
        presenter = PriceThresholdChecker()

        layout = inflate?.findViewById(R.id.stock_layout)
        nameView = inflate?.findViewById(R.id.stock_name)
        priceView = inflate?.findViewById(R.id.stock_price)
        changeView = inflate?.findViewById(R.id.stock_change)
        codeView = inflate?.findViewById(R.id.stock_code)

        upPriceEdit = inflate?.findViewById(R.id.price_up_value) //涨跌预警 上
        upPercentEdit = inflate?.findViewById(R.id.range_value1) //涨跌幅预警 上
        upCheck = inflate?.findViewById(R.id.up_check)
        downPriceEdit = inflate?.findViewById(R.id.price_down_value) //涨跌预警 下
        downPercentEdit = inflate?.findViewById(R.id.range_value2)
        downCheck = inflate?.findViewById(R.id.down_check)

        volumeEdit = inflate?.findViewById(R.id.volume_value) //预警设置参数 成交量
        volumeRateEdit = inflate?.findViewById(R.id.volume_rate_value) //预警设置参数 成交量-涨幅
        volumeCheck = inflate?.findViewById(R.id.volume_check)


        amountEdit = inflate?.findViewById(R.id.amount_value) //预警设置参数 成交额
        amountRateEdit = inflate?.findViewById(R.id.amount_rate_value) //预警设置参数 成交额-涨幅
        amountCheck = inflate?.findViewById(R.id.amount_check)

        // Save leads to onSubmit and a tap on the stock header opens its detail page, both through
        // onClick.
        findViewById<Button>(R.id.save)!!.setOnClickListener(this)
        layout?.setOnClickListener(this)

        bindWatchers()

        titleView?.run {
            text = getString(R.string.warning_set_up)
            textSize = 18.0f
        }

        // Each broadcast carries a count in the int extra "arg" (0 if absent), which is shown on
        // the right-hand button.
        deleteHistoryReceiver = ReceiverRegistration.register(
            this@DhWarningSetUpActivity,
            { _, intent ->
                setRightTextStyle(
                    intent.getIntExtra(
                        "arg", 0
                    )
                )
            },
            "action.BROADCAST_DELETE_HISTORY"
        )

        // The volume and amount fields have no partner field to sync, so their watchers only limit
        // the digits typed.
        volumeEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                limitInput(s)
            }

        })

        volumeRateEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                limitInput(s)
            }

        })

        amountEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                limitInput(s)
            }

        })

        amountRateEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                limitInput(s)
            }

        })
    }

    /**
     * Shared by both price/percent pairs: it becomes true when any price field gains focus and
     * false when any percent field does, and it starts true. syncUpFields acts only when it is
     * true and syncDownFields only when it is false, so text written into the partner field does
     * not re-enter the conversion and loop.
     */
    private var upFocused = true
    /**
     * Wires the up pair and the down pair; both pairs share upFocused.
     */
    private fun bindWatchers() {
        bindEditPair(upPriceEdit, upPercentEdit)
        bindEditPair(downPriceEdit, downPercentEdit)
    }

    /* Editing a price recomputes its percent field, editing a percent recomputes its price field */
    private fun bindEditPair(priceEdit: EditText?, percentEdit: EditText?) {
        priceEdit?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                upFocused = true
            }
        }
        priceEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            override fun afterTextChanged(s: Editable?) {
                // Recomputes both percent fields from both prices, then trims the input. Trimming
                // edits this same Editable, which runs this watcher again with the trimmed text.
                syncUpFields()
                limitInput(s)
                // A price cleared by hand also clears its percent, because fillPercentIfValid
                // returns early on an empty price and would leave the old percent in place.
                if (upFocused && (s == null || s.isEmpty())) {
                    percentEdit?.setText("")
                }
            }

        })
        percentEdit?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                upFocused = false
            }
        }
        percentEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Recomputes both price fields, but only while a percent field has focus.
                syncDownFields()
                limitInput(s)
            }

        })
    }


    /**
     * Null, NaN and 0.0 all show as an empty field, so an unset value and a zero threshold both
     * read as blank. Other values keep at most two decimals, e.g. 12.5 shows "12.5" and 3.0 shows
     * "3".
     */
    private fun setPriceText(text: EditText, value: Double?) {
        val format = DecimalFormat("#.##")

        if (value == null) {
            text.setText("")
        } else if (value.isNaN()) {
            text.setText("")
        } else if (value == 0.0) {
            text.setText("")
        } else {
            text.setText(format.format(value))
        }
    }

    /**
     * Keeps at most two digits after the first dot. For "1.234" the dot is at index 1 and the
     * length minus that index is 4, so text from index 4 on is removed, giving "1.23". For "1.23"
     * the difference is 3 and the replace removes nothing.
     */
    private fun trimDecimals(editable: Editable) {
        val dotIndex = editable.indexOf(".")
        if (dotIndex != -1) {
            if (editable.length - dotIndex > 2) { //第一个删除的索引
                editable.replace(dotIndex + 3, editable.length, "")
            }
        }
    }

    /*整数部分限制*/
    private fun limitInput( editable: Editable?) {
        if (editable == null) {
            return
        }
        if (editable.isEmpty()) {
            return
        }
        if (editable.contains(".")) {
            trimDecimals(editable)
        } else {
            // Text without a dot is cut to 10 characters. Only the character at index 10 is
            // removed, but each removal runs the watcher again, so a longer paste is shortened one
            // character per pass.
            if (editable.length > 10) {
                editable.replace(10, 11, "")
            }
        }
    }

    /**
     * Colours the price and change by the sign of the change percent, using the caution_hot
     * attribute, formats both with the stock's dec, and strips the plus sign from the change.
     */
    private fun updateQuote(stock: BaseStock) {
        val baseChange = stock.getChangePct()
        val changeColor = ViewUtils2.getChangeColor(this, baseChange, R.attr.caution_hot)
        priceView?.text = NumberFormatter.formatCompact(stock.price, stock.dec)
        changeView?.text =
            NumberFormatter.formatFixed(baseChange, stock.dec).replace("+", "")
        changeView?.setTextColor(changeColor)
        priceView?.setTextColor(changeColor)
        updateNameCode(stock)
    }

    /**
     * An empty name or code shows "--". In markets where isTradeCodeMarket holds, a non-empty
     * tradeCode replaces the code.
     */
    private fun updateNameCode(stock: BaseStock) {
        var name = if (TextUtils.isEmpty(stock.name)) {
            "--"
        } else {
            stock.name
        }
        var code = if (TextUtils.isEmpty(stock.code)) {
            "--"
        } else {
            stock.code
        }

        if (MarketUtils.isTradeCodeMarket(stock.marketId) && !TextUtils.isEmpty(
                stock.tradeCode
            )
        ) {
            code = stock.tradeCode
        }

        nameView?.text = name
        codeView?.text = code
    }

    /**
     * Passes the entered text and the current price to the checker as strings; with no stock or
     * price, the price string is "--".
     */
    fun checkPriceUp(text: String): Boolean {
        val checker = presenter ?: return false
        val price = mStock?.price?.toString() ?: "--"

        return checker.isGreaterOrEqual(text, price)
    }

    fun checkPriceDown(text: String): Boolean {
        val checker = presenter ?: return false
        val price = mStock?.price?.toString() ?: "--"
        return checker.isLessOrEqual(text, price)
    }

    abstract fun onSubmit()

    abstract fun request()

    /**
     * Converts an entered price into a percent change from lastClose. It does nothing when text is
     * null or the price field is empty, and it clears the percent when valid rejects the price.
     * Otherwise it writes the change formatted with the stock's dec, or 2 when there is no stock.
     */
    private fun fillPercentIfValid(
        text: String?, price: EditText?, percent: EditText?,
        valid: (String) -> Boolean
    ) {
        if (text == null) {
            return
        }
        val oper = price?.getText().toString()
        if (oper.isEmpty()) {
            return
        }
        if (!valid(text)) {
            percent?.setText("")
            return
        }
        val value = NumberFormats.parseDouble(text)
        val changeValue = NumberFormatter.relativeChange(value, mStock?.lastClose ?: 0.0)
        // The replace chain drops the percent and plus signs and turns a negative zero "-0.00"
        // into "0.00"; the minus on a real fall such as "-5.00" stays.
        var str = NumberFormatter.formatFixed(changeValue, mStock?.dec ?: 2)
            .replace("%", "")
            .replace("+", "")
            .replace("-0.00%", "0.00")
            .replace("+0.00%", "0.00")
            .replace("-0.00", "0.00")
            .replace("+0.00", "0.00")
        percent?.setText(str)
    }

    private fun updateUpPrice(text: String) {
        fillPriceFromPercent(text, true)
    }

    /**
     * Converts a percent typed in the up field (gt true) or the down field into a price. The typed
     * value divided by 100 is compared with getChangePct(); it must lie above it for up and below
     * it for down, or the matching price field is cleared.
     */
    private fun fillPriceFromPercent(text: String, gt: Boolean) {
        val targetValue = NumberFormats.parseDouble(text) / 100
        val currentValue = mStock?.getChangePct() ?: 0.0
        // Example: with the stock up 0.02, typing 1 in the up field gives 0.01, which is not above
        // 0.02, so the up price is cleared.
        val valid = text.isNotEmpty() && ((gt && targetValue > currentValue) || (!gt && targetValue < currentValue))
        if (!valid) {
            if (gt) {
                upPriceEdit?.setText("")
            } else {
                downPriceEdit?.setText("")
            }
            return
        }
        val mStock: BaseStock? = mStock
        val lastClose = mStock?.lastClose ?: 0.0
        // The two negations cancel, so the shown price is lastClose × (1 + target). With lastClose
        // 10 and input "5", target is 0.05, changeValue is -10.5 and the value shown is 10.5.
        val changeValue = - targetValue * lastClose - lastClose
        val editText: EditText? = if (gt) upPriceEdit else downPriceEdit
        editText?.setText(
            NumberFormatter.formatCompact(-changeValue, mStock?.dec ?: 2).replace("+", "")
        )
    }

    private fun updateUpPercent(text: String) {
        fillPercentIfValid(text, upPriceEdit, upPercentEdit, ::checkPriceUp)
    }

    private fun updateDownPrice(text: String) {
        fillPriceFromPercent(text, false)
    }

    private fun updateDownPercent(text: String) {
        fillPercentIfValid(text, downPriceEdit, downPercentEdit, ::checkPriceDown)
    }

    /**
     * Price-driven direction: recomputes both percents from both prices, only while a price field
     * has focus.
     */
    private fun syncUpFields() {
        if (upFocused) {
            updateUpPercent(upPriceEdit?.getText()?.toString() ?: "")
            updateDownPercent(downPriceEdit?.getText()?.toString() ?: "")
        }
    }

    /**
     * Percent-driven direction: recomputes both prices from both percents, only while a percent
     * field has focus.
     */
    private fun syncDownFields() {
        if (!upFocused) {
            updateUpPrice(upPercentEdit?.getText()?.toString() ?: "")
            updateDownPrice(downPercentEdit?.getText()?.toString() ?: "")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.save -> this.onSubmit()
            R.id.stock_layout -> StockDetailActivity.start(this, mStock)
            else -> {}
        }
    }

    override fun onRightAction() {
        // Opens the history list for this stock, or for an empty BaseStock when none was passed.
        DhWaringListActivity.start(this, mStock ?: BaseStock())
    }

    /**
     * Always makes the right button visible, with the count formatted into history_warning_count;
     * loadData starts it at 0.
     */
    fun setRightTextStyle(warningCount: Int) {
        rightButton.visibility = View.VISIBLE
        val formatted = String.format(getString(R.string.history_warning_count), warningCount)
        rightButton.text = formatted
        rightButton.setTextColor(ViewUtils.getAttrColor(rightButton.getContext(), R.attr.tip_text_color))
        rightButton.textSize = 15f
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dh_warning_setup
    }

    companion object {
        /**
         * Sends a logged-out user to login instead of opening clz. A requestCode of -1 means a
         * plain start; any other value needs context to be an Activity, because it is cast for
         * startActivityForResult.
         */
        fun start(context: Context, bean: Parcelable?, requestCode: Int, clz: Class<*>?) {
            if (!UserSessionStore.isLoggedIn(context)) {
                DhLoginActivity.start(context)
                return
            }
            val starter = Intent(context, clz)
            val bundle = Bundle()
            bundle.putParcelable("object", bean)
            starter.putExtras(bundle)
            if (requestCode != -1) {
                (context as Activity).startActivityForResult(starter, requestCode)
            } else {
                context.startActivity(starter)
            }
        }
    }

    /**
     * Builds an alert from mStock and the form, or returns null after a toast when validation
     * fails. Toasts are posted with runOnUiThread, which also works when this runs off the main
     * thread.
     */
    fun getWarningBean(): DzWarnBean? {
        var warningBean = DzWarnBean()

        warningBean.code = mStock?.code ?: ""
        warningBean.marketId = mStock?.marketId ?: 0
        warningBean.stockName = mStock?.name ?: ""
        warningBean.twName = mStock?.twName ?: ""
        warningBean.enName = mStock?.enName ?: ""
        warningBean.price = mStock?.price ?: 0.0
        warningBean.lastClose = mStock?.lastClose ?: 0.0

        upCheck?.let {
            if (it.isChecked) {
                // An empty up price becomes NaN. Since NaN < price is false, an empty price passes
                // the check below.
                warningBean.priceUp = if (upPriceEdit?.text.isNullOrEmpty()) {
                    Double.NaN
                } else {
                    NumberFormats.parseDouble(upPriceEdit?.text?.toString() ?: "")
                }

                if (mStock != null) {
                    // An up target below the current price is rejected: with price 10, an up
                    // target of 9.5 returns null. The check is skipped when there is no stock or
                    // its price is NaN.
                    if (mStock?.price?.isNaN() == false &&
                        ((warningBean.priceUp
                                ?: 0.0) < (mStock?.price ?: 0.0))
                    ) {
                        runOnUiThread {
                            toast(R.string.more_than_market_price)
                        }
                        return null
                    }
                }
            }
        }
        // The switch is stored whether or not the box is checked; when it is unchecked, priceUp is
        // not assigned.
        warningBean.priceUpSwitch = upCheck?.isChecked ?: false

        downCheck?.let {
            if (it.isChecked) {
                warningBean.priceDown = if (downPriceEdit?.text.isNullOrEmpty()) {
                    Double.NaN
                } else {
                    NumberFormats.parseDouble(downPriceEdit?.text?.toString() ?: "")
                }

                if (mStock != null) {
                    // Mirror check: a down target above the current price, such as 10.5 against
                    // 10, returns null.
                    if (mStock?.price?.isNaN() == false &&
                        ((warningBean.priceDown
                                ?: 0.0) > (mStock?.price ?: 0.0))
                    ) {
                        runOnUiThread {
                            toast(R.string.less_than_market_price)
                        }
                        return null
                    }
                }
            }
        }
        warningBean.priceDownSwitch = downCheck?.isChecked ?: false

        // Each threshold and its rate must be both empty or both filled, whatever the check box
        // says; filling only one of them shows a toast and returns null.
        if (volumeRateEdit?.text.isNullOrEmpty() && volumeEdit?.text.isNullOrEmpty()) {

        } else if (!volumeRateEdit?.text.isNullOrEmpty() && !volumeEdit?.text.isNullOrEmpty()) {

        } else {
            runOnUiThread {
                toast(getString(R.string.order_buy_error))
            }
            return null
        }
        warningBean.jumpRateUp = if (volumeRateEdit?.text.isNullOrEmpty()) {
            Double.NaN
        } else {
            // Rates are stored divided by 100 and thresholds multiplied by 10000, so typing 3 and
            // 5 gives jumpRateUp 0.03 and jumpRateUpAmount 50000.
            NumberFormats.parseDouble(volumeRateEdit?.text?.toString() ?: "") / 100
        }
        warningBean.jumpRateUpAmount = if (volumeEdit?.text.isNullOrEmpty()) {
            Double.NaN
        } else {
            NumberFormats.parseDouble(volumeEdit?.text?.toString() ?: "") * 10000
        }
        warningBean.jumpRateUpEnable = volumeCheck?.isChecked ?: false

        if (amountRateEdit?.text.isNullOrEmpty() && amountEdit?.text.isNullOrEmpty()) {

        } else if (!amountRateEdit?.text.isNullOrEmpty() && !amountEdit?.text.isNullOrEmpty()) {

        } else {
            runOnUiThread {
                toast(getString(R.string.order_sell_error))
            }
            return null
        }
        warningBean.jumpRateDown = if (amountRateEdit?.text.isNullOrEmpty()) {
            Double.NaN
        } else {
            NumberFormats.parseDouble(amountRateEdit?.text?.toString() ?: "") / 100
        }
        warningBean.jumpRateDownAmount = if (amountEdit?.text.isNullOrEmpty()) {
            Double.NaN
        } else {
            NumberFormats.parseDouble(amountEdit?.text?.toString() ?: "") * 10000
        }
        warningBean.jumpRateDownEnable = amountCheck?.isChecked ?: false

        warningBean.customerId = UserSessionStore.getCustomerId(this)

        return warningBean
    }

    /**
     * Restores the up and down prices and boxes whether or not they were triggered. The volume and
     * amount fields are touched only when enabled; otherwise they keep their current text.
     */
    fun setAllWarningBean(bean: DzWarnBean) {
        upPriceEdit?.let {
            setPriceText(it, bean.priceUp)
        }
        upCheck?.let {
            it.isChecked = bean.priceUpSwitch == true
        }

        // Recomputes the up percent from the restored price; if checkPriceUp rejects that price
        // against the current one, the percent is cleared.
        updateUpPercent(upPriceEdit?.getText()?.toString() ?: "")


        downPriceEdit?.let {
            setPriceText(it, bean.priceDown)
        }
        downCheck?.let {
            it.isChecked = bean.priceDownSwitch == true
        }

        updateDownPercent(downPriceEdit?.getText()?.toString() ?: "")

        if (bean.jumpRateUpEnable == true) {
            volumeEdit?.let {
                // Reverses getWarningBean's scaling, so 50000 shows as 5 and 0.03 shows as 3.
                setPriceText(it, (bean.jumpRateUpAmount ?: 0.0) / 10000)
            }
            volumeRateEdit?.let {
                setPriceText(it, (bean.jumpRateUp ?: 0.0) * 100)
            }
            volumeCheck?.let {
                it.isChecked = true
            }
        }

        if (bean.jumpRateDownEnable == true) {
            amountEdit?.let {
                setPriceText(it, (bean.jumpRateDownAmount ?: 0.0) / 10000)
            }
            amountRateEdit?.let {
                setPriceText(it, (bean.jumpRateDown ?: 0.0) * 100)
            }
            amountCheck?.let {
                it.isChecked = true
            }
        }
    }

    /* Restores only the conditions that are switched on and not yet triggered */
    fun setWarningBean(bean: DzWarnBean) {
        // Conditions that are skipped keep whatever their fields already hold; they are not
        // cleared.
        if (bean.priceUpTriggered != true && bean.priceUpSwitch == true) {
            upPriceEdit?.let {
                setPriceText(it, bean.priceUp)
            }
            upCheck?.let {
                it.isChecked = bean.priceUpSwitch == true
            }

            updateUpPercent(upPriceEdit?.getText()?.toString() ?: "")
        }

        if (bean.priceDownTriggered != true && bean.priceDownSwitch == true) {
            downPriceEdit?.let {
                setPriceText(it, bean.priceDown)
            }
            downCheck?.let {
                it.isChecked = bean.priceDownSwitch == true
            }

            updateDownPercent(downPriceEdit?.getText()?.toString() ?: "")
        }

        if (bean.jumpRateUpTriggered != true && bean.jumpRateUpEnable == true) {
            volumeEdit?.let {
                setPriceText(it, (bean.jumpRateUpAmount ?: 0.0) / 10000)
            }
            volumeRateEdit?.let {
                setPriceText(it, (bean.jumpRateUp ?: 0.0) * 100)
            }
            volumeCheck?.let {
                it.isChecked = true
            }
        }

        if (bean.jumpRateDownTriggered != true && bean.jumpRateDownEnable == true) {
            amountEdit?.let {
                setPriceText(it, (bean.jumpRateDownAmount ?: 0.0) / 10000)
            }
            amountRateEdit?.let {
                setPriceText(it, (bean.jumpRateDown ?: 0.0) * 100)
            }
            amountCheck?.let {
                it.isChecked = true
            }
        }
    }

    /**
     * Disconnects push and unregisters the receiver registered in onContentInflated.
     */
    override fun onDestroy() {
        super.onDestroy()

        pushHelper?.disconnect()
        deleteHistoryReceiver?.unregister()
    }

    /**
     * Push quotes pause while the screen is not in front and resume in onResume.
     */
    override fun onPause() {
        super.onPause()
        pushHelper?.pauseQuote()
    }

    override fun onResume() {
        super.onResume()
        pushHelper?.resumeQuote()
    }

}
