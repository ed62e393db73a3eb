/*
 * Builds a login input field by inflating a layout into this vertical LinearLayout, reading XML
 * attributes into private fields, and then pushing those fields onto the child views in applyState
 * according to viewType and codeStyle. The EditText's TextWatcher reformats phone numbers as the
 * user types. It also reports each change with the separator-stripped text and clears the error
 * line. Losing focus runs getErrorContent to show a validation message and then fires the blur
 * callback. Taps on the label, clear icon, password toggle, more icon and the two send buttons
 * either act on the EditText or forward to callbacks registered through the setOn…Listener
 * methods.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import unnamed.ViewUtils
import unnamed.formatPhone
import unnamed.getMobileInputFilter
import unnamed.isEmail
import unnamed.isValidPhone
import unnamed.matchesRegex
import unnamed.removeChars
import unnamed.setTypeface

/**
 * 自定义登录输入视图，支持多功能输入场景
 *
 * @param context 上下文
 * @param attrs 属性集
 * @param defStyleAttr 默认样式
 *
 * @property text 当前输入框内的文本(去除分隔符)
 * @property label 当前标签文本
 *
 * @property inputFilter 输入过滤器
 * @property errorMessage 错误提示内容
 *
 * @property viewType 视图类型 @see [ViewType]
 *
 * @property labelText 标签文本(有内容展示)(UI)
 * @property labelTextSize 标签文本大小(UI)
 * @property labelTextColor 标签文本颜色(UI)
 * @property labelLink 标签文本自定义字体(UI)
 * @property labelIcon 标签图标(PHONE类型展示)(UI)
 * @property labelIconPadding 标签图标与文本间距(UI)
 *
 * @property topLabelText 顶部标签文本(默认不展示, 有内容展示)(UI)
 * @property topLabelTextSize 顶部标签文本大小(UI)
 * @property topLabelTextColor 顶部标签文本颜色(UI)
 * @property topLabelLink 顶部标签文本自定义字体(UI)
 *
 * @property dividerColor 分割线颜色(UI)
 * @property dividerMargin 分割线两侧边距(UI)
 *
 * @property errorTextSize 错误提示文本大小(UI)
 * @property errorTextColor 错误提示文本颜色(UI)
 * @property errorLink 错误提示文本自定义字体(UI)
 * @property errorPaddingTop 错误提示文本上边距(UI)
 *
 * @property editTextSize 输入框文本大小(UI)
 * @property editTextColor 输入框文本颜色(UI)
 * @property editLink 输入框文本自定义字体(UI)
 * @property editPaddingHorizontal 输入框文本左右边距(UI)
 *
 * @property hint 输入框提示文本(UI)
 * @property hintColor 输入框提示文本颜色(UI)
 *
 * @property separator 输入框文本分隔符(UI)
 *
 * @property sendText 获取验证码发送文本(UI, VERIFY_CODE类型有效)
 * @property resendText 重新获取验证码文本
 * @property sendTextSize 发送文本大小(UI, VERIFY_CODE类型有效)
 * @property send2TextSize 重新获取验证码文本大小(UI, VERIFY_CODE类型有效)
 * @property sendTextColor 发送文本颜色(UI, VERIFY_CODE类型有效)
 * @property sendLinkText 发送文本自定义字体(UI, VERIFY_CODE类型有效)
 * @property sendTextColorStateList 发送文本颜色状态变化(UI, VERIFY_CODE类型有效)
 *
 * @property codeTextSize 验证码文本大小(UI, VERIFY_CODE类型有效)
 * @property codeTextColor 验证码文本颜色(UI, VERIFY_CODE类型有效)
 * @property codeText 验证码文本(UI, VERIFY_CODE类型有效)
 * @property codeLength 验证码输入框数量(UI, VERIFY_CODE类型有效)
 * @property codeStyle 验证码样式
 * @property codeBgRes 验证码背景资源ID(UI, VERIFY_CODE类型有效)
 * @property codeIconRes 验证码光标资源ID(UI, VERIFY_CODE类型有效)
 *
 * @property contentPaddingEnd 输入框内容右侧边距(UI)
 *
 * @property onLabelClickCallback 手机号标签点击监听器
 * @property onSendClickCallback 验证码发送点击监听器
 * @property onIconClickCallback 图标点击监听器
 * @property onBlurCallback 输入框失焦监听器
 * @property textChangeCallback 输入改变监听器
 *
 * @property editBackgroundView 输入框背景视图
 * @property labelView 输入标签视图
 *
 * @see ViewType 视图类型
 */
