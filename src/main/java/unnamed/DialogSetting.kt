/*
 * Bundles the look and placement options for a dialog and a popup dropdown menu into one mutable
 * value: resource ids, text sizes, paddings, typeface names, divider and arrow flags, and dropdown
 * size, margin, corner and shadow settings. The class overrides the equals and hashCode a data
 * class would generate. Both compare or hash every constructor property in declaration order, so
 * two instances match exactly when all their current values match. Because every property is a
 * var, equality and hash follow whatever was set last.
 */
package unnamed

import android.graphics.Rect
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * As a data class it still gets copy, toString and componentN functions. Copy is shallow, so a
 * copied setting shares the same Rect in dropdownPaddingRect and the same closeIconSetting object
 * with the original, and mutating that object through either instance changes both.
 */
data class DialogSetting(
    @param:DrawableRes
    var backgroundResId: Int = 0,//设置背景
    @param:ColorRes
    var titleColorResId: Int = 0,//设置标题的背景色
    var titleTextSizeSp: Float? = null,//设置标题的字体大小
    var titleGravity: Int? = Gravity.CENTER,//设置标题的字体对齐样式gravity
    var titlePaddingStart: Int? = null,//设置标题的padding start
    var titlePaddingTop: Int? = null,//设置标题的padding top
    var contentTextSizeSp: Float? = null,//设置内容字体大小
    var contentPaddingSide: Int? = null,//设置内容的padding side
    @param:ColorRes
    var cancelTextColorResId: Int = 0,//设置显示的取消按钮的字体颜色
    @param:ColorRes
    var confirmTextColorResId: Int = 0,//设置显示的确认按钮的字体颜色
    var cancelResourceId: Int? = null,//设置取消按钮的背景
    var confirmResourceId: Int? = null,//设置确认按钮的背景
    var buttonPaddingSide: Int? = null,//设置按钮的padding side
    var buttonPaddingBottom: Int? = null,//设置按钮的padding bottom
    var buttonPaddingBetween: Int? = null,//设置按钮的padding between
    var buttonHeight: Int? = null,//设置按钮的height
    var buttonTextSizeSp: Float? = null,//设置按钮的字体大小
    @param:ColorRes
    var dividerColorResId: Int = 0,//设置横分割线的颜色
    @param:ColorRes
    var dividerVColorResId: Int = 0,//设置竖分割线的颜色
    @param:DrawableRes
    var closeIconResId: Int = 0,//设置右上角关闭按钮图片
    @param:ColorRes
    var itemTextColorResId: Int = 0,//设置选取框的字体颜色

    @ColorRes
    var contentTextColorResId: Int = 0,


    //是否为attrId
    var isAttrId: Boolean = true,
    //是否选取框的颜色来自values资源文件
    var isColorInValue: Boolean = false,

    //设置选取item的高度
    @Deprecated("")
    var itemHeightDp: Int = 45,
    //最大显示条数
    @Deprecated("")
    var itemMaxShowSize: Int = 8,
    //设置dialog距离左右边缘的距离
    var dialogMarginDp: Int = 60,//设置dialog距离左右边缘的距离

    //自定义popupMenu的view，不自动处理margin
    var isCustomViewWithoutMargin: Boolean = false,
    //是否自动显示水平分割线
    var isHorizontalDividerShow: Boolean? = null,
    //是否自动显示竖直分割线
    var isVerticalDividerShow: Boolean? = null,
    //popupMenu左上角是否显示关闭按钮
    var isCloseOnLeft: Boolean? = null,
    //设置dialog的字体
    var titleTypeFace: String? = null,
    var contentTypeFace: String? = null,
    //按钮的字体
    var confirmTypeFace: String? = null,
    var cancelTypeFace: String? = null,

    //PopupMenu相关
    //设置popupMenu弹框的宽度
    var dropdownWidthDp: Int = 150,
    //设置popupMenu弹框的高度
    var dropdownHeightDp: Int = 128,
    //显示指向箭头
    var isArrowShow: Boolean = true,
    var arrowWidthDp: Int = -1,//默认指向箭头的宽度
    var arrowHeightDp: Int = -1,//默认指向箭头的高度
    var arrowMarginSideDp: Int = 10,//指向箭头距离侧边的距离
    //弹框的位置
    var arrowGravity: Int? = Gravity.END,
    var dropdownMarginSideDp: Int = 10,//弹框距离侧边的距离
    //弹框显示的corner
    var dropdownCardRadius: Int = 6,//popupMenu弹框显示的corner
    var dropdownCardElevation: Float = 0F,//设置popupMenu弹框的阴影
    //设置为true时，背景色为dim
    var isDropdownDimOpen: Boolean = true,

    var dropdownAlignType: Int = 0,//弹框与触发view的对齐方式，Gravity的组合 0：不定义
    var dropdownContentPadding: Int? = null,//弹框内容距离边缘的距离
    var dropdownShadowBackgroundResId: Int? =null,//设置弹框背景带阴影时，可自定义阴影背景
    var dropdownShadowBackgroundOnTopResId: Int? =null,//当弹框在触发控件的上方时,可自定义阴影背景
    var dropdownPaddingRect: Rect? = null, //外部定义PopupMenu边框

    //背景圆角
    var backgroundCorner: Int? = null,

    var closeIconSetting: ViewPlaceholder?=null
) {

    // Checks all 53 constructor properties one by one and returns false at the first that differs.
    // The order of checks does not change the result, only how soon a mismatch is found. The
    // deprecated itemHeightDp and itemMaxShowSize still take part, so instances that differ only
    // there are unequal.
    override fun equals(other: Any?): Boolean {
        // The same reference short-circuits to true before any property is read.
        if (this === other) return true
        // A null or any other type is unequal, and the smart cast after this line lets the checks
        // below read other's properties directly.
        if (other !is DialogSetting) return false

        if (backgroundResId != other.backgroundResId) return false
        if (titleColorResId != other.titleColorResId) return false
        // Nullable properties compare with ==, so null equals only null and differs from any set
        // value. For example, titleGravity null differs from its default Gravity.CENTER.
        if (titleTextSizeSp != other.titleTextSizeSp) return false
        if (titleGravity != other.titleGravity) return false
        if (titlePaddingStart != other.titlePaddingStart) return false
        if (titlePaddingTop != other.titlePaddingTop) return false
        if (contentTextSizeSp != other.contentTextSizeSp) return false
        if (contentPaddingSide != other.contentPaddingSide) return false
        if (cancelTextColorResId != other.cancelTextColorResId) return false
        if (confirmTextColorResId != other.confirmTextColorResId) return false
        if (cancelResourceId != other.cancelResourceId) return false
        if (confirmResourceId != other.confirmResourceId) return false
        if (buttonPaddingSide != other.buttonPaddingSide) return false
        if (buttonPaddingBottom != other.buttonPaddingBottom) return false
        if (buttonPaddingBetween != other.buttonPaddingBetween) return false
        if (buttonHeight != other.buttonHeight) return false
        if (buttonTextSizeSp != other.buttonTextSizeSp) return false
        if (dividerColorResId != other.dividerColorResId) return false
        if (dividerVColorResId != other.dividerVColorResId) return false
        if (closeIconResId != other.closeIconResId) return false
        if (itemTextColorResId != other.itemTextColorResId) return false
        if (contentTextColorResId != other.contentTextColorResId) return false
        if (isAttrId != other.isAttrId) return false
        if (isColorInValue != other.isColorInValue) return false
        if (itemHeightDp != other.itemHeightDp) return false
        if (itemMaxShowSize != other.itemMaxShowSize) return false
        if (dialogMarginDp != other.dialogMarginDp) return false
        if (isCustomViewWithoutMargin != other.isCustomViewWithoutMargin) return false
        // For the nullable Boolean flags, null is its own state and is unequal to both false and
        // true.
        if (isHorizontalDividerShow != other.isHorizontalDividerShow) return false
        if (isVerticalDividerShow != other.isVerticalDividerShow) return false
        if (isCloseOnLeft != other.isCloseOnLeft) return false
        if (titleTypeFace != other.titleTypeFace) return false
        if (contentTypeFace != other.contentTypeFace) return false
        if (confirmTypeFace != other.confirmTypeFace) return false
        if (cancelTypeFace != other.cancelTypeFace) return false
        if (dropdownWidthDp != other.dropdownWidthDp) return false
        if (dropdownHeightDp != other.dropdownHeightDp) return false
        if (isArrowShow != other.isArrowShow) return false
        if (arrowWidthDp != other.arrowWidthDp) return false
        if (arrowHeightDp != other.arrowHeightDp) return false
        if (arrowMarginSideDp != other.arrowMarginSideDp) return false
        if (arrowGravity != other.arrowGravity) return false
        if (dropdownMarginSideDp != other.dropdownMarginSideDp) return false
        if (dropdownCardRadius != other.dropdownCardRadius) return false
        // The non-null Float is compared with compareTo rather than ==. This counts NaN as equal
        // to NaN and -0F as different from 0F, the same distinctions Float.hashCode makes below.
        if (dropdownCardElevation.compareTo(other.dropdownCardElevation) != 0) return false
        if (isDropdownDimOpen != other.isDropdownDimOpen) return false
        if (dropdownAlignType != other.dropdownAlignType) return false
        if (dropdownContentPadding != other.dropdownContentPadding) return false
        if (dropdownShadowBackgroundResId != other.dropdownShadowBackgroundResId) return false
        if (dropdownShadowBackgroundOnTopResId != other.dropdownShadowBackgroundOnTopResId) return false
        // Rect's own equality compares its four edges, so two separate Rect objects with the same
        // bounds count as equal.
        if (dropdownPaddingRect != other.dropdownPaddingRect) return false
        if (backgroundCorner != other.backgroundCorner) return false
        // Equality here depends on whatever equals ViewPlaceholder provides.
        if (closeIconSetting != other.closeIconSetting) return false

        // Reached only when every one of the 53 checks has passed.
        return true
    }

    // Folds the same properties equals checks, in the same order, into one Int by multiplying the
    // running value by 31 and adding each property's contribution. Int overflow simply wraps
    // around.
    override fun hashCode(): Int {
        // Starts from backgroundResId itself. With backgroundResId 0 and titleColorResId 5, the
        // next line gives 31*0+5 = 5.
        var result = backgroundResId
        result = 31 * result + titleColorResId
        // A null contributes 0, so with titleTextSizeSp null the running value 5 becomes 31*5+0 =
        // 155.
        result = 31 * result + (titleTextSizeSp?.hashCode() ?: 0)
        result = 31 * result + (titleGravity?.hashCode() ?: 0)
        result = 31 * result + (titlePaddingStart?.hashCode() ?: 0)
        result = 31 * result + (titlePaddingTop?.hashCode() ?: 0)
        result = 31 * result + (contentTextSizeSp?.hashCode() ?: 0)
        result = 31 * result + (contentPaddingSide?.hashCode() ?: 0)
        result = 31 * result + cancelTextColorResId
        result = 31 * result + confirmTextColorResId
        result = 31 * result + (cancelResourceId?.hashCode() ?: 0)
        result = 31 * result + (confirmResourceId?.hashCode() ?: 0)
        result = 31 * result + (buttonPaddingSide?.hashCode() ?: 0)
        result = 31 * result + (buttonPaddingBottom?.hashCode() ?: 0)
        result = 31 * result + (buttonPaddingBetween?.hashCode() ?: 0)
        result = 31 * result + (buttonHeight?.hashCode() ?: 0)
        result = 31 * result + (buttonTextSizeSp?.hashCode() ?: 0)
        result = 31 * result + dividerColorResId
        result = 31 * result + dividerVColorResId
        result = 31 * result + closeIconResId
        result = 31 * result + itemTextColorResId
        result = 31 * result + contentTextColorResId
        // Non-null Booleans add 1 for true and 0 for false. The nullable Boolean properties below
        // use Boolean.hashCode instead, so null, false and true give three distinct contributions
        // there.
        result = 31 * result + (if (isAttrId) 1 else 0)
        result = 31 * result + (if (isColorInValue) 1 else 0)
        result = 31 * result + itemHeightDp
        result = 31 * result + itemMaxShowSize
        result = 31 * result + dialogMarginDp
        result = 31 * result + (if (isCustomViewWithoutMargin) 1 else 0)
        result = 31 * result + (isHorizontalDividerShow?.hashCode() ?: 0)
        result = 31 * result + (isVerticalDividerShow?.hashCode() ?: 0)
        result = 31 * result + (isCloseOnLeft?.hashCode() ?: 0)
        result = 31 * result + (titleTypeFace?.hashCode() ?: 0)
        result = 31 * result + (contentTypeFace?.hashCode() ?: 0)
        result = 31 * result + (confirmTypeFace?.hashCode() ?: 0)
        result = 31 * result + (cancelTypeFace?.hashCode() ?: 0)
        result = 31 * result + dropdownWidthDp
        result = 31 * result + dropdownHeightDp
        result = 31 * result + (if (isArrowShow) 1 else 0)
        result = 31 * result + arrowWidthDp
        result = 31 * result + arrowHeightDp
        result = 31 * result + arrowMarginSideDp
        result = 31 * result + (arrowGravity?.hashCode() ?: 0)
        result = 31 * result + dropdownMarginSideDp
        result = 31 * result + dropdownCardRadius
        // Uses Float.hashCode, which follows the same distinctions as the compareTo check in
        // equals.
        result = 31 * result + dropdownCardElevation.hashCode()
        result = 31 * result + (if (isDropdownDimOpen) 1 else 0)
        result = 31 * result + dropdownAlignType
        result = 31 * result + (dropdownContentPadding?.hashCode() ?: 0)
        result = 31 * result + (dropdownShadowBackgroundResId?.hashCode() ?: 0)
        result = 31 * result + (dropdownShadowBackgroundOnTopResId?.hashCode() ?: 0)
        // Rect hashes from its edges. If the Rect's bounds change after this setting is stored in
        // a hash-based collection, the hash changes and the setting can no longer be found; the
        // same holds after changing any var here.
        result = 31 * result + (dropdownPaddingRect?.hashCode() ?: 0)
        result = 31 * result + (backgroundCorner?.hashCode() ?: 0)
        // The contribution here depends on whatever hashCode ViewPlaceholder provides, with null
        // adding 0.
        result = 31 * result + (closeIconSetting?.hashCode() ?: 0)
        // Returns the fully folded value, which a change to any single property, deprecated ones
        // included, will usually alter.
        return result
    }
}