open class LoginTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // 类型
    /** 1. 联系方式　2. 邮箱　3. 账号　4. 密码　5. 身份证　6. 验证码 **/
    var viewType: ViewType? = null

    // 顶部标签
    /** 标签文本 */
    private var topLabelText: String = ""

    /** 标签文本大小 */
    private var topLabelTextSize: Float = 16f

    /** 标签文本颜色 */
    private var topLabelTextColor: Int = 0

    /** 三方字体 */
    private var topLabelLink: String? = null

    // 标签
    /** 标签文本 */
    private var labelText = ""

    /** 标签文本大小 */
    private var labelTextSize = 16f

    /** 标签文本颜色 */
    private var labelTextColor: Int = 0

    /** 三方字体 */
    private var labelLink: String? = null

    /** 标签图标 */
    private var labelIcon: Drawable? = null

    /** 标签图标与文本间距 */
    private var labelIconPadding: Int? = null

    /** 验证码样式 */
    var codeStyle: Int? = null

    // 分割线
    /** 分割线颜色 */
    private var dividerColor: Int = 0

    /** 分割线边距 */
    private var dividerMargin: Float? = null

    // 错误提示
    /** 错误提示文本大小 */
    private var errorTextSize = 12f

    /** 错误提示文本颜色 */
    private var errorTextColor: Int = 0

    /** 三方字体 */
    private var errorLink: String? = null

    /** 错误提示上边距 */
    private var errorPaddingTop: Int? = null


    // 输入框
    /** 错误信息 */
    private var errorMessage: String? = null

    /** 输入框文本大小 */
    private var editTextSize = 16f

    /** 输入框文本颜色 */
    private var editTextColor: Int = 0

    /** 三方字体 */
    private var editLink: String? = null

    /** 输入框左右内边距 */
    private var editPaddingHorizontal: Int? = null

    /** 提示文本 */
    private var hint = ""

    /** 提示文本颜色 */
    private var hintColor: Int = 0

    /** 输入分隔符 */
    private var separator: String? = null

    // 验证码 / 获取验证码
    /** 获取验证码发送文本 */
    var sendText: String? = null

    /** 重新获取验证码文本 */
    var resendText: String? = null

    /** 发送文本大小 */
    private var sendTextSize = 16f

    /** 重新获取验证码发送文本大小 */
    private var send2TextSize = 12f

    /** 发送文本颜色 */
    private var sendTextColor: Int = 0

    /** 三方字体 */
    private var sendLinkText: String? = null

    /**
     * Applied after sendTextColor on both send buttons, so when this list is present it replaces
     * the plain colour.
     */
    private var sendTextColorStateList: ColorStateList? = null

    /**
     * Passed to the code input as Int values through toInt, so a fractional size such as 15.5
     * becomes 15.
     */
    private var codeTextSize = 16f

    private var codeTextColor: Int = 0

    private var codeText: String? = null

    /**
     * Defaults to 6 when attributes are read; it stays null when the view is built without an
     * AttributeSet.
     */
    private var codeLength: Int? = null

    /**
     * Only positive resource ids are kept; an absent attribute reads as 0 and is stored as null.
     */
    private var codeBgRes: Int? = null

    /**
     * Null unless a positive resource id was given, like codeBgRes.
     */
    private var codeIconRes: Int? = null

    // 验证
    /** 账户类输入框的校验正则, 为空时不校验 */
    private var validationPattern: String = ""

    /** 输入过滤器 **/
    private var inputFilter: InputFilter? = null

    // 切换类型图标资源
    private var showPasswordDrawable: Drawable? = null

    /**
     * The toggle starts with this icon and shows it again each time the text is masked;
     * showPasswordDrawable is shown while the text is revealed.
     */
    private var hidePasswordDrawable: Drawable? = null

    /**
     * Applied to moreIcon only when non-null, so a null value leaves the icon's current image.
     */
    private var moreDrawable: Drawable? = null

    /**
     * Drawn by clearIcon, whose visibility is driven by focus and text length rather than by
     * applyState.
     */
    private var clearDrawable: Drawable? = null

    // 内容容器
    /** 内容容器 */
    private var contentLayout: LinearLayout? = null

    /** 输入框 */
    var editText: EditText? = null
        /**
         * Public for reading so callers can reach the inner EditText; only this class reassigns
         * it, during readAttributes.
         */
        private set

    /** 通用输入框背景 */
    var editBackgroundView: ImageView? = null
        private set

    /** 验证码输入框 */
    private var codeInputView: CustomEditView? = null

    /** 顶部标签 */
    var topLabelView: TextView? = null
        private set

    /** 输入标签 */
    var labelView: TextView? = null
        private set

    /** 分割线 */
    var divider: View? = null
        private set

    /** 参考线 */
    private var guideline: Guideline? = null

    /** 清空图标 */
    private var clearIcon: ImageView? = null

    /** 密码显示切换按钮 */
    private var passwordToggle: ImageView? = null

    /** 更多图标 */
    private var moreIcon: ImageView? = null

    /** 错误提示文本 */
    private var errorView: TextView? = null

    /** 发送按钮 */
    var sendView: TextView? = null

    /** 获取重新验证码 */
    var send2View: TextView? = null

    /** 标签可见时的参考线起始位置 */
    private var guidelineBeginDp: Int? = null

    /** 标签不可见时的参考线起始位置 */
    private var guidelineOffset = 16f

    /** 内容容器右侧内边距(减去10后生效) */
    private var contentPaddingEnd: Float = 16f

    /** 是否展示更多图标 */
    private var moreVisible = false

    // 回调监听
    /** 标签点击 */
    private var onLabelClickCallback: (() -> Unit)? = null

    /** 发送点击 */
    private var onSendClickCallback: (() -> Unit)? = null

    /** 图标点击 */
    private var onIconClickCallback: (() -> Unit)? = null

    /** 失焦 */
    private var onBlurCallback: (() -> Unit)? = null

    /** 输入变化监听器 */
    private var textChangeCallback: ((Int, String) -> Unit)? = null

    /** 当前输入框内的文本(去除分隔符) */
    val text: String
        get() = editText?.text?.toString()?.removeChars(separator ?: " ") ?: ""

    /** 当前标签文本 */
    val label: String
        get() = labelView?.text?.toString() ?: ""

    /**
     * Everything is set up in one pass during construction: inflate, find the children, read
     * attributes, then applyState.
     */
    init {
        readAttributes(context, attrs)
    }

    /**
     * Child lookups must come before applyState, which reads every one of these references. The
     * try/finally makes sure the typed array is recycled even if reading an attribute or applying
     * state throws.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Set before inflating, so the inflated children stack vertically.
        orientation = VERTICAL

        // 初始化视图
        LayoutInflater.from(context).inflate(LayoutIds.loginTextView, this)

        // Any id missing from the layout leaves its field null, and the null-safe calls in
        // applyState then skip that child.
        topLabelView = findViewById(ViewIds.topLabel)
        labelView = findViewById(ViewIds.label)
        editText = findViewById(ViewIds.editText)

        divider = findViewById(ViewIds.divider)
        guideline = findViewById(ViewIds.guideline)

        clearIcon = findViewById(ViewIds.clearIcon)
        passwordToggle = findViewById(ViewIds.passwordToggle)
        moreIcon = findViewById(ViewIds.moreIcon)
        errorView = findViewById(ViewIds.errorText)
        sendView = findViewById(ViewIds.send)
        send2View = findViewById(ViewIds.send2)
        codeInputView = findViewById(ViewIds.codeInput)
        contentLayout = findViewById(ViewIds.contentLayout)
        editBackgroundView = findViewById(ViewIds.editBackground)

        // 获取自定义属性
        val defaultTextColor = Color.parseColor("#212121")
        val defaultHintColor = Color.parseColor("#999999")
        val defaultErrorColor = Color.parseColor("#F55D5D")
        val defaultDividerColor = Color.parseColor("#f1f1f1")
        // Stays null when no AttributeSet is given, so the finally block recycles only an array
        // that was actually obtained.
        var a: TypedArray? = null
        try {
            if (attrs != null) {
                a = context.obtainStyledAttributes(attrs, AttrIds.loginTextView)

                // 标签
                labelText = a?.getString(AttrIds.labelText) ?: ""
                // When the attribute is absent, readDimension returns the given Int, so
                // labelTextSize becomes 16f.
                labelTextSize = readDimension(a, AttrIds.labelTextSize, 16)
                labelTextColor =
                    a?.getColor(AttrIds.labelTextColor, defaultTextColor) ?: defaultTextColor
                labelLink = a?.getString(AttrIds.labelLink)
                // A resource id of 0 means the attribute is absent, which selects the built-in
                // default icon. Otherwise the bitmap loader is tried first and the vector loader
                // is used when it yields null.
                val labelIconResId = a?.getResourceId(AttrIds.labelIcon, 0) ?: 0
                labelIcon = if (labelIconResId != 0) {
                    ViewUtils.loadDrawable(context, labelIconResId)
                        ?: ViewUtils.loadVectorDrawable(context, labelIconResId)
                } else {
                    resources.getDrawable(DrawableRes.defaultLabelIcon)
                }

                // Non-positive values become null, so applyState leaves the TextView's existing
                // compoundDrawablePadding untouched.
                labelIconPadding = a?.getDimension(AttrIds.labelIconPadding, 0f)
                    ?.takeIf { it > 0 }?.toInt()

                topLabelText = a?.getString(AttrIds.topLabelText) ?: ""
                topLabelTextSize = readDimension(a, AttrIds.topLabelTextSize, 16)
                topLabelTextColor =
                    a?.getColor(AttrIds.topLabelTextColor, defaultTextColor) ?: defaultTextColor
                topLabelLink = a?.getString(AttrIds.topLabelLink)

                // 分割线
                dividerColor = a?.getColor(AttrIds.dividerColor, defaultDividerColor) ?: defaultDividerColor
                // The fallback 15f is returned as-is by getDimension, so without the attribute
                // both divider margins become 15 pixels. Without any AttributeSet, dividerMargin
                // stays null and the margins are not changed.
                dividerMargin = a?.getDimension(AttrIds.dividerMargin, 15f) ?: 15f

                // 错误提示
                errorTextSize = readDimension(a, AttrIds.errorTextSize, 12)
                errorTextColor =
                    a?.getColor(AttrIds.errorTextColor, defaultErrorColor) ?: defaultErrorColor
                errorLink = a?.getString(AttrIds.errorLink)
                // Only a positive pixel value is kept. A value of 0 or an absent attribute leaves
                // the error view's own top padding.
                errorPaddingTop = a?.getDimension(AttrIds.errorPaddingTop, 0f)
                    ?.takeIf { it > 0 }?.toInt()

                // 输入框
                editTextSize = readDimension(a, AttrIds.editTextSize, 16)
                editTextColor =
                    a?.getColor(AttrIds.editTextColor, defaultTextColor) ?: defaultTextColor
                editLink = a?.getString(AttrIds.editLink)
                // Only a positive value overrides the EditText's left and right padding in
                // applyState.
                editPaddingHorizontal = a?.getDimension(AttrIds.editPaddingHorizontal, 0f)
                    ?.takeIf { it > 0 }?.toInt()

                hint = a?.getString(AttrIds.hint) ?: ""
                hintColor =
                    a?.getColor(AttrIds.hintColor, defaultHintColor) ?: defaultHintColor

                // 发送按钮
                sendTextSize = readDimension(a, AttrIds.sendTextSize, 16)
                send2TextSize = readDimension(a, AttrIds.send2TextSize, 12)
                sendTextColor =
                    a?.getColor(AttrIds.sendTextColor, defaultTextColor) ?: defaultTextColor
                sendLinkText = a?.getString(AttrIds.sendLink)
                // sendText falls back to an empty string while resendText stays null, which lets
                // send2View fall back to sendText in applyState.
                sendText = a?.getString(AttrIds.sendText) ?: ""
                resendText = a?.getString(AttrIds.resendText)
                // Null when the attribute is absent; applyState then keeps sendTextColor.
                sendTextColorStateList = a?.getColorStateList(AttrIds.sendTextColorStateList)

                // 验证码
                codeTextSize = readDimension(a, AttrIds.codeTextSize, 16)
                codeTextColor =
                    a?.getColor(AttrIds.codeTextColor, defaultTextColor) ?: defaultTextColor
                codeText = a?.getString(AttrIds.codeText)

                // 验证码
                codeStyle = a?.getInt(AttrIds.codeStyle, 0) ?: 0
                codeLength = a?.getInt(AttrIds.codeLength, 6) ?: 6
                // takeIf turns the absent value 0 into null, so updateStyle receives null rather
                // than an id of 0.
                codeBgRes = a?.getResourceId(AttrIds.codeBg, 0)?.takeIf { it > 0 }

                // 验证码
                codeIconRes = a?.getResourceId(AttrIds.codeIcon, 0)?.takeIf { it > 0 }

                // 默认图标
                val clearIconResId = a?.getResourceId(AttrIds.clearIcon, 0) ?: 0
                // Same lookup as labelIcon: the bitmap loader, then the vector loader, or the
                // built-in default when the id is 0.
                clearDrawable = if (clearIconResId != 0) {
                    ViewUtils.loadDrawable(context, clearIconResId)
                        ?: ViewUtils.loadVectorDrawable(context, clearIconResId)
                } else {
                    resources.getDrawable(DrawableRes.defaultClearIcon)
                }

                // The show and hide icons are loaded independently, so a layout may override only
                // one of them.
                val showPassIconResId = a?.getResourceId(AttrIds.showPasswordIcon, 0) ?: 0
                showPasswordDrawable = if (showPassIconResId != 0) {
                    ViewUtils.loadDrawable(context, showPassIconResId)
                        ?: ViewUtils.loadVectorDrawable(context, showPassIconResId)
                } else {
                    resources.getDrawable(DrawableRes.defaultShowPasswordIcon)
                }

                val hidePassIconResId = a?.getResourceId(AttrIds.hidePasswordIcon, 0) ?: 0
                hidePasswordDrawable = if (hidePassIconResId != 0) {
                    ViewUtils.loadDrawable(context, hidePassIconResId)
                        ?: ViewUtils.loadVectorDrawable(context, hidePassIconResId)
                } else {
                    resources.getDrawable(DrawableRes.defaultHidePasswordIcon)
                }

                // Same lookup order as the other icons, falling back to the built-in more icon.
                val defaultMoreIconResId = a?.getResourceId(AttrIds.moreIcon, 0) ?: 0
                moreDrawable = if (defaultMoreIconResId != 0) {
                    ViewUtils.loadDrawable(context, defaultMoreIconResId)
                        ?: ViewUtils.loadVectorDrawable(context, defaultMoreIconResId)
                } else {
                    resources.getDrawable(DrawableRes.defaultMoreIcon)
                }

                // 容器
                guidelineBeginDp = a?.getDimension(AttrIds.guidelineBegin, 0f)
                    ?.takeIf { it > 0 }?.toInt()

                // Keeps the 16f default unless a positive dimension is supplied; applied when the
                // label is hidden.
                guidelineOffset = a?.getDimension(AttrIds.guidelineOffset, 0f)
                    ?.takeIf { it > 0 }?.toFloat() ?: guidelineOffset

                // Keeps 16f unless a positive dimension is given; applyState subtracts 10 before
                // using it.
                contentPaddingEnd = a?.getDimension(AttrIds.contentPaddingEnd, 0f)
                    ?.takeIf { it > 0 }?.toFloat() ?: contentPaddingEnd

                // 类型
                val typeIndex = a?.getInt(AttrIds.viewType, 0) ?: 0
                // XML values 1 to 6 map to the typed modes. 0, an absent attribute or any other
                // number gives NORMAL; for example 4 gives PASSWORD and 9 gives NORMAL. Without an
                // AttributeSet this block is skipped and viewType stays null.
                viewType = when (typeIndex) {
                    1 -> ViewType.PHONE
                    2 -> ViewType.EMAIL
                    3 -> ViewType.ACCOUNT
                    4 -> ViewType.PASSWORD
                    5 -> ViewType.ID_CARD
                    6 -> ViewType.VERIFY_CODE
                    else -> ViewType.NORMAL
                }


                PopupDialogs.log(
                    "login_text",
                    "labelTextColor=$labelTextColor, topLabelTextColor=$topLabelTextColor, " +
                            "viewType=$viewType"
                )
            }

            // Runs even when attrs is null; every field then keeps its Kotlin default and viewType
            // stays null, which behaves like NORMAL in the when branches below.
            applyState()
        } finally {
            a?.recycle()
        }
    }

    /**
     * getDimensionPixelSize returns the -1 default when the attribute is missing, which selects
     * the Int fallback; for example an absent labelTextSize yields 16f. Otherwise the pixel size
     * is passed through ViewUtils.pxToDp. The result is assigned to textSize, which TextView reads
     * as scaled pixels.
     */
    fun readDimension(a: TypedArray?, styleable: Int, value: Int): Float {
        val size = a?.getDimensionPixelSize(styleable, -1) ?: -1
        return if (size == -1) value.toFloat() else ViewUtils.pxToDp(context, size).toFloat()
    }

    /**
     * Pushes the current field values onto the children and can be called again after public
     * fields such as viewType, codeStyle, sendText or resendText change. Each call replaces
     * listeners and the stored TextWatcher rather than stacking them.
     */
    open fun applyState() {
        if (viewType == ViewType.NORMAL) {
            topLabelView?.visibility = GONE
            labelView?.visibility = GONE
        }

        // Visibility of both labels depends only on whether their text is empty, and these lines
        // run after the NORMAL check above.
        topLabelView?.visibility = if (TextUtils.isEmpty(topLabelText)) GONE else VISIBLE
        labelView?.visibility = if (TextUtils.isEmpty(labelText)) GONE else VISIBLE

        // 顶部标签文本
        topLabelView?.apply {
            text = topLabelText
            textSize = topLabelTextSize
            setTextColor(topLabelTextColor)
            topLabelLink?.let { fontName ->
                setTypeface(fontName)
            }
        }

        // 标签文本
        labelView?.apply {
            // In the cell-based code style the label is hidden even when labelText is non-empty,
            // overriding the visibility set just above.
            if (viewType == ViewType.VERIFY_CODE && codeStyle == 1) {
                visibility = GONE
            }
            text = labelText
            textSize = labelTextSize
            setTextColor(labelTextColor)

            labelLink?.let { fontName ->
                setTypeface(fontName)
            }

            // Attached for every type, but onPhoneSendClick forwards to the label callback only
            // while viewType is PHONE.
            setOnClickListener { onPhoneSendClick(it) }

            // Only PHONE gets the trailing icon; every other type clears all compound drawables,
            // so switching away from PHONE and re-applying removes the icon.
            when (viewType) {
                ViewType.PHONE -> {
                    labelIcon?.let {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, it, null)
                    }
                    labelIconPadding?.let { padding ->
                        compoundDrawablePadding = padding
                    }
                }

                else -> {
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        }

        // 分割线
        divider?.apply {
            // The divider stays in the layout but is drawn transparent for ID_CARD and for the
            // cell-based code style; all other types use dividerColor.
            setBackgroundColor(
                when (viewType) {
                    ViewType.ID_CARD -> Color.TRANSPARENT
                    ViewType.VERIFY_CODE -> {
                        if (codeStyle == 1) Color.TRANSPARENT else dividerColor
                    }

                    else -> dividerColor
                }
            )
            // Margins change only when the divider sits in a ConstraintLayout; other parent types
            // are ignored by the safe cast.
            dividerMargin?.let { margin ->
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    marginStart = margin.toInt()
                    marginEnd = margin.toInt()
                }
            }
        }

        // 错误提示
        errorView?.apply {
            textSize = errorTextSize
            setTextColor(errorTextColor)

            errorLink?.let { fontName ->
                setTypeface(fontName)
            }

            errorPaddingTop?.let { padding ->
                setPadding(paddingLeft, padding, paddingRight, paddingBottom)
            }
        }

        // 输入框
        editText?.apply {
            // INVISIBLE rather than GONE keeps the EditText's space in the layout while the code
            // cells are shown.
            if (viewType == ViewType.VERIFY_CODE) {
                visibility = if (codeStyle == 1) INVISIBLE else VISIBLE
            }
            // The previous watcher is stored in the EditText's tag under its own id, so it can be
            // removed here. Without this, each applyState call would add another watcher and every
            // edit would be formatted and reported several times.
            val oldWatcher = getTag(id) as? TextWatcher
            if (oldWatcher != null) {
                this@apply.removeTextChangedListener(oldWatcher)
                PopupDialogs.log("inputFilter", "删除了大爷的旧输入监听器")
            }
            // 动态设置输入类型
            inputType = when (viewType) {
                ViewType.PHONE, ViewType.VERIFY_CODE -> {
                    InputType.TYPE_CLASS_NUMBER
                }

                ViewType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else -> InputType.TYPE_CLASS_TEXT
            }
            PopupDialogs.log("inputFilter", "大爷的大=>>>viewType=$viewType")

            textSize = editTextSize
            setTextColor(editTextColor)

            editLink?.let { fontName ->
                setTypeface(fontName)
            }

            editPaddingHorizontal?.let { padding ->
                setPadding(padding, paddingTop, padding, paddingBottom)
            }

            setHintTextColor(hintColor)
            // Qualified because inside apply, hint refers to the EditText's own property; the
            // right side is this view's hint field.
            hint = this@LoginTextView.hint
            setOnFocusChangeListener { v, hasFocus ->
                onEditFocusChanged(v, hasFocus)
            }
            // 输入监听, 手机号类型时格式化输入
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Called on every change, but formatPhoneInput does nothing unless viewType is
                    // PHONE and the label holds a non-empty code.
                    formatPhoneInput(this, this@apply, s, start, count)
                }

                override fun afterTextChanged(s: Editable?) {
                    // length counts the raw editable including separators, while the callback text
                    // is stripped. With separator " ", "138 0013" is reported as length 8 and text
                    // "1380013".
                    var length = s?.length ?: 0
                    textChangeCallback?.invoke(length, s.toString().removeChars(separator ?: " "))

                    // The clear icon appears only when there is text and the field is focused. Any
                    // edit clears the error line, and getErrorContent sets it again on the next
                    // blur.
                    clearIcon?.visibility = if (length > 0 && hasFocus()) VISIBLE else GONE
                    errorView?.text = ""
                }

            }
            addTextChangedListener(textWatcher)
            // Saved so the next applyState call can find and remove this exact watcher.
            setTag(id, textWatcher)
            // 输入限制
            val filter = when (viewType) {
                ViewType.PHONE -> {
                    this@LoginTextView.inputFilter
                        ?: labelView?.let { it.getMobileInputFilter(separator ?: " ") }
                }

                else -> this@LoginTextView.inputFilter
            }
            // Assigning filters replaces the whole array, so filters set elsewhere on this
            // EditText, such as a maximum length from XML, are dropped; with no filter the array
            // is empty.
            filters = filter?.let { arrayOf(it) } ?: arrayOf()
        }

        // 清空图标
        clearIcon?.apply {
            setImageDrawable(clearDrawable)
            // Clearing through setText("") runs the watcher, so the text callback receives (0, "")
            // and the clear icon is hidden.
            setOnClickListener { onClearClick(it) }
        }

        // 密码切换按钮
        passwordToggle?.apply {
            visibility = if (viewType == ViewType.PASSWORD) VISIBLE else GONE
            // Always starts with the masked-state icon, matching the PasswordTransformationMethod
            // installed by the password inputType.
            setImageDrawable(hidePasswordDrawable)
            setOnClickListener { onTogglePasswordClick(this, it) }
        }

        // 更多图标
        moreIcon?.apply {
            // ID_CARD disables typing and always shows the more icon; every other type re-enables
            // the EditText and shows the icon only if moreVisible is true.
            if (viewType == ViewType.ID_CARD) {
                editText?.isEnabled = false
                visibility = VISIBLE
            } else {
                editText?.isEnabled = true
                visibility = if (moreVisible) VISIBLE else GONE
            }
            moreDrawable?.let {
                setImageDrawable(it)
            }
            setOnClickListener { onMoreIconClick(it) }
        }

        // 参考线位置
        if (labelView?.let { it.visibility != VISIBLE } == true) {
            guideline?.setGuidelineBegin(guidelineOffset.toInt())
        } else {
            guidelineBeginDp?.let { offset ->
                guideline?.setGuidelineBegin(offset)
            }
        }

        // 输入框尾部边距
        (contentPaddingEnd - 10).takeIf { it > 0 }?.let {
            contentLayout?.setPadding(
                contentLayout?.paddingLeft!!,
                contentLayout?.paddingTop!!,
                it.toInt(),
                contentLayout?.paddingBottom!!,
            )
        }

        // 验证码输入
        codeInputView?.apply {
            // The code cells show only for VERIFY_CODE in style 1. Their (length, text) changes go
            // to the same textChangeCallback as the EditText, so one listener serves both inputs.
            val isVisible =
                viewType == ViewType.VERIFY_CODE && (codeStyle == 1)
            visibility = if (isVisible) VISIBLE else GONE

            updateStyle(
                codeTextColor,
                codeTextSize.toInt(),
                codeTextSize.toInt(),
                cursorDrawableResId = codeIconRes,
                backgroundResId = codeBgRes,
                cellCount = codeLength,
                hint = codeText,
                layoutMode = codeStyle,
            ) { length, text -> textChangeCallback?.invoke(length, text) }
        }


        // 获取验证码发送按钮
        sendView?.apply {
            text = sendText

            // sendView shows for VERIFY_CODE in any style but 1, and send2View only for style 1.
            // At most one of the two is visible, and neither is visible for other types.
            val isVisible =
                viewType == ViewType.VERIFY_CODE && (codeStyle != 1)
            visibility = if (isVisible) VISIBLE else GONE

            textSize = sendTextSize
            setTextColor(sendTextColor)

            // Applied after the plain colour, so a state list wins when present.
            sendTextColorStateList?.let { color ->
                setTextColor(color)
            }
            sendLinkText?.let { fontName ->
                setTypeface(fontName)
            }
            setOnClickListener { onSendClick(it) }
        }

        // 重新获取验证码发送按钮
        send2View?.apply {
            // Uses resendText when set, otherwise the same text as the main send button.
            text = resendText ?: sendText

            val isVisible = viewType == ViewType.VERIFY_CODE && (codeStyle == 1)
            visibility = if (isVisible) VISIBLE else GONE
            textSize = send2TextSize
            setTextColor(sendTextColor)

            sendTextColorStateList?.let { color ->
                setTextColor(color)
            }
            sendLinkText?.let { fontName ->
                setTypeface(fontName)
            }
            setOnClickListener { onSend2Click(it) }
        }


    }

    /**
     * Changes only the icon's visibility. A later applyState sets it again from the ID_CARD check
     * and the moreVisible field.
     */
    fun setMoreVisible(visible: Boolean) {
        moreIcon?.visibility = if (visible) VISIBLE else GONE
    }

    /** 设置标签点击监听器 */
    fun setOnLabelClickListener(callback: (() -> Unit)?) {
        onLabelClickCallback = callback
    }

    /** 设置发送点击监听器 */
    fun setOnSendClickListener(callback: (() -> Unit)?) {
        onSendClickCallback = callback
    }

    /** 设置图标点击监听器 */
    fun setOnIconClickListener(callback: (() -> Unit)?) {
        onIconClickCallback = callback
    }

    /** 设置失焦监听器 */
    fun setOnBlurListener(callback: (() -> Unit)?) {
        onBlurCallback = callback
    }

    /** 设置输入变化监听器 */
    fun setOnTextChangeListener(callback: ((Int, String) -> Unit)?) {
        textChangeCallback = callback
    }

    /**
     * Empty input gives no error. Each check returns "" when the input passes, otherwise
     * errorMessage, or a built-in message when errorMessage is null. PHONE validation uses the
     * label text as the code argument to isValidPhone.
     */
    private fun getErrorContent(): String {
        val inputText = editText?.text.toString().removeChars(separator ?: " ")
        if (TextUtils.isEmpty(inputText)) return ""

        val code = labelView?.text.toString()
        return when (viewType) {
            ViewType.PHONE -> if (inputText.isValidPhone(code)) "" else errorMessage
                ?: "请输入正确的手机号码"
            ViewType.EMAIL -> if (inputText.isEmail()) "" else errorMessage
                ?: "请输入正确的邮箱"
            // An empty validationPattern accepts any ACCOUNT input.
            ViewType.ACCOUNT -> if (this.validationPattern == "" || inputText.matchesRegex(this.validationPattern)) "" else errorMessage
                ?: "请输入正确的格式"
            // Every constant plus null is listed, so adding a ViewType constant requires a branch
            // here for the when to compile.
            ViewType.PASSWORD, ViewType.ID_CARD, ViewType.VERIFY_CODE, ViewType.NORMAL -> ""
            null -> ""
        }
    }

    /**
     * Gaining focus shows the clear icon only for non-empty text. Losing focus hides it, writes
     * the validation result to the error line, and then notifies the blur callback, so the
     * callback can read the error state already set.
     */
    private fun onEditFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            val text = editText?.text.toString()
            clearIcon?.visibility = if (TextUtils.isEmpty(text)) GONE else VISIBLE
        } else {
            clearIcon?.visibility = GONE
            errorView?.text = getErrorContent()
            onBlurCallback?.invoke()
        }
    }

    private fun onClearClick(v: View) {
        editText?.setText("")
    }

    private fun onTogglePasswordClick(toggle: ImageView, v: View?) {
        // The current transformation decides the direction. When masked, the text is revealed and
        // the show icon is set; otherwise it is masked again with the hide icon.
        val isPassword = editText?.transformationMethod is PasswordTransformationMethod
        editText?.transformationMethod = if (isPassword) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }

        toggle.setImageDrawable(if (isPassword) showPasswordDrawable else hidePasswordDrawable)
        // Puts the cursor at the end of the text after the transformation changes.
        editText?.setSelection(editText?.text.toString().length)
    }

    private fun onMoreIconClick(v: View) {
        onIconClickCallback?.invoke()
    }

    /**
     * Label taps are forwarded only for PHONE, so the callback is not reached through the label of
     * any other type.
     */
    private fun onPhoneSendClick(v: View) {
        if (viewType == ViewType.PHONE) {
            onLabelClickCallback?.invoke()
        }
    }

    /**
     * Both send buttons run the same callback and then the onRefreshed hook, in that order.
     */
    private fun onSendClick(v: View) {
        onSendClickCallback?.invoke()
        onRefreshed()
    }

    private fun onSend2Click(v: View) {
        onSendClickCallback?.invoke()
        onRefreshed()
    }

    /**
     * Runs inside onTextChanged, where start is where the change began and count is how many
     * characters were inserted. The watcher is removed around setText so the rewrite does not
     * start formatting again, and it is re-added at the end.
     */
    private fun formatPhoneInput(
        textWatcher: TextWatcher,
        editText: EditText,
        s: CharSequence?,
        start: Int,
        count: Int
    ) {
        val code = labelView?.text.toString()
        val separator: String = this.separator ?: " "
        if (viewType == ViewType.PHONE && !TextUtils.isEmpty(code)) {
            editText.removeTextChangedListener(textWatcher)
            // 原始输入内容（去掉旧的分隔符）
            val raw = s?.toString()?.replace(separator, "") ?: ""
            // 格式化号码
            val formattedText = raw.formatPhone(code, separator)
            editText.setText(formattedText)
            val newLength = formattedText.length
            // 计算新的光标位置
            var newCursorPosition = start
            // For an insertion, the cursor starts at the change position, clamped to the last
            // index. It then steps past the separator when one sits there: with formatted text
            // "138 0" and start 3, index 3 holds the space, so the cursor goes to 5; otherwise it
            // moves one place.
            if (count > 0 && !TextUtils.isEmpty(formattedText.trim())) {
                if (newCursorPosition >= newLength) {
                    newCursorPosition = newLength - 1
                }
                newCursorPosition = if (formattedText[newCursorPosition].toString() == separator && !TextUtils.isEmpty(
                        separator
                    )
                ) {
                    newCursorPosition + 2
                } else {
                    newCursorPosition + 1
                }
            } else {
                // For a deletion, the cursor stays at start unless the character just before it is
                // a separator, in which case it moves before that separator. With formatted text
                // "138 0013" and a deletion starting at 4, index 3 is the space, so the cursor
                // goes to 3.
                var previousPosition = newCursorPosition - 1
                // When the earlier position is at or past the new end, it is stepped back one more
                // place so the index stays inside the formatted text.
                if (newLength in 1..previousPosition) {
                    previousPosition -= 1
                }
                if (previousPosition > 0 && formattedText[previousPosition].toString() == separator && !TextUtils.isEmpty(
                        separator
                    )
                ) {
                    newCursorPosition = previousPosition
                }
            }
            // 检验新的光标所在位置是否合法，并设置新的光标
            editText.setSelection(if (newCursorPosition <= newLength) newCursorPosition else newLength)
            editText.addTextChangedListener(textWatcher)
        }
    }

    /** 点击发送按钮后回调, 子类可重写 */
    open fun onRefreshed() {
    }

    /**
     * 视图类型枚举
     * @property NORMAL 通用文本
     * @property PHONE 仅接收手机
     * @property EMAIL 接收邮箱文本
     * @property ACCOUNT 账户类文本
     * @property PASSWORD 密码类文本
     * @property ID_CARD 身份证类文本
     * @property VERIFY_CODE 验证码类文本
     */
    enum class ViewType {
        /**
         * The XML integers are mapped explicitly in readAttributes, so reordering these constants
         * does not change which attribute value selects which type.
         */
        NORMAL, PHONE, EMAIL, ACCOUNT, PASSWORD, ID_CARD, VERIFY_CODE
    }

    // 图标操作类型
    enum class ActionType {
        CLEAR,
        PASSWORD_MASK,
        MORE
    }
}
